/*
 * A three-step picker in which the topics, books and limits labels act as tabs that fill one
 * RecyclerView with topic, book or limit entries. Each list is read from Database on a single
 * background thread and handed to the main thread through a fresh MutableLiveData observed with
 * the activity's lifecycle. Picking a topic or a book stores it and jumps to the limits tab, and
 * picking a limit or pressing the show-data button starts TreeView2 with the choices as extras.
 * setActivity must be called after construction, since it supplies the lifecycle owner and
 * database context, wires the listeners and opens the topics tab. The selectedTopic, selectedBook
 * and selectedLimit fields carry the choices between tabs, and each tab click resets the choices
 * made at or after its own step.
 */
package isca.ir.fAndmQuran.home.view;

import DataBase.Database;

import Helper.TextViewEx;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import isca.ir.fAndmQuran.G;
import isca.ir.fAndmQuran.ParentActivity;
import isca.ir.fAndmQuran.R;
import isca.ir.fAndmQuran.home.adapter.BookListAdapter;
import isca.ir.fAndmQuran.home.adapter.LimitJozeListAdapter;
import isca.ir.fAndmQuran.home.adapter.LimitListAdapter;
import isca.ir.fAndmQuran.home.adapter.TopicListAdapter;
import isca.ir.fAndmQuran.home.iFace.SelectedListener;
import isca.ir.fAndmQuran.home.model.BookItem;
import isca.ir.fAndmQuran.home.model.LimitItem;
import isca.ir.fAndmQuran.home.model.SelectedLimitItem;
import isca.ir.fAndmQuran.home.model.TopicItem;
import isca.ir.fAndmQuran.tree.TreeView2;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ShowDataView2 extends FrameLayout implements View.OnClickListener, SelectedListener {

    ParentActivity activity;
    RadioGroup radioGroup;
    RadioButton sure, joz, full;
    TextViewEx topics, books, limits;
    RecyclerView list;
    FloatingActionButton showData;

    /**
     * The book starts as a fixed default (id 239 with a fixed title), so the limits tab and the
     * show-data button work without visiting the books tab; only selectedTopic has to be set
     * first.
     */
    BookItem selectedBook;
    TopicItem selectedTopic;
    SelectedLimitItem selectedLimit;

    Context context;

    /**
     * Runs database reads one at a time in the order they are queued, so a load started by a later
     * tab finishes after one started earlier.
     */
    private ExecutorService service = Executors.newSingleThreadExecutor();

    /**
     * All constructors chain here, and context is stored before initView because inflate needs it.
     */
    public ShowDataView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }


    public ShowDataView2(Context context) {
        this(context, null);
        this.context = context;
    }

    public ShowDataView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public void initView() {
        // Only finds and styles the child views; no listeners are attached until setActivity, so
        // taps before then do nothing.
        inflate(context, R.layout.cv_show_data2, this);
        selectedBook = new BookItem();
        selectedBook.setId(239);
        selectedBook.setTitle("فرهنگ قرآن");
        radioGroup = findViewById(R.id.group);
        sure = findViewById(R.id.sure);
        joz = findViewById(R.id.joze);
        full = findViewById(R.id.full);
        showData = findViewById(R.id.show_data);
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
        showData.setOnClickListener(this);
        // Switching between sure and joze reloads the limit list in the matching form; full only
        // hides the list and leaves its adapter in place.
        radioGroup.setOnCheckedChangeListener((radioGroup, i) -> {
            switch (i) {
                case R.id.sure:
                    list.setVisibility(View.VISIBLE);
                    goToLimits(true);
                    break;
                case R.id.joze:
                    list.setVisibility(View.VISIBLE);
                    goToLimits(false);
                    break;
                case R.id.full:
                    list.setVisibility(View.INVISIBLE);
                    break;
            }
        });
        // Opens the topics tab through the same click path a user takes, which also starts the
        // topic load.
        topics.performClick();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.books:
                // The books tab needs a chosen topic; without one a toast is shown and no state or
                // view changes.
                if (null == selectedTopic) {
                    Toast.makeText(context, context.getString(R.string.topic_not_selected), Toast.LENGTH_SHORT).show();
                    break;
                }
                // Every tab branch first resets all three labels to the unselected look and then
                // highlights its own label.
                topics.setBackground(getResources().getDrawable(R.drawable.btn_shape_white));
                books.setBackground(getResources().getDrawable(R.drawable.btn_shape_white));
                limits.setBackground(getResources().getDrawable(R.drawable.btn_shape_white));
                topics.setTextColor(Color.parseColor("#333333"));
                books.setTextColor(Color.parseColor("#333333"));
                limits.setTextColor(Color.parseColor("#333333"));
                radioGroup.setVisibility(View.GONE);
                books.setBackground(getResources().getDrawable(R.drawable.btn_shape));
                books.setTextColor(Color.WHITE);
                // The load is only queued here, while the state reset below happens at once on the
                // main thread, so the default book is in place before the list appears and stays
                // until a book is picked.
                goToBooks();
                selectedLimit = null;
                selectedBook = new BookItem();
                selectedBook.setId(239);
                selectedBook.setTitle("فرهنگ قرآن");
                break;
            case R.id.limits:
                if (null == selectedTopic) {
                    Toast.makeText(context, context.getString(R.string.topic_not_selected), Toast.LENGTH_SHORT).show();
                    break;
                }
                if (null == selectedBook) {
                    Toast.makeText(context, context.getString(R.string.book_not_selected), Toast.LENGTH_SHORT).show();
                    break;
                }
                topics.setBackground(getResources().getDrawable(R.drawable.btn_shape_white));
                books.setBackground(getResources().getDrawable(R.drawable.btn_shape_white));
                limits.setBackground(getResources().getDrawable(R.drawable.btn_shape_white));
                topics.setTextColor(Color.parseColor("#333333"));
                books.setTextColor(Color.parseColor("#333333"));
                limits.setTextColor(Color.parseColor("#333333"));
                radioGroup.setVisibility(View.VISIBLE);
                limits.setBackground(getResources().getDrawable(R.drawable.btn_shape));
                limits.setTextColor(Color.WHITE);
                // Uses whichever of sure or joze is checked; with neither checked the joze adapter
                // is used, and if full is checked the list stays hidden because this branch does
                // not change its visibility.
                goToLimits(sure.isChecked());
                selectedLimit = null;
                break;
            case R.id.show_data:
                if (null == selectedTopic) {
                    Toast.makeText(context, context.getString(R.string.topic_not_selected), Toast.LENGTH_SHORT).show();
                    break;
                }
                if (null == selectedBook) {
                    Toast.makeText(context, context.getString(R.string.book_not_selected), Toast.LENGTH_SHORT).show();
                    break;
                }
                // With no specific limit picked, type 2 and number 0 are sent as the limit.
                SelectedLimitItem item = new SelectedLimitItem();
                item.setType(2);
                item.setNumber(0);
                onLimitSelectedListener(item);
                break;
            case R.id.topics:
                topics.setBackground(getResources().getDrawable(R.drawable.btn_shape_white));
                books.setBackground(getResources().getDrawable(R.drawable.btn_shape_white));
                limits.setBackground(getResources().getDrawable(R.drawable.btn_shape_white));
                topics.setTextColor(Color.parseColor("#333333"));
                books.setTextColor(Color.parseColor("#333333"));
                limits.setTextColor(Color.parseColor("#333333"));
                radioGroup.setVisibility(View.GONE);
                topics.setBackground(getResources().getDrawable(R.drawable.btn_shape));
                topics.setTextColor(Color.WHITE);
                goToTopics();
                // Returning to topics clears the topic and limit and puts back the default book,
                // so the flow starts over.
                selectedTopic = null;
                selectedBook = new BookItem();
                selectedBook.setId(239);
                selectedBook.setTitle("فرهنگ قرآن");
                selectedLimit = null;
                break;
        }
    }

    /**
     * Each call makes a new LiveData and observer tied to the activity's lifecycle; the background
     * read posts once, and the observer builds the adapter on the main thread once the activity is
     * at least started.
     */
    private void goToTopics() {
        list.setLayoutManager(new LinearLayoutManager(context));
        MutableLiveData<ArrayList<TopicItem>> mainTopicItemLiveData = new MutableLiveData<>();
        service.execute(() -> mainTopicItemLiveData.postValue(Database.getInstance(activity).getTopics()));
        mainTopicItemLiveData.observe(this.activity, list -> {
            TopicListAdapter adapter = new TopicListAdapter(this.activity, list, this);
            this.list.setAdapter(adapter);
        });
    }


    /**
     * Same load-and-observe pattern as goToTopics, for the book list.
     */
    private void goToBooks() {
        list.setLayoutManager(new LinearLayoutManager(context));
        MutableLiveData<ArrayList<BookItem>> bookItemLiveData = new MutableLiveData<>();
        service.execute(() -> bookItemLiveData.postValue(Database.getInstance(activity).getBooks()));
        bookItemLiveData.observe(this.activity, list -> {
            BookListAdapter adapter = new BookListAdapter(this.activity, list, this);
            this.list.setAdapter(adapter);
        });
    }

    /**
     * When true, the database limits are shown in a four-column grid after they load; when false,
     * LimitJozeListAdapter is set at once with no database read here. The parameter hides the sure
     * radio-button field.
     */
    private void goToLimits(boolean sure) {
        list.setLayoutManager(new GridLayoutManager(context, 4));
        MutableLiveData<ArrayList<LimitItem>> limitItemLiveData = new MutableLiveData<>();
        if (sure) {
            service.execute(() -> limitItemLiveData.postValue(Database.getInstance(activity).getLimits()));
            limitItemLiveData.observe(this.activity, list -> {
                LimitListAdapter adapter = new LimitListAdapter(this.activity, list, this);
                this.list.setAdapter(adapter);
            });
        } else {
            this.list.setAdapter(new LimitJozeListAdapter(this.activity, this));
        }
    }

    @Override
    public void onTopicSelectedListener(TopicItem topicItem) {
        selectedTopic = topicItem;
        limits.performClick();
    }

    @Override
    public void onBookSelectedListener(BookItem bookItem) {
        selectedBook = bookItem;
        limits.performClick();
    }

    @Override
    public void onLimitSelectedListener(SelectedLimitItem limitItem) {
        // Both selectedTopic and selectedBook must be set before this is called, because their ids
        // are read here.
        selectedLimit = limitItem;
        Intent intent = new Intent(context, TreeView2.class);
        intent.putExtra("topic", "" +selectedTopic.getId());
        // All extras are sent as strings.
        intent.putExtra("book", "" + selectedBook.getId());
        intent.putExtra("limit", "" +  selectedLimit.getNumber());
        intent.putExtra("limit_type", "" +  selectedLimit.getType());
        context.startActivity(intent);
    }
}
