/*
 * Shows verse items in a RecyclerView, one sura_item row each, with the verse text and its sura
 * address. Tapping the verse text opens RelatedAye with that item's ID. Each holder reads the
 * typeface, font size and line spacing from the shared G state once, when it is created, so a
 * later preference change reaches only rows created after it.
 */
package Adapter;

import Helper.SuraItem;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import isca.ir.fAndmQuran.G;
import isca.ir.fAndmQuran.R;
import isca.ir.fAndmQuran.activity.RelatedAye;

import java.util.ArrayList;

public class AyeListAdapter extends RecyclerView.Adapter<AyeListAdapter.ViewHolder> {

    private ArrayList<SuraItem> mItems = new ArrayList<>();
    private Activity mActivity;

    public AyeListAdapter(Activity activity , ArrayList<SuraItem> items) {
        mActivity = activity;
        // A null list becomes an empty one, so getItemCount returns 0 instead of throwing. A
        // non-null list is kept by reference, so the caller's later edits show once the adapter is
        // notified.
        mItems = items == null ? new ArrayList<>() : items;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView title;
        protected TextView suraAdd;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.node_value);
            suraAdd = itemView.findViewById(R.id.sura_address);
            title.setTypeface(G.mAyeTypeface);
            suraAdd.setTypeface(G.mAyeTypeface);
            // Size and spacing come from the "font_size" and "font_space" preferences, each 16 by
            // default. The spacing is added as extra space with a multiplier of 1, so it adds to
            // the normal line height.
            title.setTextSize(G.sharedPreferences.getInt("font_size", 16));
            title.setLineSpacing((G.sharedPreferences.getInt("font_space", 16)), 1f);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        SuraItem item = mItems.get(i);
        SpannableString spannable=new SpannableString( item.Text);
        viewHolder.title.setText(spannable, TextView.BufferType.SPANNABLE);
        viewHolder.suraAdd.setText(item.SuraAddres);

        // The listener captures this row's item, so rebinding a recycled holder replaces it with
        // the new item's ID.
        viewHolder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, RelatedAye.class);
                intent.putExtra("itemClick", item.ID);
                mActivity.startActivity(intent);
            }
        });

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.sura_item, viewGroup, false);

        return new ViewHolder(itemView);
    }


}
