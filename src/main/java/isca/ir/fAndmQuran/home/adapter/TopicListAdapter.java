/*
 * Shows each TopicItem's title in a row built from the topic_item layout. A tap either starts
 * TreeView with type "topic" and the topic id as text, or, when a SelectedListener was supplied,
 * hands the TopicItem to onTopicSelectedListener and opens nothing. The click listener is set on
 * the title TextView only, not on the row root.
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
import isca.ir.fAndmQuran.home.model.TopicItem;
import isca.ir.fAndmQuran.tree.TreeView;

import java.util.ArrayList;

/**
 * Adapter for the topic list RecyclerView on the home screen
 */
public class TopicListAdapter extends RecyclerView.Adapter<TopicListAdapter.ViewHolder> {
    private Activity mActivity;
    private ArrayList<TopicItem> mItems = new ArrayList<>();
    /**
     * Null with the two-argument constructor; the null check at tap time chooses between TreeView
     * and this callback.
     */
    private SelectedListener selectedListener;

    public TopicListAdapter(Activity activity, ArrayList<TopicItem> mData) {
        this.mActivity = activity;
        // Used as given, replacing the empty default; a null list would make getItemCount throw.
        mItems = mData;
    }

    public TopicListAdapter(Activity activity, ArrayList<TopicItem> mData, SelectedListener selectedListener) {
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
        final TopicItem item = mItems.get(position);

        holder.title.setText(item.getTitle());

        // Set anew on each bind so the lambda captures the item now at this position.
        holder.title.setOnClickListener(v -> {

            if(selectedListener == null) {
                Intent intent = new Intent(mActivity, TreeView.class);
                intent.putExtra("type", "topic");
                // The id goes as a String, e.g. id 12 is sent as "12".
                intent.putExtra("id", item.getId() + "");
                mActivity.startActivity(intent);
            }else{
                selectedListener.onTopicSelectedListener(item);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.topic_item, parent, false);
        return new TopicListAdapter.ViewHolder(itemView);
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
