/*
 * Sets up the content-selection screen: back finishes the activity and the menu icon is hidden.
 * ShowDataView2 gets the activity so it can start the next screen itself.
 */
package isca.ir.fAndmQuran.home;

import android.os.Bundle;
import android.view.View;

import isca.ir.fAndmQuran.ParentActivity;
import isca.ir.fAndmQuran.R;
import isca.ir.fAndmQuran.home.view.ShowDataView2;

/**
 * Content screen: topic, book and range are picked in ShowDataView2, which opens TreeView2.
 */
public class Dashboard2 extends ParentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard2);
        findViewById(R.id.menu_icon).setVisibility(View.INVISIBLE);
        findViewById(R.id.back).setOnClickListener(view -> finish());
        ((ShowDataView2) findViewById(R.id.show_data_view)).setActivity(this);
    }
}
