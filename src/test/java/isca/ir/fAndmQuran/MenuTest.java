/*
 * Checks the Dashboard drawer menu, the Setting font choice, the About tabs and the static text
 * and number helpers on G, under Robolectric. The drawer test opens the drawer, clicks each menu
 * row and compares the next started intent with a table of screens. A null slot in that table
 * marks the share row, whose chooser text is rebuilt and compared. The font test reads
 * G.mTypeface, which Setting, Splash and G.InitTypeFace all write as shared static state.
 */
package isca.ir.fAndmQuran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Html;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyTypeface;

import isca.ir.fAndmQuran.activity.About;
import isca.ir.fAndmQuran.activity.Fav;
import isca.ir.fAndmQuran.activity.Search;
import isca.ir.fAndmQuran.activity.Setting;
import isca.ir.fAndmQuran.home.Dashboard;
import isca.ir.fAndmQuran.home.Dashboard2;

/** The drawer menu, settings, about and sharing the app. */
public class MenuTest extends AppTest {

    @Test
    public void eachDrawerRowStartsItsScreen() throws Exception {
        seed();
        Dashboard dashboard = start(Dashboard.class, new Intent());
        DrawerLayout drawer = dashboard.findViewById(R.id.drawer);
        dashboard.findViewById(R.id.menu_icon).performClick();
        // The drawer slides open in steps. Twenty rounds of waitFor plus computeScroll move it far
        // enough along that isDrawerVisible holds.
        for (int i = 0; i < 20; i++) {
            waitFor(() -> true);
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerVisible(Gravity.START));

        LinearLayout menu = dashboard.findViewById(R.id.menu);
        menu.getChildAt(0).performClick();
        // Row 0 starts no activity, so nothing is queued after its click.
        assertNull(shadowOf(dashboard).getNextStartedActivity());
        // The table is read at row minus one. The null at index 4 stands for row 5, the share row.
        Class<?>[] screens = {Dashboard2.class, Search.class, Fav.class, Setting.class, null, About.class};
        for (int row = 1; row < 7; row++) {
            menu.getChildAt(row).performClick();
            Intent started = shadowOf(dashboard).getNextStartedActivity();
            if (screens[row - 1] != null) {
                // For a screen row, only the class name of the started component has to match
                // before the loop moves on.
                assertEquals(screens[row - 1].getName(), started.getComponent().getClassName());
                continue;
            }
            assertEquals(Intent.ACTION_CHOOSER, started.getAction());
            // The chooser wraps the send intent in EXTRA_INTENT, and the shared text is read from
            // that inner intent.
            String text = ((Intent) started.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
            String app = dashboard.getString(R.string.app_name);
            // The expected text is share_app_text with each # replaced by the app name, then a
            // blank line and the store link built from the package name, then a blank line and
            // p_name.
            assertEquals(dashboard.getString(R.string.share_app_text).replace("#", app) + "\n\nhttps://cafebazaar.ir/app/"
                    + dashboard.getPackageName() + "\n\n" + dashboard.getString(R.string.p_name), text);
        }
    }

    private static String fontFile() {
        // The shadow reports the asset path the typeface was loaded from, for example
        // font/mitra.ttf.
        return ((ShadowLegacyTypeface) Shadow.extract(G.mTypeface)).getFontDescription().getFamilyName();
    }

    @Test
    public void settingKeepsTheChosenFontAndTheAppUsesIt() {
        Setting setting = start(Setting.class, new Intent());
        RadioGroup fonts = setting.findViewById(R.id.fonts);
        assertEquals(6, fonts.getChildCount());
        // Six font choices, and the first one is checked when no font has been stored yet.
        assertTrue(((RadioButton) fonts.getChildAt(0)).isChecked());
        fonts.getChildAt(1).performClick();
        // Clicking the second choice stores "mitra" under the key font and reloads G.mTypeface at
        // once.
        assertEquals("mitra", G.sharedPreferences.getString("font", ""));
        assertEquals("font/mitra.ttf", fontFile());

        start(Splash.class, new Intent());
        // Splash reads the stored font back, so it keeps mitra instead of going back to the
        // default, and a new Setting shows that choice checked.
        assertEquals("font/mitra.ttf", fontFile());
        assertTrue(((RadioButton) ((RadioGroup) start(Setting.class, new Intent()).findViewById(R.id.fonts)).getChildAt(1)).isChecked());

        G.InitTypeFace(setting, "zar");
        assertEquals("font/BZar.ttf", fontFile());
        // Zar maps to BZar.ttf, and a name that matches no font falls back to font/font.ttf.
        G.InitTypeFace(setting, "unknown");
        assertEquals("font/font.ttf", fontFile());
    }

    @Test
    public void aboutShowsATextPerTab() {
        About about = start(About.class, new Intent());
        TextView text = about.findViewById(R.id.text);
        String[] shown = new String[3];
        int[] tabs = {R.id.first, R.id.mid, R.id.last};
        // Tabs and files pair up by index: first with about_app.txt, mid with about_sazman.txt,
        // last with about_us.txt.
        String[] files = {"about_app.txt", "about_sazman.txt", "about_us.txt"};
        for (int i = 0; i < 3; i++) {
            about.findViewById(tabs[i]).performClick();
            shown[i] = text.getText().toString();
            // The view shows the asset's HTML rendered by Html.fromHtml, so both sides are
            // compared as plain text with the markup gone.
            assertEquals(Html.fromHtml(G.readTextFromAssets(about, files[i])).toString(), shown[i]);
        }
        // Neighbouring tabs must show different text, which catches a tab click that leaves the
        // old text in place.
        assertNotEquals(shown[0], shown[1]);
        assertNotEquals(shown[1], shown[2]);
    }

    @Test
    public void gsNumberAndAssetRules() {
        // Only the digits change, and the spaces, the slash and the Latin letters stay as they
        // are.
        assertEquals("۱۲۰ / ۳۴۵", G.NumberToFarsi("120 / 345"));
        assertEquals("120 / 345 ab", G.NumberToEN("۱۲۰ / ۳۴۵ ab"));
        // Null gives the empty string in both directions.
        assertEquals("", G.NumberToFarsi(null));
        assertEquals("", G.NumberToEN(null));
        String text = G.readTextFromAssets(RuntimeEnvironment.getApplication(), "about_us.txt");
        assertTrue(text.endsWith("</p>\n"));
        // about_us.txt comes back with two line breaks, the last one right after the closing </p>.
        assertEquals(2, text.split("\n", -1).length - 1);
        // A missing asset gives the empty string instead of an exception.
        assertEquals("", G.readTextFromAssets(RuntimeEnvironment.getApplication(), "missing.txt"));
    }
}
