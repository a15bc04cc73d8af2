/*
 * Hands the home screen's data work to HomePresenter over HomeModel, with this activity as the
 * HomeIface that receives the results. Books and topics arrive through separate callbacks that
 * feed the same GetDataView. Each callback passes null for the list it does not carry, so the view
 * must accept either list alone and in either order.
 */
package isca.ir.fAndmQuran.home;

import android.os.Bundle;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import isca.ir.fAndmQuran.G;
import isca.ir.fAndmQuran.ParentActivity;
import isca.ir.fAndmQuran.R;
import isca.ir.fAndmQuran.home.iFace.HomeIface;
import isca.ir.fAndmQuran.home.model.BookItem;
import isca.ir.fAndmQuran.home.model.HomeModel;
import isca.ir.fAndmQuran.home.model.TopicItem;
import isca.ir.fAndmQuran.home.presenter.HomePresenter;
import isca.ir.fAndmQuran.home.view.GetDataView;
import isca.ir.fAndmQuran.home.view.ShowDataView;
import isca.ir.fAndmQuran.home.view.ShowMainPage;

import java.util.ArrayList;

/**
 * Home screen: the drawer menu, the download box fed by the web service, the topics of the home
 * page and the browse tabs.
 */
public class Dashboard extends ParentActivity implements HomeIface {
    DrawerLayout drawer;
    GetDataView getDataView;
    HomePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        drawer = findViewById(R.id.drawer);
        // The drawer menu is wired to this activity before the menu icon is told to open the
        // drawer.
        G.setMenuItem(drawer, findViewById(R.id.menu), this);
        findViewById(R.id.menu_icon).setOnClickListener(view -> drawer.openDrawer(GravityCompat.START));
        // INVISIBLE rather than GONE keeps the back icon's space in the toolbar while offering no
        // back target on the home screen.
        findViewById(R.id.back).setVisibility(View.INVISIBLE);
        getDataView = findViewById(R.id.get_data);
        ((ShowMainPage) findViewById(R.id.main_page)).setActivity(this);
        ((ShowDataView) findViewById(R.id.show_data_view)).setActivity(this);

        // The presenter must exist before the two requests below, because their callbacks hand it
        // on to GetDataView.
        presenter = new HomePresenter(this, new HomeModel(this));
        presenter.getBooks();
        presenter.getTopics();
    }

    @Override
    public void receiveBooks(ArrayList<BookItem> items) {
        // The presenter is passed along so the view can make its own later requests through it.
        getDataView.setData(this, items, null, presenter);
    }

    @Override
    public void receiveTopics(ArrayList<TopicItem> items) {
        getDataView.setData(this, null, items, presenter);
    }
}
