/*
 * Shows each LimitItem's title in a row built from the limit_item layout, the same layout the juz
 * list uses. A tap either starts TreeView with type "limit", sure_joze "sure" and the item's id as
 * text, or, when a SelectedListener was supplied, passes it a SelectedLimitItem of type 1 whose
 * number is the item's id. Unlike the juz list, the number comes from the item rather than from
 * the row position.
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
import isca.ir.fAndmQuran.home.model.LimitItem;
import isca.ir.fAndmQuran.home.model.SelectedLimitItem;
import isca.ir.fAndmQuran.tree.TreeView;

import java.util.ArrayList;

/**
 * Adapter for the surah (chapter) list RecyclerView on the home screen
 */
public class LimitListAdapter extends RecyclerView.Adapter<LimitListAdapter.ViewHolder> {
    private Activity mActivity;
    private ArrayList<LimitItem> mItems = new ArrayList<>();
    /**
     * Null with the two-argument constructor; that null routes taps to TreeView.
     */
    private SelectedListener selectedListener;

    public LimitListAdapter(Activity activity, ArrayList<LimitItem> mData) {
        this.mActivity = activity;
        // The given list replaces the empty default and must not be null, since getItemCount calls
        // size on it.
        mItems = mData;
    }

    public LimitListAdapter(Activity activity, ArrayList<LimitItem> mData, SelectedListener selectedListener) {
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
        final LimitItem item = mItems.get(position);

        holder.title.setText(item.getTitle());

        holder.title.setOnClickListener(v -> {

            if (selectedListener == null) {
                Intent intent = new Intent(mActivity, TreeView.class);
                intent.putExtra("type", "limit");
                intent.putExtra("sure_joze", "sure");
                // The id is sent as text, e.g. item id 2 becomes "2".
                intent.putExtra("id", "" + item.getId());
                mActivity.startActivity(intent);
            } else {
                SelectedLimitItem selectedLimitItem = new SelectedLimitItem();
                // Type 1 marks a surah, against 0 for a juz; the number is the item's id, so the
                // order of rows does not change it.
                selectedLimitItem.setType(1);
                selectedLimitItem.setNumber(item.getId());
                selectedListener.onLimitSelectedListener(selectedLimitItem);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.limit_item, parent, false);
        return new LimitListAdapter.ViewHolder(itemView);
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
