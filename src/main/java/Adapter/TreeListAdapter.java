/*
 * Shows a tree of TreeItem nodes as a flat RecyclerView list that expands and collapses in place.
 * mItems is the visible list. Expanding a node splices its children in right after its row,
 * collapsing takes them out, and each node's toggle field records whether it is open. Rows are
 * indented and tinted by level, and names highlight G.SearchWord. Top-level rows carry an about
 * button that opens a dialog filled from Database.getDescription. Tapping a title opens
 * Description or TreeView, or expands the node, depending on the host activity, the type string
 * and whether the node has children.
 */
package Adapter;

import DataBase.BookDatabase;
import DataBase.Database;

import Helper.TextViewEx;
import Helper.TreeItem;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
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

public class TreeListAdapter extends RecyclerView.Adapter<TreeListAdapter.ViewHolder> {

    private ArrayList<TreeItem> RealItem = new ArrayList<>();
    private ArrayList<TreeItem> mItems = new ArrayList<>();
    private Activity mActivity;
    BookDatabase mBookDatabase;
    private String type;
    final String Tree1 = "1";
    final String Tree2 = "2";
    final String Tree3 = "3";

    /**
     * A null list becomes empty. mItems is a separate list holding the same node objects, so
     * toggle changes on a node are seen through both lists.
     */
    public TreeListAdapter(Activity activity , ArrayList<TreeItem> items,String type ) {
        mActivity = activity;
        RealItem = items;
        if (RealItem == null) RealItem = new ArrayList<>();
        for (int i=0; i<RealItem.size();i++){
            mItems.add(RealItem.get(i));
        }
        mBookDatabase = new BookDatabase(mActivity);
        this.type = type;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void add(int position, TreeItem item) {
        // The node's row is found by ID, not from the position argument, which is captured at bind
        // time and may be stale after rows above it changed. Children are inserted last to first
        // at the same index so they keep their order. For example, a node at row 3 with children
        // A, B, C gets A at 4, B at 5 and C at 6. Each child is reset to collapsed, since its own
        // children are not inserted.
        int mPosition = FindViewPosition(item.ID);
        for (int i = item.Items.size() - 1; i > -1; i--) {
            item.Items.get(i).toggle = false;
            mItems.add(mPosition + 1, item.Items.get(i));
        }
        this.notifyItemRangeInserted(mPosition + 1, item.Items.size());
    }

    public void Clear() {
        // Rows are removed one at a time from the front, each with its own removal notice, until
        // the list is empty.
        while (mItems.size() > 0) {
            mItems.remove(0);
            this.notifyItemRemoved(0);
        }
    }

    /**
     * Goes through the children of the node at row postion and handles only those that are open.
     * For each one it first recursively collapses that child's open children, then marks it
     * collapsed and deletes its direct children from mItems. The child is taken to sit at postion
     * + i + 1, with its first child one row after it.
     */
    public void Remove(int postion, ArrayList<TreeItem> Items) {
        for (int i = 0; i < Items.size(); i++) {
            if (!Items.get(i).toggle) continue;
            Remove(postion + i + 1, Items.get(i).Items);
            Items.get(i).toggle = false;
            for (int j = 0; j < Items.get(i).Items.size(); j++) {
                // The child's rows follow its own row; each removal at the same index shifts the
                // next row down into it.
                mItems.remove(postion + i + 2);
            }

            // The removal notice covers the range just deleted, starting at the child's first
            // child row.
            this.notifyItemRangeRemoved(postion + i + 2, Items.get(i).Items.size());
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView title;
        protected LinearLayout root;
        protected ImageView icon;
        protected ImageView about;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.node_value);
            root = itemView.findViewById(R.id.root);
            title.setTypeface(G.mTypeface);
            icon = itemView.findViewById(R.id.icon);
            about = itemView.findViewById(R.id.about);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        TreeItem item = mItems.get(i);
        // A non-empty search word is required, since indexOf of an empty string is 0 and would
        // match every name. Only the first occurrence is highlighted.
        if (G.SearchWord.length() > 0 && item.Name.indexOf(G.SearchWord) >= 0) {
            Spannable spannable=new SpannableString(item.Name);
            BackgroundColorSpan colorSpan = new BackgroundColorSpan(Color.YELLOW);
            spannable.setSpan(colorSpan, item.Name.indexOf(G.SearchWord) , item.Name.indexOf(G.SearchWord) + G.SearchWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.title.setText(spannable);
        }else
            viewHolder.title.setText(item.Name);

        // Leaves use INVISIBLE rather than GONE, so the arrow still takes up its space and leaf
        // titles line up with parent titles.
        if (item.HasChild){
            viewHolder.icon.setVisibility(View.VISIBLE);
            if (item.toggle){
                viewHolder.icon.setImageResource(R.drawable.arrow_down);
                viewHolder.icon.setBackgroundTintList(ColorStateList.valueOf(mActivity.getResources().getColor(R.color.colorPrimary)));
            }else{
                viewHolder.icon.setImageResource(R.drawable.arrow);
                viewHolder.icon.setBackgroundTintList(ColorStateList.valueOf(mActivity.getResources().getColor(R.color.colorAccent)));
            }
        }else{
            viewHolder.icon.setVisibility(View.INVISIBLE);
        }

        viewHolder.title.setTextSize(13);
        viewHolder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hosted by TreeView with a type other than "book" (any case), a leaf opens
                // Description and a parent toggles by clicking its own arrow. Type "book" opens
                // Description for any node. Under any other activity the tap opens TreeView for
                // this node. The type must not be null here, since equalsIgnoreCase is called on
                // it.
                if (mActivity instanceof TreeView){
                    if (!type.equalsIgnoreCase("book")) {
                        if (!item.HasChild)
                            mActivity.startActivity(new Intent(mActivity, Description.class).putExtra("id", "" + item.ID).putExtra("type" ,type));
                        else
                            viewHolder.icon.performClick();
                    }else{
                        mActivity.startActivity(new Intent(mActivity, Description.class).putExtra("id", "" + item.ID).putExtra("type" ,type));
                    }
                }else
                    mActivity.startActivity(new Intent(mActivity, TreeView.class).putExtra("id", "" + item.ID));
            }
        });
        viewHolder.about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Show Dialog About Item
                ShowDialog("" + item.ID,item.Name);
            }
        });

        // Only rows at level 0 or below keep the about button.
        if (item.level > 0){
            viewHolder.about.setVisibility(View.GONE);
        }else{
            viewHolder.about.setVisibility(View.VISIBLE);
        }

        viewHolder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Expanding inserts the children and shows the down arrow. Collapsing first closes
                // any open grandchildren through Remove, then deletes the node's direct children
                // from the row after it.
                if (!item.toggle) {
                    add(i, item);
                    viewHolder.icon.setImageResource(R.drawable.arrow_down);
                    setBackgroundItem(item.level, viewHolder.root, false);
                } else {
                    int Position = FindViewPosition(item.ID);
                    Remove(Position, item.Items);
                    // The loop runs item.Items.size() times, and each removal at Position + 1
                    // pulls the next child up into that slot. For example, a node at row 2 with 3
                    // children removes index 3 three times, which takes away rows 3, 4 and 5 as
                    // they were.
                    for (int j = Position; j < item.Items.size() + Position; j++) {
                        mItems.remove(Position + 1);
                    }
                    notifyItemRangeRemoved(Position + 1, item.Items.size());
                    viewHolder.icon.setImageResource(R.drawable.arrow);
                    setBackgroundItem(item.level, viewHolder.root, true);
                }

                // The flag flips only after the rows have changed, so the next tap takes the other
                // branch.
                item.toggle ^= true;

            }
        });

        Display display = ((WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        viewHolder.title.setPadding(10 , 10 ,10 ,10);
        // Right padding grows by a twentieth of the display width per level, plus a fixed 20 px
        // for every row. On a 1080 px wide display, a level 2 row gets 2 * 54 + 20 = 128 px.
        viewHolder.root.setPadding( 0, 0, item.level * (display.getWidth() /20 ) + 20 , 0);
        // Rebinding applies the colour of the row's toggle state, as a tap on its arrow does.
        setBackgroundItem(item.level, viewHolder.root, !item.toggle);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.tree_item, viewGroup, false);

        return new ViewHolder(itemView);
    }


    /**
     * A linear scan of the visible rows by node ID. It returns the earliest matching row, or -1
     * when the node is not shown.
     */
    public int FindViewPosition(int TreeId){
        for (int i=0; i<mItems.size(); i++){
            if (mItems.get(i).ID == TreeId) return i;
        }
        return -1;
    }

    /**
     * Builds an untitled dialog with a transparent window background and fills it from the
     * description map for ID. Sections without data are hidden. The name description goes when
     * "name_desc" is missing or empty, the shenase text and title go when "shenase" is null or at
     * most one character long, and the description block goes when its rendered text is at most
     * one character long.
     */
    public void ShowDialog(String ID,String Name) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.tree_root_detail);

        //get display dimensions to set the relative layout height
        DisplayMetrics metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                screenWidth * 8 / 10, screenHeight * 9/10);
        View layout = dialog.findViewById(R.id.root);
        layout.setLayoutParams(layoutParams);

        TextViewEx name = dialog.findViewById(R.id.name);
        TextViewEx name_title = dialog.findViewById(R.id.name_title);
        TextViewEx name_desc = dialog.findViewById(R.id.name_desc);
        TextViewEx name_desc_detail = dialog.findViewById(R.id.name_desc_detail);
        TextViewEx description_text = dialog.findViewById(R.id.description_text);
        TextViewEx description_text_title = dialog.findViewById(R.id.description_text_title);
        TextViewEx description_sub_text = dialog.findViewById(R.id.description_sub_text);
        TextViewEx description_sub_text_title = dialog.findViewById(R.id.description_sub_text_title);
        TextViewEx shenase_text_title = dialog.findViewById(R.id.shenase_text_title);
        TextViewEx shenase_text = dialog.findViewById(R.id.shenase_text);

        name_title.setTypeface(G.mTypefaceBold);
        name_desc.setTypeface(G.mTypefaceBold);
        description_text_title.setTypeface(G.mTypefaceBold);
        description_sub_text_title.setTypeface(G.mTypefaceBold);
        shenase_text_title.setTypeface(G.mTypefaceBold);

        name.setTypeface(G.mTypeface);
        name_desc_detail.setTypeface(G.mTypeface);
        description_text.setTypeface(G.mTypeface);
        description_sub_text.setTypeface(G.mTypeface);
        shenase_text.setTypeface(G.mTypeface);

        HashMap<String , String> desc = getDescription(ID);

        name_desc.setVisibility(View.GONE);
        name_desc_detail.setVisibility(View.GONE);



        // Name and map values pass through G.NumberToFarsi before display. The description and
        // shenase values are also rendered as HTML through Html.fromHtml.
        name.setText(G.NumberToFarsi(Name));
        name_title.setText(mActivity.getResources().getString(R.string.madkhal) + ":");
        description_text.setText(Html.fromHtml(G.NumberToFarsi(desc.get("description")),
                null, null), TextView.BufferType.SPANNABLE);

        if (desc.containsKey("name_desc") && desc.get("name_desc").length()>0) {
            name_desc.setVisibility(View.VISIBLE);
            name_desc_detail.setVisibility(View.VISIBLE);
            name_desc_detail.setText(Html.fromHtml(G.NumberToFarsi(desc.get("name_desc")))
                    , TextView.BufferType.SPANNABLE);
        }else{
            name_desc.setVisibility(View.GONE);
            name_desc_detail.setVisibility(View.GONE);
        }

        shenase_text_title.setText(mActivity.getResources().getString(R.string.shenase));



        if (desc.get("shenase") != null && desc.get("shenase").length() > 1) {
            description_sub_text.setVisibility(View.VISIBLE);
            shenase_text.setText(Html.fromHtml(G.NumberToFarsi(desc.get("shenase")),
                    null, null), TextView.BufferType.SPANNABLE);
        } else {
            shenase_text.setVisibility(View.GONE);
            shenase_text_title.setVisibility(View.GONE);
            shenase_text.setText(" - ");
        }



        // This check reads the rendered text, so markup that renders to one character or less also
        // hides the section.
        if (description_text.getText().length() > 1) {
            description_text_title.setVisibility(View.VISIBLE);
            description_text.setVisibility(View.VISIBLE);
        } else {

            description_text_title.setVisibility(View.GONE);
            description_text.setVisibility(View.GONE);
        }


        dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });




        dialog.show();
    };

    /**
     * Delegates to the Database singleton for this activity. ShowDialog reads the keys
     * "description", "name_desc" and "shenase" from the result.
     */
    public HashMap<String , String> getDescription(String ID){
        return Database.getInstance(mActivity).getDescription(ID);

    }

    /**
     * Levels 0, 1 and 2 map to the tree_1, tree_2 and tree_3 colour pairs, and any other level
     * leaves the view's current tint as it is. Callers pass true for a collapsed row and false for
     * an open one, so IsExpend picks the "_expend" colour for collapsed rows.
     */
    public void setBackgroundItem(int level, View  view, boolean IsExpend){
        switch (level){
            case 0:
                if (IsExpend)
                    view.setBackgroundTintList(ColorStateList.valueOf(mActivity.getResources().getColor(R.color.tree_1_expend)));
                else
                    view.setBackgroundTintList(ColorStateList.valueOf(mActivity.getResources().getColor(R.color.tree_1_collapse)));
                return;
            case 1:
                if (IsExpend)
                    view.setBackgroundTintList(ColorStateList.valueOf(mActivity.getResources().getColor(R.color.tree_2_expend)));
                else
                    view.setBackgroundTintList(ColorStateList.valueOf(mActivity.getResources().getColor(R.color.tree_2_collapse)));
                return;
            case 2:

                if (IsExpend)
                    view.setBackgroundTintList(ColorStateList.valueOf(mActivity.getResources().getColor(R.color.tree_3_expend)));
                else
                    view.setBackgroundTintList(ColorStateList.valueOf(mActivity.getResources().getColor(R.color.tree_3_collapse)));
                return;
        }

    }

    public void openActivityOrDialog(TreeItem item  , int position,ViewHolder holder) {
    }
}
