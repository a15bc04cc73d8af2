package isca.ir.fAndmQuran.home.presenter;

import androidx.lifecycle.LiveData;

import isca.ir.fAndmQuran.home.Dashboard;
import isca.ir.fAndmQuran.home.model.HomeModel;

public class HomePresenter {

    private Dashboard homeFragment;
    private HomeModel homeModel;


    public HomePresenter(Dashboard homeFragment, HomeModel homeModel) {
        this.homeFragment = homeFragment;
        this.homeModel = homeModel;
    }

    public void getBooks() {
        homeModel.getBooks().observe(homeFragment, bookItems -> homeFragment.receiveBooks(bookItems));
    }

    public void getTopics() {
        homeModel.getTopics().observe(homeFragment, topicItems -> homeFragment.receiveTopics(topicItems));
    }

    public LiveData<String> getData(int page, int pn) {
        return homeModel.getData(page, pn);
    }

}
