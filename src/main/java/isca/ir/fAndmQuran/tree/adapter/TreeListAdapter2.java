/*
 * Displays a tree of TreeItem objects as a flat RecyclerView list whose rows expand and collapse
 * in place. mItems holds the rows on screen and starts as a copy of the items passed in. Expanding
 * a row inserts its Items right below it, and collapsing removes them along with the rows of
 * expanded descendants. Each item's toggle flag records whether it is expanded, and rows are found
 * by ID through FindViewPosition instead of by bound position. The level field sets the
 * indentation and the row's background colour, which setBackgroundItem picks per level and state.
 */
package isca.ir.fAndmQuran.tree.adapter;

import DataBase.BookDatabase;

import Helper.TextViewEx;
import Helper.TreeItem;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import isca.ir.fAndmQuran.G;
import isca.ir.fAndmQuran.R;
import isca.ir.fAndmQuran.activity.Description;
import isca.ir.fAndmQuran.tree.TreeView;

import java.util.ArrayList;
import java.util.HashMap;

public class TreeListAdapter2 extends RecyclerView.Adapter<TreeListAdapter2.ViewHolder> {
    private Activity mActivity;
    final String Tree1 = "1", Tree2 = "2", Tree3 = "3";
    /**
     * RealItem keeps the list the caller passed in. mItems is a separate list that add and Remove
     * change, so edits to the visible rows leave RealItem's order as given.
     */
    private ArrayList<TreeItem> RealItem = new ArrayList<>(), mItems = new ArrayList<>();
    BookDatabase mBookDatabase;


    public class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView title;
        protected ImageView icon, about;
        protected LinearLayout root;

        public ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.node_value);
            root = view.findViewById(R.id.root);
            title.setTypeface(G.mTypeface);
            this.icon = view.findViewById(R.id.icon);
            about = view.findViewById(R.id.about);
        }
    }

    /**
     * A null list is treated as empty. Only the items in the list, not their children, are copied
     * into mItems.
     */
    public TreeListAdapter2(Activity mActivity, ArrayList<TreeItem> items) {
        this.mActivity = mActivity;
        RealItem = items;
        if (RealItem == null)
            RealItem = new ArrayList<>();
        for (int i = 0; i < RealItem.size(); i++) {
            mItems.add(RealItem.get(i));
        }
        mBookDatabase = new BookDatabase(mActivity);


    }


    /**
     * Inserts the children of item directly below the row whose ID matches. The loop goes
     * backwards so that always inserting at parentPosition + 1 leaves the children in their
     * original order. Each child starts collapsed. The position argument is not used. The row is
     * found by ID instead, because the bound position may be out of date.
     */
    public void add(int position, TreeItem item) {
        int parentPosition = FindViewPosition(item.ID);
        for (int i = item.Items.size() - 1; i > -1; i--) {
            item.Items.get(i).toggle = false;
            mItems.add(parentPosition + 1, item.Items.get(i));
        }
        // The notification covers just the inserted rows: for a parent at row 3 with two children,
        // it reports rows 4 and 5.
        parentPosition += 1;
        notifyItemRangeInserted(parentPosition, item.Items.size());
    }


    /**
     * Removes rows one at a time from the top and notifies each removal separately.
     */
    public void Clear() {
        while (mItems.size() > 0) {
            mItems.remove(0);
            notifyItemRemoved(0);
        }
    }

    /**
     * For each expanded entry of list, the recursion into its own Items runs before its rows are
     * removed, so deeper rows leave mItems before those of the level above. Every entry visited
     * this way has its toggle cleared.
     */
    public void Remove(int position, ArrayList<TreeItem> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).toggle) {
                Remove(position + i + 1, list.get(i).Items);
                list.get(i).toggle = false;
                for (int j = 0; j < list.get(i).Items.size(); j++)
                    mItems.remove(position + i + 2);
                notifyItemRangeRemoved(position + i + 2, list.get(i).Items.size());
            }

        }

    }


    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final TreeItem item = mItems.get(position);
        // Highlights the first occurrence of G.SearchWord in the name in yellow; for the name
        // "abcde" and the word "cd", the span covers indices 2 to 4, end exclusive.
        if (G.SearchWord.length() > 0 && item.Name.indexOf(G.SearchWord) >= 0) {
            Spannable text = new SpannableString(item.Name);
            text.setSpan(new BackgroundColorSpan(Color.YELLOW), item.Name.indexOf(G.SearchWord), item.Name.indexOf(G.SearchWord) + G.SearchWord.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.title.setText(text);
        } else
            holder.title.setText(item.Name);


        // A leaf's arrow is made invisible, so it keeps its space in the row. A parent shows a
        // down arrow while expanded and a plain arrow while collapsed.
        if (!item.HasChild) {
            holder.icon.setVisibility(View.INVISIBLE);
        } else {
            holder.icon.setVisibility(View.VISIBLE);
            if (item.toggle) {
                holder.icon.setImageResource(R.drawable.arrow_down);
            } else {
                holder.icon.setImageResource(R.drawable.arrow);
            }

        }
        holder.title.setTextSize(13);
        // As in TreeListAdapter outside book mode: a parent toggles, a leaf opens its notes.
        holder.title.setOnClickListener(v -> {
            if (item.HasChild)
                holder.icon.performClick();
            else
                mActivity.startActivity(new Intent(mActivity, Description.class).putExtra("id", "" + item.ID).putExtra("type", "topic"));
        });

        holder.about.setOnClickListener(v -> ShowDialog(item.ID + "", item.Name));

        if (mActivity instanceof TreeView) {
            if (item.level > 0)
                holder.about.setVisibility(View.GONE);
            else
                holder.about.setVisibility(View.VISIBLE);
        } else
            holder.about.setVisibility(View.GONE);

        holder.about.setVisibility(View.GONE);

        // The listener captures item, so its toggle flag tracks expansion for that item. The flag
        // is flipped only after add or remove has used the old state.
        holder.icon.setOnClickListener(v -> {
            if (!item.toggle) {

                add(position, item);

                holder.icon.setImageResource(R.drawable.arrow_down);
                setBackgroundItem(item.level, holder.root, false);

            } else {
                // Collapsing first removes the rows of expanded grandchildren, then the direct
                // children. The loop runs item.Items.size() times.
                int parentPosition = FindViewPosition(item.ID);


                Remove(parentPosition, item.Items);

                // Each removal at parentPosition + 1 shifts the next child up into that slot, so
                // the same index is removed every time.
                for (int i = parentPosition; i < parentPosition + item.Items.size(); i++) {
                    mItems.remove(parentPosition + 1);
                }
                notifyItemRangeRemoved(parentPosition + 1, item.Items.size());
                holder.icon.setImageResource(R.drawable.arrow);
                setBackgroundItem(item.level, holder.root, true);
            }
            item.toggle = !item.toggle;
        });

        WindowManager wm = (WindowManager) mActivity.getSystemService(mActivity.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        holder.title.setPadding(10, 10, 10, 10);
        // The right padding grows with depth by one twentieth of the display width, plus 20 px; on
        // a 1080 px wide display a level 2 row gets 2 * 54 + 20 = 128 px.
        holder.root.setPadding(0, 0, ((item.level * (display.getWidth() / 20)) + 20), 0);


        // The background is set on every bind because views are recycled; an expanded item gets
        // the not-collapsed colour of its level.
        setBackgroundItem(item.level, holder.root, !item.toggle);

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.tree_item, parent, false);
        return new ViewHolder(v);
    }


    /**
     * Linear scan that returns the first row with the given ID, or -1 when no shown row has it.
     */
    public int FindViewPosition(int ID) {
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).ID == ID)
                return i;
        }
        return -1;
    }


    public void openActivityOrDialog(TreeItem item, int position, final ViewHolder holder) {

    }

    /**
     * Builds a detail dialog sized to 80% of the display width and 90% of its height, for example
     * 864 by 1728 px on a 1080 by 1920 display. It is filled from the map that getDescription
     * returns for the ID.
     */
    public void ShowDialog(String ID, String Name) {
        Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.tree_root_detail);


        DisplayMetrics displayMetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width * 8 / 10, height * 9 / 10);
        dialog.findViewById(R.id.root).setLayoutParams(params);

        TextViewEx name = dialog.findViewById(R.id.name),
                name_title = dialog.findViewById(R.id.name_title),
                name_desc = dialog.findViewById(R.id.name_desc),
                name_desc_detail = dialog.findViewById(R.id.name_desc_detail),
                description = dialog.findViewById(R.id.description_text),
                description_title = dialog.findViewById(R.id.description_text_title),
                description_sub = dialog.findViewById(R.id.description_sub_text),
                description_sub_title = dialog.findViewById(R.id.description_sub_text_title),
                shenase_text_title = dialog.findViewById(R.id.shenase_text_title),
                shenase_text = dialog.findViewById(R.id.shenase_text);

        name_title.setTypeface(G.mTypefaceBold);
        name_desc.setTypeface(G.mTypefaceBold);
        description_title.setTypeface(G.mTypefaceBold);
        description_sub_title.setTypeface(G.mTypefaceBold);
        shenase_text_title.setTypeface(G.mTypefaceBold);
        name.setTypeface(G.mTypeface);
        name_desc_detail.setTypeface(G.mTypeface);
        description.setTypeface(G.mTypeface);
        description_sub.setTypeface(G.mTypeface);
        shenase_text.setTypeface(G.mTypeface);


        HashMap<String, String> des = getDescription(ID);
        name.setText(G.NumberToFarsi(Name));
        name_title.setText(mActivity.getResources().getString(R.string.madkhal) + ":");
        description.setText(Html.fromHtml(G.NumberToFarsi(des.get("description")), null, null), TextView.BufferType.SPANNABLE);

        // The name description section appears only when the key is present and its value is not
        // empty.
        if (des.containsKey("name_desc") && des.get("name_desc").length() > 0) {
            name_desc.setVisibility(View.VISIBLE);
            name_desc_detail.setVisibility(View.VISIBLE);
            name_desc_detail.setText(Html.fromHtml(G.NumberToFarsi(des.get("name_desc"))), TextView.BufferType.SPANNABLE);
        } else {
            name_desc.setVisibility(View.GONE);
            name_desc_detail.setVisibility(View.GONE);
        }
        shenase_text_title.setText(mActivity.getResources().getString(R.string.shenase));
        // The identifier text is shown only when it has at least two characters; otherwise both
        // its title and its text are hidden.
        if (des.get("shenase") != null && des.get("shenase").length() > 1) {
            description_sub.setVisibility(View.VISIBLE);
            shenase_text.setText(Html.fromHtml(G.NumberToFarsi(des.get("shenase")), null, null), TextView.BufferType.SPANNABLE);
        } else {
            shenase_text.setVisibility(View.GONE);
            shenase_text_title.setVisibility(View.GONE);
            shenase_text.setText(" - ");
        }


        // Whether the description block is shown depends on the text after HTML conversion, which
        // needs at least two characters.
        if (description.getText().length() > 1) {
            description_title.setVisibility(View.VISIBLE);
            description.setVisibility(View.VISIBLE);
        } else {
            description_title.setVisibility(View.GONE);
            description.setVisibility(View.GONE);
        }

        (dialog.findViewById(R.id.close)).setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.show();
    }

    public HashMap<String, String> getDescription(String id) {
        return new HashMap<String, String>();
    }

    /**
     * Picks one of two colours per level, based on isCollapsed, for levels 0 to 2; rows at any
     * other level keep whatever background they already had.
     */
    public void setBackgroundItem(int level, View view, boolean isCollapsed) {
        switch (level) {
            case 0:
                if (isCollapsed)
                    view.setBackgroundColor(mActivity.getResources().getColor(R.color.tree_1_expend));
                else
                    view.setBackgroundColor(mActivity.getResources().getColor(R.color.tree_1_collapse));
                break;
            case 1:
                if (isCollapsed)
                    view.setBackgroundColor(mActivity.getResources().getColor(R.color.tree_2_expend));
                else
                    view.setBackgroundColor(mActivity.getResources().getColor(R.color.tree_2_collapse));
                break;
            case 2:
                if (isCollapsed)
                    view.setBackgroundColor(mActivity.getResources().getColor(R.color.tree_3_expend));
                else
                    view.setBackgroundColor(mActivity.getResources().getColor(R.color.tree_3_collapse));
                break;

        }
    }

}
