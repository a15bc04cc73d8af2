/*
 * Covers the home screen's download of one topic's content package from the content service, plus
 * WebService's reply parsing against a throwaway HTTP server. home() starts Splash, follows it to
 * Dashboard and waits for all four lists. download() then picks a topic by title and presses the
 * button. Failure tests rename or append to files in the shared serviceData folder before or
 * during a download and restore them in finally. Every later test in the JVM reads the same copy,
 * so the restore matters.
 */
package isca.ir.fAndmQuran;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import DataBase.Database;
import isca.ir.fAndmQuran.home.Dashboard;
import isca.ir.fAndmQuran.home.model.TopicItem;
import service.ResultModel;
import service.WebService;

/** The download of a topic's content package on the home screen. */
public class DownloadTest extends AppTest {

    /** Starts Dashboard as the launcher does and waits for the service's lists in the spinners. */
    private Dashboard home() {
        // The permission is granted before Splash starts, so every screen finds it already held.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Splash splash = start(Splash.class, new Intent());
        // Peeking leaves the started intent in place, so next() can still take it and start
        // Dashboard.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Dashboard dashboard = next(splash, Dashboard.class);
        Spinner books = dashboard.findViewById(R.id.books_spinner), topics = dashboard.findViewById(R.id.topic_spinner);
        RecyclerView main = dashboard.findViewById(R.id.main_page).findViewById(R.id.list);
        RecyclerView tabs = dashboard.findViewById(R.id.show_data_view).findViewById(R.id.list);
        // The four lists are filled by separate callbacks, so the wait covers all of them before
        // any test reads one.
        waitFor(() -> books.getAdapter() != null && topics.getAdapter() != null && main.getAdapter() != null && tabs.getAdapter() != null);
        return dashboard;
    }

    private void download(Dashboard dashboard, String topicTitle) {
        Spinner topics = dashboard.findViewById(R.id.topic_spinner);
        // The loop does not stop at a match, so with duplicate titles the last one is selected.
        // With no match the spinner keeps its current selection and that topic is downloaded.
        for (int i = 0; i < topics.getCount(); i++)
            if (((TopicItem) topics.getItemAtPosition(i)).getTitle().equals(topicTitle))
                topics.setSelection(i);
        dashboard.findViewById(R.id.download).performClick();
    }

    @Test
    public void downloadWritesTheTopicsPackageIntoTheDatabase() {
        Dashboard dashboard = home();
        Spinner books = dashboard.findViewById(R.id.books_spinner), topics = dashboard.findViewById(R.id.topic_spinner);
        assertEquals(1, books.getCount());
        // The service data holds one book and five topics. These counts come from the service's
        // lists, not from the local database.
        assertEquals(5, topics.getCount());
        assertEquals("فرهنگ قرآن", Database.getInstance(dashboard).getBooks().get(0).getTitle());

        download(dashboard, "اخلاق");
        String complete = dashboard.getString(R.string.complete);
        // The complete toast is the signal that the import has finished writing.
        waitFor(() -> complete.equals(ShadowToast.getTextOfLatestToast()));

        Database database = Database.getInstance(dashboard);
        assertEquals("اخلاق", database.getTopics(29).get(0).getTitle());
        assertEquals(2, database.GetContentFromNotes("101").size());
        // the Arabic kaf and yeh of the package are stored as the Persian letters
        String note = database.GetContentWithID("6").get(0).Description;
        assertFalse(note.contains("\u0643") || note.contains("\u064A"));
        assertTrue(note.contains("\u06A9") && note.contains("\u06CC"));
        // The button is enabled again once a successful import ends.
        assertTrue(dashboard.findViewById(R.id.download).isEnabled());
        // the home page lists the new topic when it is shown again
        Dashboard again = start(Dashboard.class, new Intent());
        assertEquals(asList("اخلاق"), names(rows(again.findViewById(R.id.main_page).findViewById(R.id.list), 1), R.id.text));
    }

    @Test
    public void aTopicWithoutContentWritesNothing() {
        Dashboard dashboard = home();
        download(dashboard, "احکام");
        Button button = dashboard.findViewById(R.id.download);
        // The click disables the button at once. The test then waits for it to come back with its
        // download label, which shows the empty package finished without writing.
        assertFalse(button.isEnabled());
        waitFor(button::isEnabled);
        assertEquals(dashboard.getString(R.string.download), button.getText().toString());
        assertEquals(0, Database.getInstance(dashboard).getTopics().size());
    }

    @Test
    public void aPackageTheServerRefusesShowsTheDownloadersError() throws Exception {
        Dashboard dashboard = home();
        // the service still names the package, but cannot build it without its notes
        File notes = new File(serviceData, "notes.tsv"), away = new File(serviceData, "notes.away");
        // Renaming hides the file from the service for this test only; renameTo's result is
        // asserted so a failed move stops the test early.
        assertTrue(notes.renameTo(away));
        try {
            download(dashboard, "تاریخ");
            // String.valueOf turns a missing toast into "null", so the check fails quietly until a
            // toast arrives. The full text that follows is "er: " and the HTTP status line.
            waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("er: "));
            assertEquals("er: 500 Internal Server Error", ShadowToast.getTextOfLatestToast());
            assertTrue(dashboard.findViewById(R.id.download).isEnabled());
        } finally {
            // The restore is asserted too, so a file left renamed fails here instead of breaking
            // later tests.
            assertTrue(away.renameTo(notes));
        }
    }

    @Test
    public void aPackageWhoseSqlFailsIsReportedAndRolledBack() throws Exception {
        // an entry without the mirrorId the tree table requires
        File tree = new File(serviceData, "tree.tsv"), topicTree = new File(serviceData, "topicTree.tsv");
        // The original bytes are kept so finally can rewrite both files exactly, whatever the
        // appends did.
        byte[] trees = Files.readAllBytes(tree.toPath()), topicTrees = Files.readAllBytes(topicTree.toPath());
        Files.write(tree.toPath(), "400\t\t400\t\t239\t0\tنماز\t\n".getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
        // This links entry 400 to topic 41, which gives the topic downloaded below a package to
        // fail on. The files are changed before home() so the service already serves them.
        Files.write(topicTree.toPath(), "41\t400\n".getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
        try {
            Dashboard dashboard = home();
            download(dashboard, "احکام");
            waitFor(() -> "er: not insert".equals(ShadowToast.getTextOfLatestToast()));
            // the import's transaction is over (no reader waits on it) and wrote nothing
            Future<Integer> topics = Executors.newSingleThreadExecutor().submit(() -> Database.getInstance(dashboard).getTopics().size());
            assertEquals(0, (int) topics.get(5, TimeUnit.SECONDS));
        } finally {
            Files.write(tree.toPath(), trees);
            Files.write(topicTree.toPath(), topicTrees);
        }
    }

    @Test
    public void withoutTheTopicListTheDownloadAsksForATopic() {
        File topics = new File(serviceData, "topics.tsv"), away = new File(serviceData, "topics.away");
        assertTrue(topics.renameTo(away));
        try {
            Dashboard dashboard = home();
            // Without topics.tsv the service fails the topic request, so the spinner stays empty
            // while the other three lists still fill.
            assertEquals(0, ((Spinner) dashboard.findViewById(R.id.topic_spinner)).getCount());
            // With nothing selected, the click answers with the same topic_not_selected toast that
            // Dashboard2 uses.
            dashboard.findViewById(R.id.download).performClick();
            assertEquals(dashboard.getString(R.string.topic_not_selected), ShadowToast.getTextOfLatestToast());
            // the service's failure reaches the caller as its message, not as an empty list
            assertEquals("Internal Server Error", WebService.getInstance(dashboard).getTopics());
        } finally {
            assertTrue(away.renameTo(topics));
        }
    }

    @Test
    public void webServiceParsesTheRepliesShapes() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress to build
        // the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Four reply shapes: a single Data object, no Data at all, a 401 and a 404 with a message
        // body.
        reply(server, "/one", 200, "{\"Ok\":true,\"Data\":{\"Url\":\"u\"}}");
        reply(server, "/none", 200, "{\"Ok\":true}");
        reply(server, "/login", 401, "{\"message\":\"expired\"}");
        reply(server, "/missing", 404, "{\"message\":\"no such topic\"}");
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            WebService service = WebService.getInstance(RuntimeEnvironment.getApplication());
            // A Data object, not an array, comes back as a one-element array holding it.
            JSONArray one = ((ResultModel) service.callDirectLink(base + "/one")).getData();
            assertEquals(1, one.length());
            assertEquals("u", one.getJSONObject(0).getString("Url"));
            // A reply without Data gives an empty array rather than null.
            assertEquals(0, ((ResultModel) service.callDirectLink(base + "/none")).getData().length());
            ResultModel login = (ResultModel) service.callDirectLink(base + "/login");
            assertFalse(login.status);
            // A 401 replaces the server's own message with "login" and leaves status false.
            assertEquals("login", login.message);
            // Other error codes pass the server's message field through as it is.
            assertEquals("no such topic", ((ResultModel) service.callDirectLink(base + "/missing")).message);
        } finally {
            // A delay of 0 stops the server without waiting for open exchanges.
            server.stop(0);
        }
    }

    private static void reply(HttpServer server, String path, int code, String body) {
        server.createContext(path, exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length sent is the UTF-8 byte count, which can differ from the character count.
            // Headers must go out before the body is written.
            exchange.sendResponseHeaders(code, bytes.length);
            exchange.getResponseBody().write(bytes);
            // Closing the exchange ends the reply so the client's read returns.
            exchange.close();
        });
    }
}
