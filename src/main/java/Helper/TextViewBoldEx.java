/*
 * Text view that shows the bold typeface held in G. Each constructor first runs TextViewEx's
 * setup, which sets the regular typeface, and then init replaces it with the bold one.
 */
package Helper;

import android.content.Context;
import android.util.AttributeSet;

import isca.ir.fAndmQuran.G;

public class TextViewBoldEx extends TextViewEx {

    public TextViewBoldEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public TextViewBoldEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextViewBoldEx(Context context) {
        super(context);
        init();
    }

    private void init() {
        setTypeface(G.mTypefaceBold);
    }

}
