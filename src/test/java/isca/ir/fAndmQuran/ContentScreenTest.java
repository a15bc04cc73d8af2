/*
 * Drives Dashboard2 and TreeView2 under Robolectric on a database seeded from the content
 * service's packages. Tests either walk the screens by clicks and next(), start TreeView2 directly
 * with the extras it reads, or call Database with the same string arguments. Book 239 is the
 * service's book throughout. Range arguments come as a number followed by a type, with type 0 a
 * juz, 1 a surah and 2 the full range.
 */
package isca.ir.fAndmQuran;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import DataBase.Database;
import Helper.TreeItem;
import isca.ir.fAndmQuran.activity.Description;
import isca.ir.fAndmQuran.home.Dashboard2;
import isca.ir.fAndmQuran.home.adapter.BookListAdapter;
import isca.ir.fAndmQuran.home.adapter.LimitListAdapter;
import isca.ir.fAndmQuran.tree.TreeView2;

/** Dashboard2 with ShowDataView2, TreeView2 and its adapter. */
public class ContentScreenTest extends AppTest {

    /**
     * The tree fills its adapter after the activity starts, so this waits for at least one row
     * before any test reads the list.
     */
    private static RecyclerView entries(TreeView2 tree) {
        RecyclerView entries = tree.findViewById(R.id.tree_view_list);
        waitFor(() -> entries.getAdapter().getItemCount() > 0);
        return entries;
    }

    /**
     * The extras mirror those TreeView2 reads; ("31", "0", "2") asks for topic 31 over the full
     * range.
     */
    private static TreeView2 tree(String topic, String limit, String type) {
        return start(TreeView2.class, new Intent().putExtra("topic", topic).putExtra("book", "239")
                .putExtra("limit", limit).putExtra("limit_type", type));
    }

    @Test
    public void aTopicAndASurahListTheEntriesDownToANote() throws Exception {
        seed(31, 32, 40);
        Dashboard2 screen = start(Dashboard2.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.list);
        assertEquals(asList("تاریخ"), names(rows(list, 1), R.id.text));
        row(list, 0, R.id.text).performClick();
        waitFor(() -> list.getAdapter() instanceof LimitListAdapter);
        // Waiting for 114 rows means the whole surah list is bound. Position 1 then picks the
        // second surah, which starts TreeView2 with that range.
        row(rows(list, 114), 1, R.id.text).performClick();

        TreeView2 tree = next(screen, TreeView2.class);
        RecyclerView entries = entries(tree);
        assertEquals(asList("پیامبران"), names(entries, R.id.node_value));
        // Clicking a node's text expands a branch here. The same click on the leaf at row 1 opens
        // Description instead of expanding it.
        row(entries, 0, R.id.node_value).performClick();
        assertEquals(asList("پیامبران", "ابراهیم"), names(entries, R.id.node_value));
        row(entries, 1, R.id.node_value).performClick();

        Description description = next(tree, Description.class);
        // The pager fills after the activity starts, so the test waits for the note text to appear
        // rather than asserting at once.
        waitFor(() -> texts(description.findViewById(R.id.pager)).contains("ابراهیم با آزمون‌های الهی"));
        tree.findViewById(R.id.back).performClick();
        assertTrue(tree.isFinishing());
    }

    @Test
    public void theChosenBookIsTheOneShown() throws Exception {
        seed(40);
        // Book 240 is written straight into the database so the book list offers a choice. The
        // later click on row 0 relies on 240 being listed first.
        Database.getInstance(RuntimeEnvironment.getApplication()).AddBooks(240, "تفسیر");
        Dashboard2 screen = start(Dashboard2.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.list);
        row(rows(list, 1), 0, R.id.text).performClick();
        screen.findViewById(R.id.books).performClick();
        waitFor(() -> list.getAdapter() instanceof BookListAdapter);
        row(rows(list, 1), 0, R.id.text).performClick();
        // Only the started intent is checked here: its "book" extra must carry the picked book,
        // not the seeded 239.
        screen.findViewById(R.id.show_data).performClick();
        assertEquals("240", shadowOf(screen).getNextStartedActivity().getStringExtra("book"));
    }

    @Test
    public void booksRangesAndShowNeedATopic() throws Exception {
        seed(40);
        Dashboard2 screen = start(Dashboard2.class, new Intent());
        String message = screen.getString(R.string.topic_not_selected);
        // No topic was picked, so each of the three tabs must answer with the same toast. The
        // reset before each click makes a stale toast from the previous tab unable to pass the
        // check.
        for (int tab : new int[]{R.id.books, R.id.limits, R.id.show_data}) {
            ShadowToast.reset();
            screen.findViewById(tab).performClick();
            assertEquals(message, ShadowToast.getTextOfLatestToast());
        }
    }


    @Test
    public void surahJuzAndFullRangeGiveDifferentEntries() throws Exception {
        seed(31);
        Database database = Database.getInstance(RuntimeEnvironment.getApplication());
        String[] alphabet = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.alphabet);
        // Surah 2 (number "2", type "1") and juz 12 (number "12", type "0") each leave only the
        // letter ص. The full range (number "0", type "2") leaves ت, ش and ص, which shows the range
        // filters the alphabet too.
        assertEquals(asList("ص"), database.getTreeAlephbet(alphabet, "31", "239", "2", "1"));
        assertEquals(asList("ص"), database.getTreeAlephbet(alphabet, "31", "239", "12", "0"));
        assertEquals(asList("ت", "ش", "ص"), database.getTreeAlephbet(alphabet, "31", "239", "0", "2"));
        // The single root صبر keeps one child per range, and both children appear in the full
        // range in that order.
        assertEquals(asList("صبر در مصیبت"), children(database.getTreeViewRootData("31", "239", "2", "1", 0, "ص")));
        assertEquals(asList("صبر در طاعت"), children(database.getTreeViewRootData("31", "239", "12", "0", 0, "ص")));
        assertEquals(asList("صبر در مصیبت", "صبر در طاعت"), children(database.getTreeViewRootData("31", "239", "0", "2", 0, "ص")));
    }

    /**
     * Asserts exactly one root, named صبر, and returns its children's names in the order of Items.
     */
    private static ArrayList<String> children(ArrayList<TreeItem> roots) {
        assertEquals(1, roots.size());
        assertEquals("صبر", roots.get(0).Name);
        ArrayList<String> names = new ArrayList<>();
        for (TreeItem child : roots.get(0).Items)
            names.add(child.Name);
        return names;
    }

    @Test
    public void searchNeedsTwoLetters() throws Exception {
        seed(31);
        TreeView2 tree = tree("31", "0", "2");
        RecyclerView entries = entries(tree);
        EditText box = tree.findViewById(R.id.search_edit);
        RecyclerView.Adapter before = entries.getAdapter();
        box.setText("ص");
        tree.findViewById(R.id.search).performClick();
        // A condition that is already true still idles the main looper once for 50 ms. That gives
        // a task started by the one-letter search the chance to swap the adapter before the
        // identity check.
        waitFor(() -> true);
        assertSame(before, entries.getAdapter());

        box.setText("صب");
        tree.findViewById(R.id.search).performClick();
        // A two-letter search installs a new adapter, so the wait compares by identity with the
        // old one rather than by content.
        waitFor(() -> entries.getAdapter() != before);
        assertEquals(asList("صبر"), names(entries, R.id.node_value));
    }

    @Test
    public void expandingShowsTheChildrenInOrderAndCollapsingHidesThem() throws Exception {
        seed(31);
        TreeView2 tree = tree("31", "0", "2");
        RecyclerView entries = entries(tree);
        tree.findViewById(R.id.atoz).performClick();
        FlexboxLayout letters = ShadowDialog.getLatestDialog().findViewById(R.id.flexbox);
        // Child 2 is the third letter. With the full range these are ت, ش and ص, as the database
        // test above shows, so the click filters the tree to the ص root.
        letters.getChildAt(2).performClick();
        waitFor(() -> names(entries(tree), R.id.node_value).equals(asList("صبر")));

        RecyclerView list = entries(tree);
        // The icon, not the text, toggles a node here: the first click shows both children and the
        // second hides them again.
        row(list, 0, R.id.icon).performClick();
        assertEquals(asList("صبر", "صبر در مصیبت", "صبر در طاعت"), names(list, R.id.node_value));
        row(list, 0, R.id.icon).performClick();
        assertEquals(asList("صبر"), names(list, R.id.node_value));
    }

    @Test
    public void collapsingRemovesTheRowsItReports() throws Exception {
        seed(31);
        Database database = Database.getInstance(RuntimeEnvironment.getApplication());
        // Adds a three-level tree under topic 31, with a note for each entry below the root, whose
        // fully expanded form is the four names asserted below. InsertToDB is called with a null
        // context.
        for (String sql : new String[]{"INSERT INTO tree VALUES (500, NULL, 500, 500, 239, 1, 'ادب', NULL)",
                "INSERT INTO tree VALUES (501, 500, 500, 501, 239, 0, 'ادب سخن', NULL)",
                "INSERT INTO tree VALUES (502, 500, 500, 502, 239, 1, 'ادب دعا', NULL)",
                "INSERT INTO tree VALUES (503, 502, 500, 503, 239, 0, 'آداب', NULL)",
                "INSERT INTO topicTree VALUES (31, 500)",
                "INSERT INTO notes (id, treeId, body) VALUES (501, 501, 'الف'), (502, 502, 'ب'), (503, 503, 'پ')"})
            database.InsertToDB(sql, null);
        RecyclerView entries = entries(tree("31", "0", "2"));
        // Expanded, the rows are ادب at 0, ادب سخن at 1, ادب دعا at 2 and آداب at 3. Collapsing
        // ادب reports (3, 1) for the grandchild first and then (1, 2) for the two children, so
        // three rows are removed and only the root remains.
        assertEquals(asList(3, 1, 1, 2), collapseOverAnExpandedSecondChild(entries, asList("ادب", "ادب سخن", "ادب دعا", "آداب")));
        assertEquals(asList("ادب"), names(entries, R.id.node_value));
    }
}
