/*
 * Inflates one pager page and fills its body with the note whose id is in the "ID" argument,
 * rendered from HTML in G's typeface.
 */
package isca.ir.fAndmQuran.frag;

import DataBase.Database;

import Helper.DescriptionItem;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import isca.ir.fAndmQuran.G;
import isca.ir.fAndmQuran.R;

/**
 * One page of Description's pager: the note whose id is the "ID" argument, as HTML.
 */
public class pagerFrgment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pager, container, false);
        TextView body = view.findViewById(R.id.body);
        body.setTypeface(G.mTypeface);
        // The query runs on the UI thread. The text is set once per returned row, so the last row
        // wins when there are several, and with none the body keeps its layout text.
        for (DescriptionItem item : Database.getInstance(getActivity()).GetContentWithID(getArguments().getString("ID")))
            body.setText(Html.fromHtml(item.Description));
        return view;
    }
}
