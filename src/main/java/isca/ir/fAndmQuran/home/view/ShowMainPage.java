package isca.ir.fAndmQuran.home.view;

import DataBase.Database;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import isca.ir.fAndmQuran.G;
import isca.ir.fAndmQuran.ParentActivity;
import isca.ir.fAndmQuran.R;
import isca.ir.fAndmQuran.home.adapter.TopicListAdapter;
import isca.ir.fAndmQuran.home.model.TopicItem;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Home page list showing the topics under G.SELECTED_TOPIC; setActivity starts the load.
 */
public class ShowMainPage extends FrameLayout {

    ParentActivity activity;
    RecyclerView list;

    Context context;

    /**
     * Own single-thread executor, so the load runs off the main thread and the result comes back
     * by postValue; it is shut down once the one load is queued, so its thread ends with it.
     */
    private ExecutorService service = Executors.newSingleThreadExecutor();

    public ShowMainPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }


    public ShowMainPage(Context context) {
        this(context, null);
        this.context = context;
    }

    public ShowMainPage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public void initView() {
        inflate(context, R.layout.cv_main_page, this);
        list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setHasFixedSize(true);
    }

    /**
     * The observer needs the activity as lifecycle owner, so loading waits until it is set.
     */
    public void setActivity(ParentActivity activity) {
        this.activity = activity;
        getFirstPageData();
    }


    private void getFirstPageData() {
        list.setLayoutManager(new LinearLayoutManager(context));
        MutableLiveData<ArrayList<TopicItem>> mainTopicItemLiveData = new MutableLiveData<>();
        service.execute(() -> mainTopicItemLiveData.postValue(Database.getInstance(activity).getTopics(G.SELECTED_TOPIC)));
        service.shutdown();
        mainTopicItemLiveData.observe(this.activity, list -> {
            // Built without a selection listener, unlike the adapter in ShowDataView2.
            TopicListAdapter adapter = new TopicListAdapter(this.activity, list);
            this.list.setAdapter(adapter);
        });
    }


}
