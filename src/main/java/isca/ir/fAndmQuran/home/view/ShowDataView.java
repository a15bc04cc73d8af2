/*
 * Shows three tabs, topics, books and limits, each filling one RecyclerView from the local
 * database. A tab click restyles the buttons and calls a loader. The loader queries the database
 * on a single background thread and posts the result to a fresh MutableLiveData, whose observer
 * sets the matching adapter. setActivity must be called before any tab is used, because the
 * loaders use the activity both as database context and as lifecycle owner; it ends by selecting
 * the topics tab. The limits tab shows a radio group that chooses between the sure list from the
 * database and a joz adapter.
 */
package isca.ir.fAndmQuran.home.view;

import DataBase.Database;

import Helper.TextViewEx;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import isca.ir.fAndmQuran.G;
import isca.ir.fAndmQuran.ParentActivity;
import isca.ir.fAndmQuran.R;
import isca.ir.fAndmQuran.home.adapter.BookListAdapter;
import isca.ir.fAndmQuran.home.adapter.LimitJozeListAdapter;
import isca.ir.fAndmQuran.home.adapter.LimitListAdapter;
import isca.ir.fAndmQuran.home.adapter.TopicListAdapter;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ShowDataView extends FrameLayout implements View.OnClickListener {

    TextViewEx topics, books, limits;
    RecyclerView list;
    RadioButton sure, joz;
    RadioGroup radioGroup;
    Context context;
    ParentActivity activity;
    /**
     * One thread runs the queries one at a time, in the order they are submitted, off the main
     * thread.
     */
    private ExecutorService service = Executors.newSingleThreadExecutor();

    public ShowDataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }


    public ShowDataView(Context context) {
        this(context, null);
        this.context = context;
    }

    public ShowDataView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public void initView() {
        inflate(context, R.layout.cv_show_data, this);
        radioGroup = findViewById(R.id.group);
        sure = findViewById(R.id.sure);
        joz = findViewById(R.id.joze);
        sure.setTypeface(G.mTypeface);
        joz.setTypeface(G.mTypeface);
        topics = findViewById(R.id.topics);
        books = findViewById(R.id.books);
        limits = findViewById(R.id.limits);
        list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setHasFixedSize(true);
    }

    public void setActivity(ParentActivity activity) {
        this.activity = activity;
        topics.setOnClickListener(this);
        books.setOnClickListener(this);
        limits.setOnClickListener(this);
        // Changing the radio choice reloads the limits list directly. The listener is set here
        // rather than in initView because the loaders need activity.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {

                case R.id.sure: {
                    goToLimits(true);
                    break;
                }
                case R.id.joze: {
                    goToLimits(false);
                    break;
                }

            }


        });
        // Triggers onClick for topics, so the first tab is highlighted and its list loaded once
        // the activity is known.
        topics.performClick();
    }

    @Override
    public void onClick(View view) {

        // All three buttons are reset to the unselected look before the clicked one is
        // highlighted, so only the clicked one appears selected.
        topics.setBackground(getResources().getDrawable(R.drawable.btn_shape_white));
        books.setBackground(getResources().getDrawable(R.drawable.btn_shape_white));
        limits.setBackground(getResources().getDrawable(R.drawable.btn_shape_white));

        topics.setTextColor(Color.parseColor("#333333"));
        books.setTextColor(Color.parseColor("#333333"));
        limits.setTextColor(Color.parseColor("#333333"));

        switch (view.getId()) {

            case R.id.books: {
                radioGroup.setVisibility(GONE);
                books.setBackground(getResources().getDrawable(R.drawable.btn_shape));
                books.setTextColor(Color.WHITE);
                goToBooks();
                break;
            }
            case R.id.topics: {
                radioGroup.setVisibility(GONE);
                topics.setBackground(getResources().getDrawable(R.drawable.btn_shape));
                topics.setTextColor(Color.WHITE);
                goToTopics();
                break;
            }
            case R.id.limits: {
                radioGroup.setVisibility(VISIBLE);
                limits.setBackground(getResources().getDrawable(R.drawable.btn_shape));
                limits.setTextColor(Color.WHITE);
                // The radio group's current choice decides the list. With neither button checked,
                // isChecked is false and the joz adapter is shown.
                goToLimits(sure.isChecked());
                break;
            }

        }
    }

    private void goToTopics() {
        list.setLayoutManager(new LinearLayoutManager(context));
        // postValue hands the list from the worker thread to the main thread, where the observer,
        // tied to the activity's lifecycle, sets the adapter.
        MutableLiveData<ArrayList> res = new MutableLiveData<>();
        service.execute(() -> res.postValue(Database.getInstance(activity).getTopics()));
        res.observe(activity, list -> {
            this.list.setAdapter(new TopicListAdapter(activity, list));
        });

    }

    private void goToBooks() {
        list.setLayoutManager(new LinearLayoutManager(context));
        MutableLiveData<ArrayList> res = new MutableLiveData<>();
        service.execute(() -> res.postValue(Database.getInstance(activity).getBooks()));
        res.observe(activity, list -> {
            this.list.setAdapter(new BookListAdapter(activity, list));
        });
    }

    private void goToLimits(boolean isSure) {

        // Limits are laid out four per row, while the other tabs switch back to a linear list.
        list.setLayoutManager(new GridLayoutManager(context, 4));
        MutableLiveData<ArrayList> res = new MutableLiveData<>();
        if (isSure) {
            service.execute(() -> res.postValue(Database.getInstance(activity).getLimits()));
            res.observe(activity, list -> {
                this.list.setAdapter(new LimitListAdapter(activity, list));
            });
        } else {
            // The joz adapter gets no data from this method and is set at once, without using the
            // background thread.
            list.setAdapter(new LimitJozeListAdapter(activity));
        }
    }
}
