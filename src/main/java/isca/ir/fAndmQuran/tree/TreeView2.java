/*
 * Shows a searchable, letter-filtered list of tree roots, loaded off the main thread. The intent
 * extras fix the topic, book and limit filters. RunTask uses them to fetch the available letters
 * into alphabet, then the root rows for the letter at alphabetSelected. SearchTask fetches the
 * rows that match a typed query. Both tasks open the loading dialog in onPreExecute; when they
 * finish they swap in a new TreeListAdapter2, dismiss the dialog and switch between the list and
 * the empty view. The letter dialog draws from the alphabet list that RunTask fills, and each
 * finished RunTask offers the step-by-step help prompts.
 */
package isca.ir.fAndmQuran.tree;

import DataBase.Database;

import Helper.TreeItem;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;

import isca.ir.fAndmQuran.G;
import isca.ir.fAndmQuran.R;
import isca.ir.fAndmQuran.tree.adapter.TreeListAdapter2;

import java.util.ArrayList;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

public class TreeView2 extends AppCompatActivity {
    RecyclerView mRecyclerView;
    GridLayoutManager mLayoutManager;
    public TreeListAdapter2 mAdapter;
    TextView empty;
    Database mDatabase;
    /**
     * Filter values read once from the intent extras in onCreate and passed unchanged to every
     * database query in RunTask.
     */
    String topicID, BookID, limit, limitType;
    public EditText mSearchEditText;
    /**
     * The loading dialog most recently opened by ShowLoading; whichever dialog it holds when a
     * task finishes is the one that task dismisses.
     */
    Dialog mDialog;
    /**
     * alphabetSelected indexes into alphabet and picks the letter RunTask filters by; it starts at
     * 0, the first letter.
     */
    int alphabetSelected = 0, pageNumber = 0;
    /**
     * Letters available for the current filters, replaced on every RunTask run; showAtoZDialog
     * builds one tile per entry.
     */
    ArrayList<String> alphabet;
    ImageView AtoZ, search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tree_view);
        // Keeps the keyboard closed when the screen opens, even though the layout has a search
        // box.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // All four extras are read with getString, so the caller must put them as strings; a
        // missing key yields null, which is passed on to the queries as it is.
        limit = getIntent().getExtras().getString("limit");
        limitType = getIntent().getExtras().getString("limit_type");
        BookID = getIntent().getExtras().getString("book");
        topicID = getIntent().getExtras().getString("topic");
        mDatabase = Database.getInstance(this);

        AtoZ = findViewById(R.id.atoz);
        findViewById(R.id.menu_icon).setVisibility(View.INVISIBLE);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        mRecyclerView = findViewById(R.id.tree_view_list);
        mSearchEditText = findViewById(R.id.search_edit);
        search = findViewById(R.id.search);
        empty = findViewById(R.id.empty_view);

        mSearchEditText.setTypeface(G.mTypeface);
        empty.setTypeface(G.mTypeface);

        mLayoutManager = new GridLayoutManager(this, 1);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(false);
        // Starts with an empty adapter so the list has one before the first RunTask replaces it.
        mAdapter = new TreeListAdapter2(TreeView2.this, new ArrayList<TreeItem>());
        mRecyclerView.setAdapter(mAdapter);

        // Loads the letters and the first letter's roots as soon as the screen opens; the thread
        // pool lets later tasks run alongside it instead of queuing on the default serial
        // executor.
        new RunTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        mSearchEditText.setOnEditorActionListener((v, actionId, event) -> {
            String query = mSearchEditText.getText().toString().trim();
            // After trimming, a query of two or more characters runs a search and an empty one
            // reloads the letter-filtered roots; a single character does nothing.
            if (query.length() > 1) {
                new SearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, query);
            } else if (query.length() == 0) {
                new RunTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            // Returning true consumes every editor action, whatever the query length.
            return true;
        });

        // The search icon follows the same length rules as the keyboard action.
        search.setOnClickListener(v -> {
            String query = mSearchEditText.getText().toString().trim();
            if (query.length() > 1) {
                new SearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, query);
            } else if (query.length() == 0) {
                new RunTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });

        AtoZ.setOnClickListener(v -> showAtoZDialog());
    }


    @Override
    protected void onResume() {
        super.onResume();
        pageNumber = 0;
    }

    /**
     * Shows at most one help prompt: the letter button first, then the view with id R.id.id, each
     * only while G.getFromPref returns false for its view ID. The prompts that follow are chained
     * in showInteractivSearch.
     */
    public void setHelp() {
        if (!G.getFromPref(AtoZ.getId())) {
            showInteractivSearch(AtoZ, getResources().getString(R.string.a_help), 1);
        } else if (!G.getFromPref(R.id.id)) {
            showInteractivSearch(findViewById(R.id.id), getResources().getString(R.string.tree_help), 2);
        }
    }

    /**
     * Shows a tap-target prompt over view and disables the view until the prompt ends. step picks
     * what comes next: 0 leads to the letter prompt (step 1), 1 leads to the tree prompt (step 2),
     * and 2 ends the chain.
     */
    public void showInteractivSearch(View view, String text, int step) {
        new MaterialTapTargetPrompt.Builder(this, R.style.MaterialTapTargetPromptTheme_FabTarget)
                .setTarget(view)
                .setSecondaryText(text)
                .setPrimaryTextTypeface(G.mTypeface)
                .setSecondaryTextTypeface(G.mTypeface)
                .setPrimaryTextGravity(Gravity.LEFT)
                .setSecondaryTextGravity(Gravity.LEFT)
                .setBackgroundColour(getResources().getColor(R.color.colorPrimaryDark))
                .setFocalColour(getResources().getColor(R.color.colorPrimary))
                .setPrimaryTextColour(Color.WHITE)
                .setSecondaryTextColour(Color.WHITE)
                .setBackButtonDismissEnabled(true)
                .setCaptureTouchEventOutsidePrompt(true)
                .setPromptStateChangeListener((prompt, state) -> {
                    // A focal tap or a dismissal ends the prompt. Any other state change is
                    // ignored.
                    if (state == MaterialTapTargetPrompt.STATE_DISMISSED || state == MaterialTapTargetPrompt.STATE_FOCAL_PRESSED) {
                        switch (step) {
                            case 0:
                                showInteractivSearch(AtoZ, getResources().getString(R.string.a_help), 1);
                                break;
                            case 1:
                                showInteractivSearch(findViewById(R.id.id), getResources().getString(R.string.tree_help), 2);
                                break;
                        }
                        // Passes the view ID to G.addTopref; it is the same ID that setHelp checks
                        // with G.getFromPref.
                        G.addTopref(view.getId());
                        // The target view was disabled when the prompt opened; it is enabled again
                        // one second after the prompt ends.
                        new Handler().postDelayed(() -> {
                            view.setEnabled(true);
                        }, 1000);
                    }
                })
                .show();
        view.setEnabled(false);
    }


    /**
     * Opens an untitled, non-cancelable progress dialog with a transparent background and keeps it
     * in mDialog for the task's onPostExecute to dismiss.
     */
    public void ShowLoading() {
        mDialog = new Dialog(this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setContentView(R.layout.progress);
        mDialog.setCancelable(false);
        mDialog.show();
    }

    /**
     * Builds one 48 dp square tile per letter and marks the tile at alphabetSelected. A tap stores
     * that index, resets pageNumber, reloads the roots for the new letter and closes the dialog.
     */
    public void showAtoZDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.alphbet_dialog);

        FlexboxLayout flexboxLayout = dialog.findViewById(R.id.flexbox);
        for (int j = 0; j < alphabet.size(); j++) {
            final TextView txt = new TextView(this);
            txt.setWidth(G.dpToPx(48));
            txt.setHeight(G.dpToPx(48));
            txt.setGravity(Gravity.CENTER);
            txt.setText(alphabet.get(j));
            txt.setTextColor(Color.BLACK);
            txt.setTypeface(G.mTypeface);
            if (j == alphabetSelected)
                txt.setBackgroundResource(R.drawable.a_z_selected_item);
            else
                txt.setBackgroundResource(R.drawable.transparent);

            // Copies j into a final local so each listener keeps its own index.
            final int pos = j;
            txt.setOnClickListener(v -> {
                alphabetSelected = pos;
                pageNumber = 0;
                new RunTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                dialog.dismiss();
            });

            flexboxLayout.addView(txt);
        }
        dialog.show();
    }


    /**
     * Runs a text search off the main thread; the query is the only parameter execute takes.
     */
    private class SearchTask extends AsyncTask<String, Void, Void> {
        ArrayList<TreeItem> values;

        @Override
        protected void onPreExecute() {
            ShowLoading();
        }

        @Override
        protected Void doInBackground(String... data) {
            // execute() is given the query alone; the roots are searched as in TreeView.
            values = mDatabase.getTreeViewSearch(0, 0, data[0]);
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            // A new adapter is created instead of updating the old one, so any rows expanded
            // before the search are gone.
            mAdapter = new TreeListAdapter2(TreeView2.this, values);
            mRecyclerView.setAdapter(mAdapter);
            if (mDialog != null) {
                mDialog.dismiss();
            }
            // An empty result hides the list and shows the empty view; any other size does the
            // reverse.
            if (values.size() < 1) {
                mRecyclerView.setVisibility(View.GONE);
                empty.setVisibility(View.VISIBLE);
            } else {
                mRecyclerView.setVisibility(View.VISIBLE);
                empty.setVisibility(View.GONE);
            }
            // After half a second, once the new list is set, the search box loses focus and the
            // keyboard is set to hidden.
            new Handler().postDelayed(() -> {
                mSearchEditText.clearFocus();
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }, 500);
        }
    }

    /**
     * Loads the letters for the current filters, then the root rows for the selected letter.
     */
    private class RunTask extends AsyncTask<String, Void, Void> {
        /**
         * Starts empty so that, when no letters are found, onPostExecute still has a list to show
         * and falls back to the empty view.
         */
        ArrayList<TreeItem> values = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            ShowLoading();

        }

        @Override
        protected Void doInBackground(String... data) {
            // The resource array of letters goes to getTreeAlephbet along with the filters, and
            // the result is stored in the shared alphabet field from the background thread.
            alphabet = mDatabase.getTreeAlephbet(getResources().getStringArray(R.array.alphabet), topicID, BookID, limit, limitType);
            if (alphabet.size() < 1) {
                return null;
            }
            // alphabetSelected must be a valid index into the new alphabet; with 0, the rows for
            // the first available letter are loaded.
            values = mDatabase.getTreeViewRootData(topicID, BookID, limit, limitType, 0, alphabet.get(alphabetSelected));


            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            mAdapter = new TreeListAdapter2(TreeView2.this, values);
            mRecyclerView.setAdapter(mAdapter);
            if (mDialog != null) {
                mDialog.dismiss();
            }
            if (values.size() < 1) {
                mRecyclerView.setVisibility(View.GONE);
                empty.setVisibility(View.VISIBLE);
            } else {
                mRecyclerView.setVisibility(View.VISIBLE);
                empty.setVisibility(View.GONE);
            }
            new Handler().postDelayed(() -> {
                mSearchEditText.clearFocus();
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }, 500);
            // Runs after every load; setHelp shows at most one prompt, chosen from those not yet
            // recorded.
            setHelp();
        }
    }


}
