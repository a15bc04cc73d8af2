/*
 * Lists search results over descriptions. Each row shows a snippet of the description text around
 * G.SearchWord, with the word highlighted, and the item's path joined by arrows; tapping the row
 * opens Description for that item. The list is shared by reference and changed through AddItem,
 * RemoveAll and Rebind, each of which sends the matching RecyclerView notification. Every position
 * reports view type 1, so every row gets a Content holder, and onBindViewHolder fills only
 * DescriptionItem entries.
 */
package Adapter;

import DataBase.BookDatabase;

import Helper.ContentItem;
import Helper.DescriptionItem;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import isca.ir.fAndmQuran.G;
import isca.ir.fAndmQuran.R;
import isca.ir.fAndmQuran.activity.Description;

import java.util.ArrayList;

public class CententListAdapter extends RecyclerView.Adapter<CententListAdapter.ViewHolder> {

    private ArrayList<Object> mItems = new ArrayList<>();
    private Activity mActivity;
    BookDatabase mBookDatabase;

    public CententListAdapter(Activity activity , ArrayList<Object> items ) {
        mActivity = activity;
        // The caller's list is used directly, not copied, and must not be null, since getItemCount
        // calls size on it.
        mItems = items;
        mBookDatabase = new BookDatabase(mActivity);

    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void AddItem(ArrayList<Object> items){
        // The old size is the index of the first appended row. For example, 10 existing rows plus
        // 5 new items notifies an insert of 5 at position 10.
        int size = mItems.size();
        mItems.addAll(items);
        notifyItemRangeInserted(size, items.size());
    }

    public void RemoveAll(){
        // The size is read before clearing; after clear it would be 0 and the removal notice would
        // cover no rows.
        int size = mItems.size();
        mItems.clear();
        notifyItemRangeRemoved(0, size);
    }

    public void Rebind(ArrayList<Object> items){
        mItems.clear();
        mItems.addAll(items);
        // The list is refilled in place and a full data-set change is signalled, since old and new
        // rows are not matched up.
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class Tree extends ViewHolder {
        protected TextView title;
        protected LinearLayout root;
        protected ImageView icon;

        public Tree(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.node_value);
            root = itemView.findViewById(R.id.root);
            title.setTypeface(G.mTypeface);
            icon = itemView.findViewById(R.id.icon);
        }
    }

    public class Content extends ViewHolder {
        protected TextView path;
        protected TextView content;
        protected LinearLayout root;

        public Content(View itemView) {
            super(itemView);
            path = itemView.findViewById(R.id.path);
            content = itemView.findViewById(R.id.content);
            root = itemView.findViewById(R.id.root);
            path.setTypeface(G.mTypeface);
            content.setTypeface(G.mTypeface);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Both branches return 1, so onCreateViewHolder always takes its content_item case.
        if (mItems.get(position) instanceof ContentItem) {
            return 1;
        } else
            return 1;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        Object Item = mItems.get(i);

        if (Item instanceof DescriptionItem){
            // Description Item
            DescriptionItem item = (DescriptionItem) Item;
            // The stored description is HTML. It is turned into plain text here, after a newline
            // is added behind each <br>.
            String ContentText = Html.fromHtml(item.Description.replaceAll("<br>", "<br>\n")).toString();
            // Trimming and highlighting run only when the word occurs and ends before the text
            // does. With no match, or a match at the very end, the whole text is shown without a
            // highlight.
            if (ContentText.indexOf(G.SearchWord) >= 0 &&  ContentText.indexOf(G.SearchWord) + G.SearchWord.length() < ContentText.length()){
                // With more than 100 characters before the match, the text is cut to start 100
                // characters before it and prefixed with "... ", which moves the match to index
                // 104. For example, a match at 250 keeps the text from index 150 on.
                if (ContentText.indexOf(G.SearchWord) > 100)
                    ContentText = "... " + ContentText.substring(ContentText.indexOf(G.SearchWord) - 100);

                // Text more than 100 characters past the match start is cut there and followed by
                // " ...". The snippet therefore spans at most 100 characters on either side of the
                // match start.
                if (ContentText.indexOf(G.SearchWord) + 100 < ContentText.length())
                    ContentText = ContentText.substring(0, ContentText.indexOf(G.SearchWord) + 100) + " ...";


                Spannable spannable=new SpannableString(ContentText);
                BackgroundColorSpan colorSpan = new BackgroundColorSpan(Color.YELLOW);
                // The match index is looked up again because the trimming above shifted it.
                spannable.setSpan(colorSpan, ContentText.indexOf(G.SearchWord) , ContentText.indexOf(G.SearchWord) + G.SearchWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((Content) viewHolder).content.setText(spannable);
            }else{
                ((Content) viewHolder).content.setText(ContentText);
            }
            String PathString = "";
            // Path names are joined in order with " -> " between them and none after the last one.
            // An empty path gives an empty string.
            for (int j = 0; j < item.Path.size(); j++) {
                PathString += item.Path.get(j).Name + (j < item.Path.size() - 1 ? " -> " : "");
            }
            ((Content) viewHolder).path.setText(PathString);
            ((Content) viewHolder).root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, Description.class);
                    // DescID is turned into a String by concatenation, so Description receives
                    // both extras as strings.
                    intent.putExtra("itemClick", "" + item.DescID);
                    intent.putExtra("single", "true");
                    mActivity.startActivity(intent);
                }
            });

        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView;
        // View type 1 gives content_item with a Content holder, and type 2 gives tree_item with a
        // Tree holder. Any other type returns null.
        switch (i){
            case 1 :
                itemView = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.content_item, viewGroup, false);
                return new Content(itemView);
            case 2 :
                itemView = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.tree_item, viewGroup, false);
                return new Tree(itemView);
        }
        return null;
    }


}
