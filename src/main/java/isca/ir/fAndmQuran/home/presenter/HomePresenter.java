/*
 * Connects the home screen to its model. getBooks and getTopics subscribe the dashboard, acting as
 * lifecycle owner, to the model's streams and pass each list to its receive callback.
 */
package isca.ir.fAndmQuran.home.presenter;

import androidx.lifecycle.LiveData;

import isca.ir.fAndmQuran.home.Dashboard;
import isca.ir.fAndmQuran.home.model.HomeModel;

public class HomePresenter {

    private Dashboard dashboard;
    private HomeModel homeModel;


    public HomePresenter(Dashboard dashboard, HomeModel homeModel) {
        this.dashboard = dashboard;
        this.homeModel = homeModel;
    }

    public void getBooks() {
        homeModel.getBooks().observe(dashboard, bookItems -> dashboard.receiveBooks(bookItems));
    }

    public void getTopics() {
        homeModel.getTopics().observe(dashboard, topicItems -> dashboard.receiveTopics(topicItems));
    }

    /**
     * Returns the stream without observing it, so the caller chooses the observer and how long it
     * lives.
     */
    public LiveData<String> getData(int bookId, int topicId) {
        return homeModel.getData(bookId, topicId);
    }

}
