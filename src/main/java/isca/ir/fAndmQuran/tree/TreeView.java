/*
 * Shows the tree entries for one book, limit or topic, chosen by the "type" and "id" extras,
 * filtered to one starting letter at a time. RunTask first loads the letters that have entries,
 * then the entries for the selected letter, off the main thread, swaps in a new TreeListAdapter,
 * toggles the empty view and may start the help prompts. SearchTask does the same for a typed
 * query. Both tasks show a loading dialog first and dismiss it when they finish. The A-to-Z dialog
 * lists the letters RunTask has loaded and reruns RunTask for the one tapped, so it needs that
 * first load to have filled alphabet.
 */
package isca.ir.fAndmQuran.tree;

import Adapter.TreeListAdapter;

import DataBase.Database;

import Helper.TreeItem;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;

import isca.ir.fAndmQuran.G;
import isca.ir.fAndmQuran.R;
import isca.ir.fAndmQuran.home.Dashboard;

import java.util.ArrayList;
import java.util.List;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

public class TreeView extends AppCompatActivity {
    public TreeListAdapter mAdapter;
    GridLayoutManager mLayoutManager;
    RecyclerView mRecyclerView;
    public EditText mSearchEditText;
    Dialog mDialog;
    Database mDatabase;
    /**
     * The id from the extras, passed as a string to the book, limit and topic queries.
     */
    String id;
    ImageView AtoZ, search;
    TextView empty;
    /**
     * "book", "limit" or "topic" picks the query in RunTask; any other value matches no case and
     * leaves the list empty.
     */
    String type;
    /**
     * Compared case-insensitively with "sure"; any other value, including the "" default, takes
     * the other branch of the limit queries.
     */
    String sureJoze;

    /**
     * Passed to both tasks; SearchTask parses it with Integer.valueOf, so it must hold a whole
     * number, while RunTask ignores it.
     */
    String itemClick = "0";

    /**
     * Stays null until RunTask's first background run assigns it.
     */
    ArrayList<String> alphabet;
    /**
     * Index into alphabet; 0 means the first letter of whatever list was last loaded.
     */
    int alphabetSelected = 0;

    int pageNumber = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_tree_view);
        // Keeps the keyboard hidden when the screen opens, even though the search box is present.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The "type", "id" and "sure_joze" extras are read with no null check on the extras
        // bundle, while the check for "itemClick" below makes one.
        type = getIntent().getExtras().getString("type");
        sureJoze = getIntent().getExtras().getString("sure_joze", "");
        id = getIntent().getExtras().getString("id");
        mDatabase = Database.getInstance(this);
        AtoZ = this.findViewById(R.id.atoz);
        this.findViewById(R.id.menu_icon).setVisibility(View.INVISIBLE);
        this.findViewById(R.id.back).setOnClickListener(view -> this.finish());
        mRecyclerView = this.findViewById(R.id.tree_view_list);
        mSearchEditText = this.findViewById(R.id.search_edit);
        search = this.findViewById(R.id.search);
        empty = this.findViewById(R.id.empty_view);
        mSearchEditText.setTypeface(G.mTypeface);
        empty.setTypeface(G.mTypeface);
        mLayoutManager = new GridLayoutManager(this, 1);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(false);
        // Sets an empty adapter so the list has one before the first load finishes.
        ArrayList<TreeItem> arrayList = new ArrayList<>();
        mAdapter = new TreeListAdapter(this, arrayList, type);
        mRecyclerView.setAdapter(mAdapter);
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getString("itemClick") != null)
            itemClick = getIntent().getExtras().getString("itemClick");
        // First load, for the letter at index 0.
        new RunTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, itemClick);
        // Search runs only when the trimmed text has two or more characters, and an empty box
        // reloads the letter view; for example " a " trims to one character and does nothing.
        // Returning true consumes the editor action.
        mSearchEditText.setOnEditorActionListener((textView, i, keyEvent) -> {
            String str = mSearchEditText.getText().toString().trim();
            if (str.length() > 1) {
                new SearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, itemClick, str);
            } else if (str.length() == 0) {
                new RunTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, itemClick);
            }
            return true;
        });
        // The search icon follows the same length rules as the keyboard action.
        search.setOnClickListener(view -> {
            String s = mSearchEditText.getText().toString().trim();
            if (s.length() > 1) {
                new SearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, itemClick, s);
            } else if (s.length() == 0) {
                new RunTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, itemClick);
            }
        });
        AtoZ.setOnClickListener(view -> showAtoZDialog());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen resets the page counter to 0.
        pageNumber = 0;
    }

    /**
     * Shows at most one prompt per call: the A-to-Z help if its view id is not yet stored in
     * preferences, otherwise the tree help on the view with id R.id.id if that is not yet stored.
     * It runs after every RunTask, so it stops once both ids are stored.
     */
    public void setHelp() {

        if (!G.getFromPref(AtoZ.getId())) {
            showInteractivSearch(AtoZ, getResources().getString(R.string.a_help), 1);
        } else if (!G.getFromPref(R.id.id)) {
            showInteractivSearch(this.findViewById(R.id.id), getResources().getString(R.string.tree_help), 2);
        }
    }

    /**
     * steps tells which prompt this is: finishing step 1 chains to the tree prompt as step 2, step
     * 2 ends the chain, and step 0 would begin at the A-to-Z prompt.
     */
    public void showInteractivSearch(View target, String focalText, int steps) {
        new MaterialTapTargetPrompt.Builder(TreeView.this, R.style.MaterialTapTargetPromptTheme_FabTarget)
                .setTarget(target)
                .setSecondaryText(focalText)
                .setPrimaryTextTypeface(G.mTypeface)
                .setSecondaryTextTypeface(G.mTypeface)
                .setPrimaryTextGravity(Gravity.LEFT)
                .setSecondaryTextGravity(Gravity.LEFT)
                .setBackgroundColour(TreeView.this.getResources().getColor(R.color.colorPrimaryDark))
                .setFocalColour(TreeView.this.getResources().getColor(R.color.colorPrimary))
                .setPrimaryTextColour(Color.WHITE)
                .setSecondaryTextColour(Color.WHITE)
                .setBackButtonDismissEnabled(true)
                .setCaptureTouchEventOutsidePrompt(true)
                .setPromptStateChangeListener((prompt, state) -> {
                    // A focal tap or a dismissal finishes the prompt; its id is saved so it is not
                    // shown again, and the target is enabled again a second later.
                    if (state == MaterialTapTargetPrompt.STATE_DISMISSED || state == MaterialTapTargetPrompt.STATE_FOCAL_PRESSED) {
                        if (steps == 0) {
                            showInteractivSearch(AtoZ, getResources().getString(R.string.a_help), 1);
                        } else if (steps == 1) {
                            showInteractivSearch(TreeView.this.findViewById(R.id.id), getResources().getString(R.string.tree_help), 2);
                        }
                        G.addTopref(target.getId());
                        new Handler().postDelayed(() -> target.setEnabled(true), 1000);
                    }
                })
                .show();
        // Disabled so the target cannot be tapped through while its prompt is up; the listener
        // enables it again a second after the prompt finishes.
        target.setEnabled(false);
    }

    /**
     * Each call creates a new dialog and stores it in mDialog; it cannot be cancelled, so it stays
     * until a task's onPostExecute dismisses it.
     */
    public void ShowLoading() {
        mDialog = new Dialog(this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDialog.setContentView(R.layout.progress);
        mDialog.setCancelable(false);
        mDialog.show();
    }

    /**
     * Builds one 48dp square cell per loaded letter, with the current selection highlighted, in a
     * flexbox that wraps the cells into rows.
     */
    public void showAtoZDialog() {
        final Dialog dialog = new Dialog(TreeView.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.alphbet_dialog);
        FlexboxLayout flexboxLayout = dialog.findViewById(R.id.flexbox);
        for (int a = 0; a < alphabet.size(); a++) {
            TextView alphabetItem = new TextView(TreeView.this);
            alphabetItem.setWidth(G.dpToPx(48));
            alphabetItem.setHeight(G.dpToPx(48));
            alphabetItem.setGravity(Gravity.CENTER);
            alphabetItem.setText(alphabet.get(a));
            alphabetItem.setTextColor(Color.BLACK);
            alphabetItem.setTypeface(G.mTypeface);
            if (a == alphabetSelected)
                alphabetItem.setBackgroundResource(R.drawable.a_z_selected_item);
            else
                alphabetItem.setBackgroundResource(R.drawable.transparent);
            // Copied into an effectively final local so the click lambda can capture the loop
            // index.
            int finalA = a;
            alphabetItem.setOnClickListener(view -> {
                this.alphabetSelected = finalA;
                // A new letter starts from page 0 and reloads the list with the same itemClick.
                pageNumber = 0;
                new RunTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, itemClick);
                dialog.dismiss();
            });
            flexboxLayout.addView(alphabetItem);
        }
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // After the normal back action, Dashboard is started unless it is already at the bottom of
        // one of the app's tasks.
        super.onBackPressed();
        boolean inBack = false;
        ActivityManager mngr = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = mngr.getRunningTasks(Integer.MAX_VALUE);
        // Any task whose base activity is Dashboard sets inBack; later matches leave it true, so
        // scanning every task gives the same result as stopping at the first.
        for (ActivityManager.RunningTaskInfo task : taskList) {
            if (task.baseActivity != null && task.baseActivity.getClassName().equals(Dashboard.class.getName())) {
                inBack = true;
            }
        }
        if (!inBack)
            this.startActivity(new Intent(this, Dashboard.class));
    }

    /**
     * Its String parameters are not read; values starts as an empty list, so an early return or an
     * unmatched type reaches onPostExecute with zero entries and shows the empty view.
     */
    private class RunTask extends AsyncTask<String, Void, Void> {
        ArrayList<TreeItem> values = new ArrayList<>();

        protected void onPreExecute() {
            TreeView.this.ShowLoading();
        }

        protected Void doInBackground(String... params) {
            // The general letter list decides whether anything loads at all; for limit and topic
            // it is then replaced by a list scoped to the id, which has the same early return when
            // empty.
            alphabet = mDatabase.getTreeAlephbet(getResources().getStringArray(R.array.alphabet));
            if (alphabet.size() < 1)
                return null;
            switch (type) {
                case "book":
                    // The letter comes from the index, so with alphabetSelected 2 the entries for
                    // the third loaded letter are fetched.
                    values = mDatabase.getTreeViewRootBooks(id, 0, alphabet.get(alphabetSelected));
                    break;
                case "limit":
                    alphabet = mDatabase.getTreeAlephbet(sureJoze.equalsIgnoreCase("sure"), id, getResources().getStringArray(R.array.alphabet));
                    if (alphabet.size() < 1)
                        return null;
                    values = mDatabase.getTreeViewRootQuran(sureJoze.equalsIgnoreCase("sure"), id, 0, alphabet.get(alphabetSelected));
                    break;
                case "topic":
                    alphabet = mDatabase.getTreeAlephbetTopics(getResources().getStringArray(R.array.alphabet), id);
                    if (alphabet.size() < 1)
                        return null;
                    values = mDatabase.getTreeViewRootTopics(id, 0, alphabet.get(alphabetSelected));
                    break;
            }


            return null;
        }

        protected void onPostExecute(Void result) {
            // A new adapter replaces the old one on every load instead of updating its data.
            mAdapter = new TreeListAdapter(TreeView.this, values, type);
            mRecyclerView.setAdapter(mAdapter);
            if (mDialog != null)
                mDialog.dismiss();
            if (values.size() < 1) {
                mRecyclerView.setVisibility(View.GONE);
                empty.setVisibility(View.VISIBLE);
            } else {
                mRecyclerView.setVisibility(View.VISIBLE);
                empty.setVisibility(View.GONE);
            }

            // After half a second, once the dialog is gone, the search box loses focus and the
            // keyboard is hidden.
            new Handler().postDelayed(() -> {
                mSearchEditText.clearFocus();
                TreeView.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }, 500);

            // Help prompts are offered only after a letter load, never after a search.
            setHelp();
        }
    }

    /**
     * Expects itemClick as params[0] and the trimmed query of two or more characters as params[1];
     * values stays null until the search assigns it.
     */
    private class SearchTask extends AsyncTask<String, Void, Void> {

        ArrayList<TreeItem> values;

        protected void onPreExecute() {
            TreeView.this.ShowLoading();
        }

        protected Void doInBackground(String... params) {
            // The 0 argument is passed the same way as in the root queries in RunTask.
            values = mDatabase.getTreeViewSearch(Integer.valueOf(params[0]), 0, params[1]);
            return null;
        }

        protected void onPostExecute(Void result) {
            mAdapter = new TreeListAdapter(TreeView.this, values, type);
            mRecyclerView.setAdapter(mAdapter);
            if (mDialog != null)
                mDialog.dismiss();
            if (values.size() < 1) {
                mRecyclerView.setVisibility(View.GONE);
                empty.setVisibility(View.VISIBLE);
            } else {
                mRecyclerView.setVisibility(View.VISIBLE);
                empty.setVisibility(View.GONE);
            }
            new Handler().postDelayed(() -> {
                mSearchEditText.clearFocus();
                TreeView.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }, 500);
        }
    }
}
