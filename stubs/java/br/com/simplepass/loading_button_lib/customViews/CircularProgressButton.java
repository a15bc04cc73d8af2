// Stand-in for the loading-button library (no registry serves it): a button that, between
// startAnimation and revertAnimation, is disabled and shows "…" instead of its text.
package br.com.simplepass.loading_button_lib.customViews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class CircularProgressButton extends AppCompatButton {

    private CharSequence idleText;

    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Unlike the library, which morphs into a spinning circle, this stub only disables the button
     * and shows "…".
     */
    public void startAnimation() {
        if (idleText == null)
            idleText = getText();
        setEnabled(false);
        setText("…");
    }

    public void revertAnimation() {
        if (idleText != null)
            setText(idleText);
        idleText = null;
        setEnabled(true);
    }
}
