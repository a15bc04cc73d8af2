/*
 * Pages through note items from the database, with one pager fragment per item built from the
 * item's id. onCreate chooses the items from the intent: a data link whose last path segment is
 * the id, an "id" extra with a "type", or an "itemClick" extra for a single item. It then reverses
 * the list and calls init. init wires the navigation, favorite, share, source and home buttons,
 * builds a pager adapter from a copy of mItems, and opens the last page, which after the reversal
 * is the first item loaded. On each page change the favorite icon is refreshed and the "n / total"
 * counter is rewritten.
 */
package isca.ir.fAndmQuran.activity;

import DataBase.Database;

import Helper.DescriptionItem;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import isca.ir.fAndmQuran.G;
import isca.ir.fAndmQuran.R;
import isca.ir.fAndmQuran.frag.pagerFrgment;
import isca.ir.fAndmQuran.home.Dashboard;

import java.util.ArrayList;
import java.util.Collections;

public class Description extends AppCompatActivity   {
    Database mDatabase;
    ImageView  share;
    LinearLayout bottom;
    ImageView next, prev, home, fav, src;
    TextView mNumber;
    /**
     * Static and reassigned by each init; getShareContent also writes a path name into it as a
     * side effect of sharing.
     */
    public static TextView mText;
    public ViewPager mViewPager;
    public ArrayList<DescriptionItem> mItems = new ArrayList<>();
    /**
     * Id of the entry being shown; it starts from the intent, and the prev and next buttons
     * overwrite it with the first item's id.
     */
    public  String itemClick = "";
    /**
     * Defaults to "book", so the link branch, which never sets it, still loads notes in
     * getContent.
     */
    String type = "book";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_description);
        mDatabase = Database.getInstance(this);
        String link = getIntent().getDataString();
        if (link != null && link.length() > 0) {
            // Keeps only the text after the last slash; a link ending in "/42" gives the id "42".
            itemClick = link.substring(link.lastIndexOf("/") + 1);
            getContent("true");
        } else if (getIntent() != null && getIntent().getStringExtra("id") != null) {
            itemClick = getIntent().getStringExtra("id");
            type = getIntent().getStringExtra("type");
            getContent(getIntent().getStringExtra("single"));
        } else if (getIntent() != null && getIntent().getStringExtra("itemClick") != null) {
            itemClick = getIntent().getStringExtra("itemClick");
            // Replaces mItems with the rows matching this one id instead of a whole note list.
            getSingleContent(itemClick);
        }
        // The list is reversed once here; init() relies on that order.
        Collections.reverse(mItems);
        init();
    }

    /**
     * Builds all listeners and a new pager adapter from mItems.
     */
    public void init() {
        mNumber = findViewById(R.id.number);
        mText = findViewById(R.id.text);
        mNumber.setTypeface(G.mTypeface);
        mText.setTypeface(G.mTypeface);
        fav = findViewById(R.id.fev_content);
        fav.setOnClickListener(view -> {
            // With flag true, getFav toggles the favorite in the database, and its returned
            // boolean picks the icon: false shows the plain icon, true shows the selected one.
            if (!getFav(mViewPager.getCurrentItem(), true)) {
                fav.setImageResource(R.drawable.favorite);
            } else {
                fav.setImageResource(R.drawable.favorite_select);
            }
        });

        bottom = findViewById(R.id.bottom);
        mViewPager = findViewById(R.id.pager);
        share = findViewById(R.id.share_content);
        next = findViewById(R.id.next);
        prev = findViewById(R.id.prev);
        src = findViewById(R.id.src);
        home = findViewById(R.id.home);
        next.setOnClickListener(view -> getNextContent());
        prev.setOnClickListener(view -> getPrevContent());
        // The page index also indexes mItems, because the adapter was built from a copy of mItems
        // in the same order.
        src.setOnClickListener(view -> showSrc(mItems.get(mViewPager.getCurrentItem()).DescID));
        home.setOnClickListener(view -> {
            // finishAffinity closes this activity and the ones below it in the task, and then the
            // dashboard is started in their place.
            ActivityCompat.finishAffinity(Description.this);
            Intent intent = new Intent(getApplicationContext(), Dashboard.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        });
        findViewById(R.id.menu_icon).setVisibility(View.INVISIBLE);
        findViewById(R.id.back).setOnClickListener(view -> onBackPressed());

        // With zero or one item there is nothing to step to, so both arrows are hidden.
        if (mItems.size() < 2) {
            next.setVisibility(View.INVISIBLE);
            prev.setVisibility(View.INVISIBLE);
        } else {
            next.setVisibility(View.VISIBLE);
            prev.setVisibility(View.VISIBLE);
        }
        // The adapter copies the list, so later changes to mItems reach the pager only when init
        // builds a new adapter.
        final SamplePagerAdapter sampleAdapter = new SamplePagerAdapter(getSupportFragmentManager(), mItems);
        mViewPager.setAdapter(sampleAdapter);
        sampleAdapter.notifyDataSetChanged();
        mViewPager.getAdapter().notifyDataSetChanged();
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int position) {

                if (!getFav(position, false)) {
                    fav.setImageResource(R.drawable.favorite);
                } else {
                    fav.setImageResource(R.drawable.favorite_select);
                }
                // The counter counts from the end to undo the reversal: with 5 items, page 4 shows
                // "1 / 5" and page 0 shows "5 / 5"; the text then goes through G.NumberToFarsi.
                position = (mItems.size() - position);
                mNumber.setText(G.NumberToFarsi("" + position + " / " + mItems.size()));
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // Opens at the last index, which is the first item in the list's order before the
        // reversal. The icon is set directly below because the page may not change here, for
        // example with one item already at page 0.
        mViewPager.setCurrentItem(mItems.size() - 1);
        if (!getFav(mViewPager.getCurrentItem(), false)) {
            fav.setImageResource(R.drawable.favorite);
        } else {
            fav.setImageResource(R.drawable.favorite_select);
        }
        // Shares the first row of a fresh lookup by the current page's id; that lookup also
        // updates mText.
        share.setOnClickListener(v -> G.shareContent(Description.this, getShareContent(mItems.get(mViewPager.getCurrentItem()).DescID).get(0)));
        setHelp();
    }



    /**
     * Replaces mItems with the notes listed under itemClick; it must run before onCreate reverses
     * the list.
     */
    public void getContent(String s) {
        // "book", "topic" and "limit" load the entry's notes; other types leave the list as is
        switch (type) {
            case "book":
            case "topic":
            case "limit":
                mItems = mDatabase.GetContentFromNotes(itemClick);
                break;
        }
        }
    /**
     * Replaces mItems with the rows whose id matches; an id with no match leaves the list empty,
     * and init then hides both arrows.
     */
    public void getSingleContent(String itemClick) {
        mItems = mDatabase.GetContentWithID(itemClick);

    }
    /**
     * Records the current first item id and steps one note back; the pages are reversed, so the
     * previous note is the next page.
     */
    public void getPrevContent() {
        if (mItems.size() > 0) {
            itemClick = mItems.get(0).DescID;
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
        }
    }

    /**
     * Mirror of getPrevContent: because the pages are reversed, the next note is one page index
     * lower.
     */
    public void getNextContent() {
        if (mItems.size() > 0) {
            itemClick = mItems.get(0).DescID;
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
        }
    }

    /**
     * With flag false it only asks whether the item at pos is a favorite, and with flag true it
     * toggles it. A null or empty list returns false, so the plain icon is shown.
     */
    public boolean getFav(int pos, boolean flag) {
        if (mItems == null || mItems.size() == 0)
            return false;
        if (!flag)
            return mDatabase.FavExist(mItems.get(pos).DescID);
        return mDatabase.AddOrDeleteFevorite(mItems.get(pos).DescID);
    }

    /**
     * Looks up the id and sets mText from the item's path: with several path entries it shows the
     * second-to-last name (for 3 entries, index 1), otherwise the only one. The id must match at
     * least one row, since row 0 is read.
     */
    public ArrayList<DescriptionItem> getShareContent(String id) {
        ArrayList<DescriptionItem> m_data = mDatabase.GetContentWithID(id);
        if(m_data.get(0).Path.size() > 1)
            mText.setText(m_data.get(0).Path.get(m_data.get(0).Path.size() - 2).Name);
        else
            mText.setText(m_data.get(0).Path.get(m_data.get(0).Path.size() - 1).Name);

        return m_data;
    }
    public void showInteractivSearch(View target,String content,int selectedIndex) {


    }

    /**
     * Keeps its own copy of the items, taken when it is constructed.
     */
    public class SamplePagerAdapter extends FragmentStatePagerAdapter {

        ArrayList<DescriptionItem> mItems = new ArrayList<DescriptionItem>();

        public SamplePagerAdapter(FragmentManager fm, ArrayList<DescriptionItem> mItems) {
            super(fm);
            this.mItems.addAll(mItems);
        }

        /**
         * POSITION_NONE makes every notifyDataSetChanged drop and rebuild all page fragments
         * instead of reusing them.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * Each page fragment gets its position, the item's id as a string, and the constant book
         * key "farhang" in its arguments.
         */
        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            bundle.putInt("curentItem", position);
            bundle.putString("ID", "" + this.mItems.get(position).DescID);
            bundle.putString("selectedBook", "farhang");
            pagerFrgment frg = new pagerFrgment();
            frg.setArguments(bundle);
            return frg;
        }

        @Override
        public int getCount() {
            return this.mItems.size();
        }
    }

    public void showSrc(String s) {
        // Opens the source dialog with no title and a transparent window, so only the layout's own
        // background is drawn.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.more_detail_pavaragh);

        // The dialog's root is sized to 90% of the screen width; a 1080-pixel-wide display gives
        // 972 pixels, computed in integer arithmetic.
        int width = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width * 9 / 10, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout layout = dialog.findViewById(R.id.root);
        layout.setLayoutParams(layoutParams);
        TextView detailTxt = dialog.findViewById(R.id.detail_text);
        ImageView closeBtn = dialog.findViewById(R.id.close_btn);
        detailTxt.setTypeface(G.mTypeface);
        detailTxt.setLineSpacing(1f, 1.5f);
        closeBtn.setOnClickListener(v-> dialog.dismiss());
        // The source is the note's volume and page; the dialog is only shown when the note is found.
        for (DescriptionItem item : mDatabase.GetContentWithID(s))
            detailTxt.setText(G.NumberToFarsi(getString(R.string.jeld) + " " + item.jeld + "، " + getString(R.string.page) + " " + item.page));
        // An empty text means no row matched the id, so the dialog is built but never shown.
        if (detailTxt.getText().length() > 0)
            dialog.show();
    }

    public void setHelp() {
    }

}
