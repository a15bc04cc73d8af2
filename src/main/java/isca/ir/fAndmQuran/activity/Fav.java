/*
 * Lists the user's favorites from the database in a single-column RecyclerView and loads them in
 * pages on a background task. Each SearchTask sends a page number to getAllFav: page 0 replaces
 * the adapter's contents and later pages are appended. The shared flag `loading` is set only after
 * a full page of 100 rows. The scroll listener reads that flag and asks for the next page when the
 * user scrolls down to the end. Each of the two tabs restyles both tabs and reloads from page 0,
 * and onRestart clears the list and reloads it the same way.
 */
package isca.ir.fAndmQuran.activity;

import Adapter.CententListAdapter;

import DataBase.Database;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import isca.ir.fAndmQuran.G;
import isca.ir.fAndmQuran.R;

import java.util.ArrayList;

public class Fav extends AppCompatActivity {
    TextView daere, farhang;
    Database mDatabase;
    public  TextView mSearchEditText;
    public  GridLayoutManager mLayoutManager;
    /**
     * Scroll bookkeeping, rewritten on each downward scroll event and used only to detect the end
     * of the list.
     */
    int visibleItemCount;
    int totalItemCount;
    int pastVisiblesItems;
    public RecyclerView mRecyclerView;
    public CententListAdapter mAdapter;

    /**
     * Means another page may exist. It is cleared before each follow-up request so that one scroll
     * to the end starts only one load.
     */
    boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fev);
        farhang = findViewById(R.id.farhang);
        daere = findViewById(R.id.daere);

        mSearchEditText = findViewById(R.id.search_edit);
        mSearchEditText.setTypeface(G.mTypeface);
        mDatabase = Database.getInstance(this);
        mRecyclerView = findViewById(R.id.list);
        // A grid with one column behaves as a plain vertical list.
        mLayoutManager = new GridLayoutManager(this, 1);
        mLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(false);
        mAdapter = new CententListAdapter(this, new ArrayList<Object>());
        mRecyclerView.setAdapter(mAdapter);
        new SearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolling can reach the end of the list, so upward scrolls skip
                // the check.
                if (dy > 0)
                //check for scroll down
                {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                    if (loading) {
                        // For example, 10 visible rows starting at position 90 with 100 rows
                        // loaded gives 100 >= 100, so the next page is requested.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            loading = false;
                            // The next page is the count of full pages already shown, so after
                            // 100 rows it passes 1.
                            new SearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mAdapter.getItemCount() / 100);

                        }
                    }
                }
            }
        });
        farhang.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {

                farhang.setTextColor(getResources().getColor(R.color.colorPrimary));
                farhang.setBackgroundColor(getResources().getColor(R.color.description_background));
                farhang.setTextSize(18);
                daere.setTextSize(14);
                daere.setTextColor(Color.parseColor("#ffffff"));
                daere.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                new SearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);


            }
        });

        daere.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                daere.setTextColor(getResources().getColor(R.color.colorPrimary));
                daere.setBackgroundColor(getResources().getColor(R.color.description_background));
                daere.setTextSize(18);
                farhang.setTextSize(14);
                farhang.setTextColor(Color.parseColor("#ffffff"));
                farhang.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                new SearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);


            }
        });
        // The initial styling is the same as a click on the farhang tab, but without starting a
        // second load.
        farhang.setTextColor(getResources().getColor(R.color.colorPrimary));
        farhang.setBackgroundColor(getResources().getColor(R.color.description_background));
        farhang.setTextSize(18);
        daere.setTextSize(14);
        daere.setTextColor(Color.parseColor("#ffffff"));
        daere.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

    }

    @Override
    protected void onRestart() {
        // The adapter is emptied before reloading page 0, so changes made while the screen was
        // away show up on return.
        mAdapter.RemoveAll();
        new SearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
        super.onRestart();
    }

    private class SearchTask extends AsyncTask<Integer, Void, Void> {
        /**
         * Written in doInBackground and read in onPostExecute, which runs afterwards on the main
         * thread.
         */
        ArrayList<Object> result = new ArrayList<Object>();
        int offset;

        Dialog mDialog;

        @Override
        protected Void doInBackground(Integer... arg0) {
            // Runs off the main thread; only the result fields are written here and they are read
            // in onPostExecute.
            offset = arg0[0];
            result = mDatabase.getAllFav(offset);
            return null;
        }

        @Override
        protected void onPostExecute(Void r) {
            // The first page replaces the list, a later page is appended to it.
            if (offset == 0)
                mAdapter.Rebind(result);
            else
                mAdapter.AddItem(result);
            mDialog.dismiss();
            // A page with fewer than 100 rows is the last one, so further scrolling requests
            // nothing; a full page allows one more request.
            if (result.size() < 100)
                loading = false;
            else
                loading = true;
        }

        @Override
        protected void onPreExecute() {
            // A progress dialog that cannot be cancelled covers the screen while the query runs,
            // and onPostExecute dismisses it.
            mDialog = new Dialog(Fav.this);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            mDialog.setContentView(R.layout.progress);
            mDialog.setCancelable(false);
            mDialog.show();
        }

    }
}
