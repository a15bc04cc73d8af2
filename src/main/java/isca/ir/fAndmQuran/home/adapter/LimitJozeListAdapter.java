/*
 * Lists a fixed 30 rows numbered 1 to 30, each label made by G.NumberToFarsi from the row number,
 * using the limit_item layout. A tap either starts TreeView with type "limit", sure_joze "joz" and
 * the row number as id, or, if a SelectedListener was given, sends it a SelectedLimitItem of type
 * 0 with that number. No data list is held; count and numbers come only from positions.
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

import isca.ir.fAndmQuran.G;
import isca.ir.fAndmQuran.R;
import isca.ir.fAndmQuran.home.iFace.SelectedListener;
import isca.ir.fAndmQuran.home.model.SelectedLimitItem;
import isca.ir.fAndmQuran.tree.TreeView;

/**
 * Adapter for the juz' (quran division) list RecyclerView on the home screen
 */
public class LimitJozeListAdapter extends RecyclerView.Adapter<LimitJozeListAdapter.ViewHolder> {
    private Activity mActivity;
    /**
     * Null with the one-argument constructor, which makes taps open TreeView.
     */
    private SelectedListener selectedListener;

    public LimitJozeListAdapter(Activity activity) {
        this.mActivity = activity;
    }

    public LimitJozeListAdapter(Activity activity, SelectedListener selectedListener) {
        this.mActivity = activity;
        this.selectedListener = selectedListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Rows are 1-based: position 0 shows the label for "1", position 29 the one for "30".
        holder.title.setText(G.NumberToFarsi((position + 1) + ""));
        holder.title.setOnClickListener(v -> {

            // Without a listener a tap opens TreeView in "limit" mode for that juz, as the surah
            // list does for a surah.
            if (selectedListener == null) {
                Intent intent = new Intent(mActivity, TreeView.class);
                intent.putExtra("type", "limit");
                intent.putExtra("sure_joze", "joz");
                // The id is the row number as a String, e.g. position 4 gives "5".
                intent.putExtra("id", "" + (position + 1));
                mActivity.startActivity(intent);
            } else {
                SelectedLimitItem selectedLimitItem = new SelectedLimitItem();
                // Type 0 marks a juz selection, where LimitListAdapter uses 1 for a surah; the
                // number is position + 1, matching the label.
                selectedLimitItem.setType(0);
                selectedLimitItem.setNumber(position+1);
                selectedListener.onLimitSelectedListener(selectedLimitItem);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.limit_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // Fixed at 30, so positions 0 to 29 map to numbers 1 to 30.
        return 30;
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
