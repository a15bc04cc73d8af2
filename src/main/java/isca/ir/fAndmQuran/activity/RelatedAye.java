/*
 * Shows a text received in the "itemClick" extra above a list. The text is split on "##" into the
 * main text and an optional added line. onCreate creates three database helpers, fills the text
 * views, and starts RunTask. RunTask shows a progress dialog before it runs, then after it runs
 * attaches a new list adapter built from its `values` and dismisses the dialog.
 */
package isca.ir.fAndmQuran.activity;

import Adapter.CententListAdapter;

import DataBase.BookDatabase;
import DataBase.CyclopediaDatabase;
import DataBase.SubjectDatabase;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import isca.ir.fAndmQuran.G;
import isca.ir.fAndmQuran.R;

import java.util.ArrayList;

public class RelatedAye extends AppCompatActivity {
    TextView mAye, add;
    BookDatabase mBookDatabase;
    CyclopediaDatabase mCyclopediaDatabase;
    SubjectDatabase mSubjectDatabase;
    GridLayoutManager mLayoutManager;
    RecyclerView mRecyclerView;
    public CententListAdapter mAdapter;
    /**
     * Holds the raw "itemClick" extra; LoadAye splits it.
     */
    public String RelatedAye = "";
    Dialog mDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_related_view);
        mBookDatabase = new BookDatabase(this);
        mCyclopediaDatabase = new CyclopediaDatabase(this);
        mSubjectDatabase = new SubjectDatabase(this);

        RelatedAye= getIntent().getStringExtra("itemClick");
        mRecyclerView = findViewById(R.id.related_view_list);
        mAye = findViewById(R.id.aye);

        add = findViewById(R.id.aye_add);

        // Both text views use the app's separate typeface for this kind of text, kept in
        // G.mAyeTypeface.
        mAye.setTypeface(G.mAyeTypeface);
        add.setTypeface(G.mAyeTypeface);
        mLayoutManager = new GridLayoutManager(this, 1);
        mLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(false);
        LoadAye();
        new RunTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    public void LoadAye() {
        // For "a##b", content[0] is "a" and content[1] is "b". Without "##", only the main text is
        // set and the second view keeps its layout text.
        String[] content = RelatedAye.split("##");
        SpannableString sb = new SpannableString(content[0]);
        mAye.setTypeface(G.mAyeTypeface);
        mAye.setLineSpacing(1f, 1.5f);
        mAye.setText(sb, TextView.BufferType.SPANNABLE);
        if (content.length > 1)
            add.setText(content[1]);

    }

    private class RunTask extends AsyncTask<Void, Void, Void> {
        ArrayList<Object> values;

        @Override
        protected Void doInBackground(Void... arg0) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread, so the adapter can be attached to the RecyclerView here.
            mAdapter = new CententListAdapter(RelatedAye.this, values);
            mRecyclerView.setAdapter(mAdapter);
            // mDialog is set by ShowLoading in onPreExecute; the null check only guards the
            // dismiss.
            if (mDialog != null)
                mDialog.dismiss();
        }


        @Override
        protected void onPreExecute() {
            ShowLoading();
        }
    }

    /**
     * The dialog cannot be cancelled by the user and is kept in mDialog so that the task can close
     * it when it finishes.
     */
    public void ShowLoading() {
        mDialog = new Dialog(this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        mDialog.setContentView(R.layout.progress);
        mDialog.setCancelable(false);
        mDialog.show();
    }


}
