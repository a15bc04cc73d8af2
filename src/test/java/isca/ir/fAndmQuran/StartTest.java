package isca.ir.fAndmQuran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;

import org.junit.Test;

import DataBase.Database;
import isca.ir.fAndmQuran.home.Dashboard;

public class StartTest extends AppTest {

    @Test
    public void splashCopiesTheDatabaseAndOpensDashboardWithItsMenu() {
        Splash splash = start(Splash.class, new Intent());
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertTrue(splash.getDatabasePath(Database.DB_NAME).length() > 0);
        assertTrue(splash.isFinishing());

        Dashboard dashboard = next(splash, Dashboard.class);
        LinearLayout menu = dashboard.findViewById(R.id.menu);
        assertEquals(7, menu.getChildCount());
        assertEquals(114, Database.getInstance(dashboard).getLimits().size());
    }
}
