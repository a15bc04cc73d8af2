package isca.ir.fAndmQuran;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipInputStream;

import DataBase.Database;
import contentservice.ContentServer;

/**
 * Base of the app's tests: a fresh app per test (the singletons that keep the last test's context
 * are dropped), the content service stand-in on a copy of its data, and helpers that run the main
 * looper while the app's background work finishes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** The copy of stubs/server/data the service reads; a test may change it and restore it. */
    public static File serviceData;

    @Before
    public void freshApp() throws Exception {
        // The service is started before the singletons are dropped, so new instances read its
        // address.
        startService();
        // Each of these classes keeps its instance in a static field of its own type. Clearing
        // every such field makes getInstance build a new one on this test's context.
        for (Class<?> type : new Class<?>[]{Database.class, service.WebService.class, Utils.PrefManager.class})
            for (java.lang.reflect.Field field : type.getDeclaredFields())
                if (field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
        // Static, so without this reset a search word would carry over into the next test.
        G.SearchWord = "";
    }

    /** Starts the service once per JVM; WebService reads its address from the system property. */
    public static synchronized void startService() throws Exception {
        // The property also marks the service as started: later tests reuse the same server and
        // the same copy of the data.
        if (System.getProperty("fAndmQuran.serverUrl") != null)
            return;
        serviceData = Files.createTempDirectory("service-data").toFile();
        // Relative to the working directory; if the folder is missing, listFiles returns null and
        // this loop throws.
        for (File table : new File("stubs/server/data").listFiles())
            Files.copy(table.toPath(), new File(serviceData, table.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        // start() returns the base address, which ends in "/api" as seed relies on.
        System.setProperty("fAndmQuran.serverUrl", new ContentServer(serviceData).start());
    }

    /**
     * Installs the bundled database as the launcher does (Splash), then writes the service's
     * packages of the given topics into it, a statement a line, as the download job runs them.
     */
    public static void seed(int... topics) throws Exception {
        // Waiting until Splash starts its next activity means the bundled database is installed.
        Splash splash = start(Splash.class, new Intent());
        waitFor(() -> shadowOf(splash).getNextStartedActivity() != null);
        Database database = Database.getInstance(splash);
        for (int topic : topics) {
            // For example, a base ending in "/api" and topic 31 give ".../packages/239-31.zip".
            URL url = new URL(System.getProperty("fAndmQuran.serverUrl").replace("/api", "/packages/239-" + topic + ".zip"));
            try (ZipInputStream zip = new ZipInputStream(url.openStream())) {
                // Only the first entry of the zip is read.
                zip.getNextEntry();
                BufferedReader reader = new BufferedReader(new InputStreamReader(zip, StandardCharsets.UTF_8));
                for (String line; (line = reader.readLine()) != null; )
                    database.InsertToDB(line, splash);
            }
        }
    }

    /** Runs the main looper (and its clock) until the condition holds, for at most 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        // The 10 s limit is wall-clock time, while each round moves the looper's clock on by 50
        // ms.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Advancing the paused looper's clock lets delayed posts run as well as due ones.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            try {
                // A real pause gives background threads time to finish and post their results.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs the activity through create, start, resume and visible.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // Runs what onCreate and onResume posted before the activity is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The activity the given one started last, started for real. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // Taking the intent removes it from the queue, so a second call sees the activity started
        // after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName()))
            throw new AssertionError("expected " + type.getSimpleName() + " but got " + intent);
        return start(type, intent);
    }

    /** Waits until the list shows at least the given number of rows and lays them out. */
    public static RecyclerView rows(RecyclerView list, int count) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= count);
        // The height of 20000 px makes every row bound; findViewHolderForAdapterPosition finds
        // only rows that are laid out.
        layOut(list, 20000);
        return list;
    }

    /** Measures and lays the view out 1080 px wide and the given height high. */
    public static void layOut(View view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, height);
    }

    /** The texts of all the list's rows, from their views with the given id. */
    public static List<String> names(RecyclerView list, int id) {
        // A count of 0 only waits for an adapter.
        rows(list, 0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            names.add(((TextView) row(list, i, id)).getText().toString());
        return names;
    }

    /** The view with the given id in the list's row at the position. */
    public static <T extends View> T row(RecyclerView list, int position, int id) {
        // Throws if the row at that position has not been laid out.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /**
     * Expands a tree's first row and then its second child, checks the rows shown, collapses the
     * first row and returns the start and count of each removal its adapter reported, in order.
     */
    public static List<Integer> collapseOverAnExpandedSecondChild(RecyclerView entries, List<String> expanded) {
        // Once the first row is expanded, its second child sits at position 2.
        row(rows(entries, 1), 0, R.id.icon).performClick();
        row(rows(entries, 3), 2, R.id.icon).performClick();
        assertEquals(expanded, names(entries, R.id.node_value));
        List<Integer> removed = new ArrayList<>();
        // Registered after both expansions, so only the collapse's removals are recorded.
        entries.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int start, int count) {
                removed.add(start);
                removed.add(count);
            }
        });
        row(entries, 0, R.id.icon).performClick();
        return removed;
    }

    /** Every text the view tree shows, one line each. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // A hidden view adds nothing, and neither do its children.
        if (view.getVisibility() != View.VISIBLE)
            return "";
        // Empty texts are skipped, so no blank lines are printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                out.append(texts(((ViewGroup) view).getChildAt(i)));
        return out.toString();
    }
}
