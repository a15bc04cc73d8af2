/*
 * Scroll listener that asks a subclass, through onLoadMore, for the next page when the user
 * scrolls near the end of a list. After each request it waits for the item count to grow before it
 * can fire again.
 */
package Helper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    public static String TAG = EndlessRecyclerOnScrollListener.class.getSimpleName();

    int visibleItemCount;
    int firstVisibleItem;
    int totalItemCount;

    private int previousTotal = 0;
    private boolean loading = true;
    private int visibleThreshold = 5;
    private int current_page = 1;

    private LinearLayoutManager mLinearLayoutManager;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager linearLayoutManager) {
        this.mLinearLayoutManager = linearLayoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        visibleItemCount = recyclerView.getChildCount();
        totalItemCount = mLinearLayoutManager.getItemCount();
        firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

        // A request counts as done only when the adapter reports more items than at the last
        // request. Until then, no further page is asked for.
        if (loading) {
            if (totalItemCount > previousTotal) {
                loading = false;
                previousTotal = totalItemCount;
            }
        }
        // With 20 items, 8 on screen and item 7 first visible, 20 - 8 = 12 <= 7 + 5, so it fires.
        // Because current_page starts at 1, the first request is for page 2.
        if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
            // End has been reached

            current_page++;

            onLoadMore(current_page);

            loading = true;
        }
    }


    public abstract void onLoadMore(int current_page);


}
