/*
 * Drives the Dashboard home screen, the TreeView entry list and the Description notes screen under
 * Robolectric, and checks the Database queries beneath them. Each test seeds data sets by number,
 * starts an activity and waits with waitFor until a list has rows. It then clicks a row, goes on
 * with the activity that next yields and asserts on the Persian titles shown. The helpers home,
 * list and entries hold the shared steps.
 */
package isca.ir.fAndmQuran;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import DataBase.Database;
import Helper.TreeItem;
import isca.ir.fAndmQuran.activity.Description;
import isca.ir.fAndmQuran.home.Dashboard;
import isca.ir.fAndmQuran.home.adapter.BookListAdapter;
import isca.ir.fAndmQuran.tree.TreeView;

/** ShowMainPage and ShowDataView on the home screen, and TreeView in its three modes. */
public class HomeBrowsingTest extends AppTest {

    /**
     * Seeds the three data sets the home tests read. It returns only once the books spinner has an
     * adapter, so every home test begins after the dashboard has filled that view.
     */
    private Dashboard home() throws Exception {
        seed(31, 32, 40);
        Dashboard dashboard = start(Dashboard.class, new Intent());
        Spinner books = dashboard.findViewById(R.id.books_spinner);
        waitFor(() -> books.getAdapter() != null);
        return dashboard;
    }

    /**
     * The main page and the data view both hold a list under R.id.list, so the parent passed in
     * decides which list is found.
     */
    private static RecyclerView list(View parent) {
        return parent.findViewById(R.id.list);
    }

    /**
     * The tree list fills after the activity starts, so this waits for at least one row. Calling
     * it again after a click waits again, but only for a non-empty list, not for new contents.
     */
    private static RecyclerView entries(TreeView tree) {
        RecyclerView entries = tree.findViewById(R.id.tree_view_list);
        waitFor(() -> entries.getAdapter().getItemCount() > 0);
        return entries;
    }

    @Test
    public void aHomePageTopicOpensItsEntriesAndALeafItsNotes() throws Exception {
        Dashboard dashboard = home();
        RecyclerView topics = list(dashboard.findViewById(R.id.main_page));
        assertEquals(asList("اخلاق", "عقاید"), names(topics, R.id.text));
        // Row 0 is اخلاق, so the TreeView that follows lists its single entry توکل.
        row(topics, 0, R.id.text).performClick();

        TreeView tree = next(dashboard, TreeView.class);
        RecyclerView entries = entries(tree);
        assertEquals(asList("توکل"), names(entries, R.id.node_value));
        row(entries, 0, R.id.node_value).performClick();

        Description description = next(tree, Description.class);
        // The pager text arrives after Description starts, which is why this polls instead of
        // asserting once.
        waitFor(() -> texts(description.findViewById(R.id.pager)).contains("بر خدا توکل کند"));
    }

    @Test
    public void theBooksTabOpensTheBooksRoots() throws Exception {
        Dashboard dashboard = home();
        // The books tab swaps the adapter of the shared show_data_view list. Waiting for
        // BookListAdapter keeps the names from being read before the swap.
        dashboard.findViewById(R.id.books).performClick();
        RecyclerView books = list(dashboard.findViewById(R.id.show_data_view));
        waitFor(() -> books.getAdapter() instanceof BookListAdapter);
        assertEquals(asList("فرهنگ قرآن"), names(books, R.id.text));
        row(books, 0, R.id.text).performClick();

        TreeView tree = next(dashboard, TreeView.class);
        assertEquals(asList("پیامبران"), names(entries(tree), R.id.node_value));
    }

    @Test
    public void aSurahOrAJuzOpensTheEntriesUnderItsNotes() throws Exception {
        Dashboard dashboard = home();
        dashboard.findViewById(R.id.limits).performClick();
        RecyclerView ranges = list(dashboard.findViewById(R.id.show_data_view));
        // 114 rows, one per surah of the Quran; row 1 below is the second surah.
        rows(ranges, 114);
        row(ranges, 1, R.id.text).performClick();
        TreeView surah = next(dashboard, TreeView.class);
        assertEquals(asList("صبر در مصیبت", "صبر در طاعت"), names(entries(surah), R.id.node_value));
        // Calling entries again makes sure the list still has rows before its first row is
        // clicked.
        row(entries(surah), 0, R.id.node_value).performClick();
        Description notes = next(surah, Description.class);
        // The first entry under that surah carries two notes.
        assertEquals(2, notes.mItems.size());

        dashboard.findViewById(R.id.joze).performClick();
        // The juz tab reuses the same ranges list, so waiting for exactly 30 rows tells the new
        // contents from the earlier 114.
        waitFor(() -> ranges.getAdapter().getItemCount() == 30);
        rows(ranges, 30);
        // Row 29 is the last of the 30 juz.
        row(ranges, 29, R.id.text).performClick();
        TreeView juz = next(dashboard, TreeView.class);
        assertEquals(asList("توحید ذاتی", "توحید افعالی"), names(entries(juz), R.id.node_value));
    }

    @Test
    public void theLetterDialogSwitchesLetterAndARootShowsItsAbout() throws Exception {
        seed(31);
        // The extras type "topic" and id "31" open TreeView straight in topic mode, without going
        // through the dashboard.
        TreeView tree = start(TreeView.class, new Intent().putExtra("type", "topic").putExtra("id", "31"));
        RecyclerView entries = entries(tree);
        tree.findViewById(R.id.atoz).performClick();
        FlexboxLayout letters = ShadowDialog.getLatestDialog().findViewById(R.id.flexbox);
        // Topic 31 gives three letter buttons in the dialog, and the third of them is ص.
        assertEquals(3, letters.getChildCount());
        assertEquals("ص", ((TextView) letters.getChildAt(2)).getText().toString());
        letters.getChildAt(2).performClick();
        // Picking ص reloads the list to the single root صبر. Both names and entries are called
        // inside the wait, so each poll reads the list's current adapter.
        waitFor(() -> names(entries(tree), R.id.node_value).equals(asList("صبر")));

        // The about button on a root row opens a dialog holding that root's description.
        row(entries(tree), 0, R.id.about).performClick();
        Dialog about = ShadowDialog.getLatestDialog();
        assertEquals("شکیبایی در برابر سختی‌ها و در راه طاعت",
                ((TextView) about.findViewById(R.id.description_text)).getText().toString());
    }

    @Test
    public void collapsingRemovesTheRowsItReports() throws Exception {
        seed(32);
        TreeView tree = start(TreeView.class, new Intent().putExtra("type", "topic").putExtra("id", "32"));
        // Topic 32 has the root توحید with the children توحید افعالی and توحید ذاتی, and یگانگی
        // ذات sits under توحید ذاتی.
        RecyclerView entries = entries(tree);
        // the expanded second child's row first, then the two children
        assertEquals(asList(3, 1, 1, 2), collapseOverAnExpandedSecondChild(entries,
                asList("توحید", "توحید افعالی", "توحید ذاتی", "یگانگی ذات")));
        // After the collapse, only the root توحید is left in the list.
        assertEquals(asList("توحید"), names(entries, R.id.node_value));
    }

    @Test
    public void theDatabaseRulesUnderTheTrees() throws Exception {
        seed(31, 32, 40);
        Database database = Database.getInstance(RuntimeEnvironment.getApplication());
        // Topic 29 has a NULL parent, and it is inserted so that getTopics can be shown to leave
        // it out.
        database.InsertToDB("INSERT INTO topics VALUES (29, NULL, 'قرآن و زندگی', '')", null);
        // topic 29 and its children are the home page's, not the topics tab's
        assertEquals(1, database.getTopics().size());
        assertEquals("تاریخ", database.getTopics().get(0).getTitle());
        // only letters that start a root
        String[] alphabet = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.alphabet);
        // The result keeps the order of the alphabet resource and holds only the five letters the
        // seeded roots begin with.
        assertEquals(asList("پ", "ت", "ش", "ص", "م"), database.getTreeAlephbet(alphabet));
        // a child is the row right after its parent
        assertTrue(database.hasNextChild(100));
        assertFalse(database.hasNextChild(101));
        assertFalse(database.hasNextChild(104));
        // a mirrored root shows both names and the mirror's children
        database.InsertToDB("INSERT INTO tree VALUES (105, NULL, 105, 100, 239, 1, 'شکیبایی', NULL)", null);
        database.InsertToDB("INSERT INTO topicTree VALUES (31, 105)", null);
        // Page 0 of topic 31's roots that start with ش; the mirror sorts after شکر.
        ArrayList<TreeItem> mirrored = database.getTreeViewRootTopics("31", 0, "ش");
        assertEquals(asList("شکر", "شکیبایی -> صبر"), asList(mirrored.get(0).Name, mirrored.get(1).Name));
        // The mirror's children come from the entry it refers to, so its first child is صبر در
        // طاعت.
        assertEquals("صبر در طاعت", mirrored.get(1).Items.get(0).Name);
        // an empty description reads " - ", an unknown entry gives nothing
        assertEquals(" - ", database.getDescription("104").get("description"));
        assertTrue(database.getDescription("999").isEmpty());
    }
}
