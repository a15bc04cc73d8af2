package isca.ir.fAndmQuran.home.model;

import Helper.GsonBuilder;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;

import service.ResultModel;
import service.WebService;

/**
 * Data model for the home screen - handles API calls for books, topics, and data URLs
 */
public class HomeModel {

    private ExecutorService executor;
    private Context context;

    public HomeModel(Context context) {
        // A single thread runs requests one at a time in submission order, so a slow call delays
        // those queued after it.
        executor = Executors.newSingleThreadExecutor();
        this.context = context;
    }

    /**
     * Returns at once. The list is posted later from the worker thread, and any reply that is not
     * a JSON array posts an empty list, never null.
     */
    public LiveData<ArrayList<BookItem>> getBooks() {
        MutableLiveData<ArrayList<BookItem>> result = new MutableLiveData<>();

        executor.submit(() -> {
            Type listType = new TypeToken<ArrayList<BookItem>>() {}.getType();

            Object obj = WebService.getInstance(context).getBooks();

            // Gson parses the array's text into BookItem objects through the TypeToken, since a
            // generic list type cannot be passed as a class.
            if (obj instanceof JSONArray)
                result.postValue(GsonBuilder.getInstance().fromJson(obj.toString(), listType));
            else
                result.postValue(new ArrayList<>());
        });

        return result;
    }

    /**
     * Returns at once and posts an empty list when the reply is not a JSON array.
     */
    public LiveData<ArrayList<TopicItem>> getTopics() {
        MutableLiveData<ArrayList<TopicItem>> result = new MutableLiveData<>();

        executor.submit(() -> {
            Type listType = new TypeToken<ArrayList<TopicItem>>() {}.getType();

            Object obj = WebService.getInstance(context).getTopics();

            if (obj instanceof JSONArray)
                result.postValue(GsonBuilder.getInstance().fromJson(obj.toString(), listType));
            else
                result.postValue(new ArrayList<>());
        });

        return result;
    }

    /**
     * Posts the "Url" of the first entry in the result data. A JSON error, or a reply that is not
     * a ResultModel (a failed call), posts "".
     */
    public LiveData<String> getData(int bookId, int topicId) {
        MutableLiveData<String> result = new MutableLiveData<>();

        executor.submit(() -> {
            Object obj = WebService.getInstance(context).getData(bookId, topicId);

            if(obj instanceof ResultModel){
                try {
                    ResultModel resultModel = (ResultModel) obj;
                    // The data is read at index 0. An empty array throws JSONException and leads
                    // to "".
                    String data = resultModel.getData().getJSONObject(0).getString("Url");
                    result.postValue(data);
                } catch (JSONException e) {
                    result.postValue("");
                }
            } else
                result.postValue("");
        });

        return result;
    }

}
