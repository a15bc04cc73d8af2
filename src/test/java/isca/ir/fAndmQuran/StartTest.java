/*
 * Checks that Splash replaces an empty database file with the bundled one, finishes and opens a
 * Dashboard that has a seven-row menu and reads 114 limits from the copied database.
 */
package isca.ir.fAndmQuran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import DataBase.Database;
import isca.ir.fAndmQuran.home.Dashboard;

public class StartTest extends AppTest {

    @Test
    public void splashCopiesTheDatabaseAndOpensDashboardWithItsMenu() {
        // an older version's database, from before the upgrade, gives way to the bundled one
        File stale = RuntimeEnvironment.getApplication().getDatabasePath(Database.DB_NAME);
        stale.getParentFile().mkdirs();
        SQLiteDatabase.openOrCreateDatabase(stale, null).close();
        Splash splash = start(Splash.class, new Intent());
        // The wait ends once Splash has queued its next activity, and only then are the file and
        // the finishing flag checked.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertTrue(splash.getDatabasePath(Database.DB_NAME).length() > 0);
        assertTrue(splash.isFinishing());

        Dashboard dashboard = next(splash, Dashboard.class);
        LinearLayout menu = dashboard.findViewById(R.id.menu);
        assertEquals(7, menu.getChildCount());
        // 114 limits, one per surah, read from the database Splash copied.
        assertEquals(114, Database.getInstance(dashboard).getLimits().size());
    }
}
