/*
 * Runs a paged search of note bodies in the background and shows the rows in a CententListAdapter
 * list. search() clears the list and resets the page and the loading flag before starting
 * SearchTask on the thread pool. SearchTask.onPostExecute appends the rows and sets the flag only
 * when a page came back full. The scroll listener consumes that flag, so each full page lets at
 * most one further page be requested.
 */
package isca.ir.fAndmQuran.activity;

import Adapter.CententListAdapter;

import DataBase.Database;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import isca.ir.fAndmQuran.G;
import isca.ir.fAndmQuran.ParentActivity;
import isca.ir.fAndmQuran.R;

import java.util.ArrayList;

/**
 * Searches note bodies 100 rows a page; the words become G.SearchWord, which the list highlights,
 * and the next page is appended when the list is scrolled to its end after a full page.
 */
public class Search extends ParentActivity {
    EditText mSearchEditText;
    RecyclerView mRecyclerView;
    LinearLayoutManager mLayoutManager;
    public CententListAdapter mAdapter;
    int page = 0;
    /**
     * True only after a page of exactly 100 rows arrived and before its successor is requested; it
     * is the only gate on the scroll listener.
     */
    boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        findViewById(R.id.menu_icon).setVisibility(View.INVISIBLE);
        findViewById(R.id.back).setOnClickListener(view -> finish());
        mSearchEditText = findViewById(R.id.search_edit);
        mSearchEditText.setTypeface(G.mTypeface);
        mRecyclerView = findViewById(R.id.list);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new CententListAdapter(this, new ArrayList<>());
        mRecyclerView.setAdapter(mAdapter);

        findViewById(R.id.search).setOnClickListener(view -> search());
        mSearchEditText.setOnEditorActionListener((textView, i, keyEvent) -> {
            search();
            return true;
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The end is reached when the last visible position is the last adapter position,
                // e.g. 100 rows with position 99 on screen. Clearing the flag first keeps the
                // stream of onScrolled calls from starting the same page twice before the result
                // arrives.
                if (loading && mLayoutManager.findLastVisibleItemPosition() >= mAdapter.getItemCount() - 1) {
                    loading = false;
                    // The pre-increment hands the task the new page number, so the first scroll
                    // fetch asks for page 1.
                    new SearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ++page);
                }
            }
        });
    }

    /**
     * As in TreeView, fewer than two letters search nothing.
     */
    private void search() {
        String str = mSearchEditText.getText().toString().trim();
        // The text is trimmed first, so a single letter padded with spaces still searches nothing
        // and leaves the current list untouched.
        if (str.length() > 1) {
            G.SearchWord = str;
            page = 0;
            // With the list emptied, the end check would hold at once (no visible row gives -1,
            // and an empty adapter also gives -1), so a flag left over from the previous search
            // would fetch a page too early.
            loading = false;
            mAdapter.RemoveAll();
            new SearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, page);
        }
    }

    private class SearchTask extends AsyncTask<Integer, Void, ArrayList<Object>> {

        @Override
        protected ArrayList<Object> doInBackground(Integer... page) {
            // G.SearchWord is read when the task runs, and page[0] is the number passed to
            // executeOnExecutor.
            return Database.getInstance(Search.this).searchInContent(G.SearchWord, page[0]);
        }

        @Override
        protected void onPostExecute(ArrayList<Object> result) {
            mAdapter.AddItem(result);
            // A short page, empty included, ends paging for these words until the next search.
            loading = result.size() == 100;
        }
    }
}
