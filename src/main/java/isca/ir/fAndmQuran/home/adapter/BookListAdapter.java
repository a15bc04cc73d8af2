/*
 * Shows each BookItem's title in a RecyclerView row built from the book_item layout. A tap on a
 * title either starts TreeView with the extras type "book" and the book id as text, or, when a
 * SelectedListener was passed in, hands the BookItem to it and opens nothing. The list given to
 * the constructor is held by reference, not copied.
 */
package isca.ir.fAndmQuran.home.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import isca.ir.fAndmQuran.R;
import isca.ir.fAndmQuran.home.iFace.SelectedListener;
import isca.ir.fAndmQuran.home.model.BookItem;
import isca.ir.fAndmQuran.tree.TreeView;

import java.util.ArrayList;

/**
 * Adapter for the book list RecyclerView on the home screen
 */
public class BookListAdapter extends RecyclerView.Adapter<BookListAdapter.ViewHolder> {
    private Activity mActivity;
    private ArrayList<BookItem> mItems = new ArrayList<>();
    /**
     * Null when the two-argument constructor is used, and that null selects the TreeView path on
     * tap. It has no access modifier, so code in this package can also set it.
     */
    SelectedListener selectedListener;

    public BookListAdapter(Activity activity, ArrayList<BookItem> mData) {
        this.mActivity = activity;
        // Replaces the empty default list; mData must not be null, because getItemCount calls size
        // on it.
        mItems = mData;
    }

    public BookListAdapter(Activity activity, ArrayList<BookItem> mData, SelectedListener selectedListener) {
        this.mActivity = activity;
        mItems = mData;
        this.selectedListener = selectedListener;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final BookItem item = mItems.get(position);

        holder.title.setText(item.getTitle());

        // A new click listener is set on every bind so the lambda captures the item now at this
        // position, replacing the one left from the view's previous row.
        holder.title.setOnClickListener(v -> {
            if (selectedListener == null) {
                Intent intent = new Intent(mActivity, TreeView.class);
                intent.putExtra("type", "book");
                // The id is sent as a String, e.g. id 7 becomes "7".
                intent.putExtra("id", item.getId() + "");
                mActivity.startActivity(intent);
            } else {
                selectedListener.onBookSelectedListener(item);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.book_item, parent, false);
        return new BookListAdapter.ViewHolder(itemView);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView title;
        protected LinearLayout root;

        public ViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.text);
            root = itemView.findViewById(R.id.root);

        }

    }
}
