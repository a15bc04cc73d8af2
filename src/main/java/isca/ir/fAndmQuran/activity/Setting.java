/*
 * Builds the font radio buttons at runtime from two resource arrays read side by side: names[i]
 * labels keys[i], so the arrays must be the same length. Each click stores its key under "font"
 * and passes it to G.InitTypeFace.
 */
package isca.ir.fAndmQuran.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import isca.ir.fAndmQuran.G;
import isca.ir.fAndmQuran.ParentActivity;
import isca.ir.fAndmQuran.R;

/**
 * Font choice: one radio button per font key of G.InitTypeFace; the choice is kept in the "font"
 * preference and applied at once.
 */
public class Setting extends ParentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        findViewById(R.id.menu_icon).setVisibility(View.INVISIBLE);
        findViewById(R.id.back).setOnClickListener(view -> finish());

        RadioGroup fonts = findViewById(R.id.fonts);
        String[] keys = getResources().getStringArray(R.array.font_keys);
        String[] names = getResources().getStringArray(R.array.font_names);
        // "def" is the fallback when no font was saved. Only the button whose key equals the saved
        // value starts checked.
        String saved = G.sharedPreferences.getString("font", "def");
        for (int i = 0; i < keys.length; i++) {
            RadioButton font = new RadioButton(this);
            font.setText(names[i]);
            font.setTypeface(G.mTypeface);
            fonts.addView(font);
            font.setChecked(keys[i].equals(saved));
            // The key is copied to a local because the lambda cannot capture the changing loop
            // index i.
            String key = keys[i];
            font.setOnClickListener(view -> {
                // apply() writes the preference asynchronously. The typeface is rebuilt right
                // after, without waiting for the write.
                G.sharedPreferences.edit().putString("font", key).apply();
                G.InitTypeFace(this, key);
            });
        }
    }
}
