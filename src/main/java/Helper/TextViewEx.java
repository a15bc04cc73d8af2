/*
 * Text view that applies the shared typeface held in G from every constructor. Because init runs
 * after the AppCompatTextView constructor, it replaces any typeface that the layout attributes
 * set.
 */
package Helper;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import isca.ir.fAndmQuran.G;

public class TextViewEx extends AppCompatTextView {

    public TextViewEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public TextViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextViewEx(Context context) {
        super(context);
        init();
    }

    private void init() {
        setTypeface(G.mTypeface);
    }

}
