/*
 * Shows an about screen with three tab buttons that share one text view. Each tab's click handler
 * reads its own asset text file through G.readTextFromAssets, renders it as HTML into that view,
 * and restyles all three buttons so only the clicked one looks selected. onCreate wires the back
 * button and the three handlers first, then simulates a click on the first tab so its text is on
 * screen when the screen opens.
 */
package isca.ir.fAndmQuran.activity;

import Helper.TextViewEx;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import isca.ir.fAndmQuran.G;
import isca.ir.fAndmQuran.R;

/**
 * Screen with three tabs (first, mid, last) that each load an asset text file as HTML into one
 * shared text view.
 */
public class About extends AppCompatActivity {
    /**
     * The three tab buttons; each click handler restyles all three, so their look is set only by
     * the last click.
     */
    TextViewEx first, last, mid;
    TextViewEx text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        first = findViewById(R.id.first);
        last = findViewById(R.id.last);
        mid = findViewById(R.id.mid);
        text = findViewById(R.id.text);
        // The shared header's menu icon is hidden on this screen, and its back button just closes
        // the screen.
        findViewById(R.id.menu_icon).setVisibility(View.INVISIBLE);
        findViewById(R.id.back).setOnClickListener(view -> onBackPressed());
        first.setOnClickListener(v -> {
            String data=G.readTextFromAssets(getApplicationContext(),"about_app.txt");
            // Html.fromHtml turns the file's tags into styled spans, so the asset files are
            // expected to hold HTML rather than plain text.
            text.setText(Html.fromHtml(data)
                    , TextView.BufferType.SPANNABLE);
            // The clicked tab gets the selected drawable and white text, and the other two get the
            // unselected drawable and primary-colour text; the other two handlers repeat this
            // pattern for their own tab.
            first.setBackgroundResource(R.drawable.btn_click);
            first.setTextColor(Color.parseColor("#ffffff"));
            last.setBackgroundResource(R.drawable.btn_nclick);
            last.setTextColor(getResources().getColor(R.color.colorPrimary));
            mid.setBackgroundResource(R.drawable.btn_nclick);
            mid.setTextColor(getResources().getColor(R.color.colorPrimary));


        });
        mid.setOnClickListener(v -> {
            String data=G.readTextFromAssets(getApplicationContext(),"about_sazman.txt");
            text.setText(Html.fromHtml(data)
                    , TextView.BufferType.SPANNABLE);
            mid.setBackgroundResource(R.drawable.btn_click);
            mid.setTextColor(Color.parseColor("#ffffff"));
            first.setBackgroundResource(R.drawable.btn_nclick);
            first.setTextColor(getResources().getColor(R.color.colorPrimary));
            last.setBackgroundResource(R.drawable.btn_nclick);
            last.setTextColor(getResources().getColor(R.color.colorPrimary));

        });
        last.setOnClickListener(v -> {
            String data=G.readTextFromAssets(getApplicationContext(),"about_us.txt");
            text.setText(Html.fromHtml(data)
                    , TextView.BufferType.SPANNABLE);
            last.setBackgroundResource(R.drawable.btn_click);
            last.setTextColor(Color.parseColor("#ffffff"));
            first.setBackgroundResource(R.drawable.btn_nclick);
            first.setTextColor(getResources().getColor(R.color.colorPrimary));
            mid.setBackgroundResource(R.drawable.btn_nclick);
            mid.setTextColor(getResources().getColor(R.color.colorPrimary));



        });
    // This must come after the listeners are set, or the click would do nothing and the text view
    // would stay empty.
    first.performClick();
    }
}
