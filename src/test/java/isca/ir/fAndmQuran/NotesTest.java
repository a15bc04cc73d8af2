/*
 * Tests the Description notes screen, the web link that opens it, the Fav and Search lists and the
 * search result adapter, against data seeded by set number. The helpers do three jobs: start a
 * Description for one entry in topic mode, wait until its pager shows text, and read a note's
 * source from the dialog behind the src button. Paging tests add notes straight through
 * InsertToDB. manyNotes makes 150 of them, so the Search and Fav lists hold a full first page of
 * 100 and load the remaining 50 when scrolled to the end.
 */
package isca.ir.fAndmQuran;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import Adapter.CententListAdapter;
import DataBase.Database;
import Helper.DescriptionItem;
import Helper.PathItem;
import isca.ir.fAndmQuran.activity.Description;
import isca.ir.fAndmQuran.activity.Fav;
import isca.ir.fAndmQuran.activity.Search;

/** Description and its pages, the shared link, favourites and search. */
public class NotesTest extends AppTest {

    private static Description notesOf(String entry) {
        // The entry id goes in as a string, and type "topic" selects the topic lookup.
        return start(Description.class, new Intent().putExtra("id", entry).putExtra("type", "topic"));
    }

    private static String page(Description description) {
        // Polls until any pager view shows text, then reads it once more to return it.
        waitFor(() -> !texts(description.findViewById(R.id.pager)).isEmpty());
        return texts(description.findViewById(R.id.pager));
    }

    private static String source(Description description) {
        description.findViewById(R.id.src).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The isShowing check proves this click opened a dialog, rather than the helper reading
        // one that an earlier call had closed with close_btn.
        assertTrue(dialog.isShowing());
        String text = ((TextView) dialog.findViewById(R.id.detail_text)).getText().toString();
        dialog.findViewById(R.id.close_btn).performClick();
        return text;
    }

    @Test
    public void anEntrysNotesPageByPageWithStarShareAndSource() throws Exception {
        seed(31);
        Description description = notesOf("101");
        // Entry 101 has two notes, and the counter shows the position in Persian digits.
        assertEquals(2, description.mViewPager.getAdapter().getCount());
        assertEquals("۱ / ۲", ((TextView) description.findViewById(R.id.number)).getText().toString());
        assertTrue(page(description).contains("صبر در مصیبت با یاد بازگشت"));

        // The star works as a toggle on the id of the note on screen, here 2: the first click
        // saves it and the second removes it.
        description.findViewById(R.id.fev_content).performClick();
        assertTrue(Database.getInstance(description).FavExist("2"));
        description.findViewById(R.id.fev_content).performClick();
        assertFalse(Database.getInstance(description).FavExist("2"));

        description.findViewById(R.id.share_content).performClick();
        Intent chooser = shadowOf(description).getNextStartedActivity();
        // The chooser wraps the send intent, and the shared text is read from that inner intent.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith(description.getString(R.string.app_name)));
        assertTrue(text.contains("صبر در مصیبت با یاد بازگشت"));
        assertTrue(text.contains("مدخل: صبر -> صبر در مصیبت"));
        // The text ends with the same link that the link test below opens.
        assertTrue(text.endsWith("https://website-host.example/notes/239/101"));

        assertEquals("جلد ۱، صفحه ۱۴", source(description));
        description.mViewPager.setCurrentItem(0);
        // Moving to pager index 0 changes the source, so the screen did not open on index 0.
        assertEquals("جلد ۱، صفحه ۱۵", source(description));
    }

    @Test
    public void nextAndPrevStepOneNote() throws Exception {
        seed(31);
        // A third note, id 99, is put under entry 101 before the screen loads, so the counter runs
        // to ۳.
        Database.getInstance(RuntimeEnvironment.getApplication()).InsertToDB("INSERT INTO notes (id, treeId, body) VALUES (99, 101, 'سوم')", null);
        Description description = notesOf("101");
        TextView number = description.findViewById(R.id.number);
        description.findViewById(R.id.next).performClick();
        assertEquals("۲ / ۳", number.getText().toString());
        description.findViewById(R.id.next).performClick();
        assertEquals("۳ / ۳", number.getText().toString());
        description.findViewById(R.id.prev).performClick();
        assertEquals("۲ / ۳", number.getText().toString());
        // The pager index also indexes mItems, so this reads the id of the note being shown.
        assertEquals("3", description.mItems.get(description.mViewPager.getCurrentItem()).DescID);
    }

    @Test
    public void theSharedLinkOpensTheSameNotes() throws Exception {
        seed(31);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://website-host.example/notes/239/101"));
        // The manifest must route this https link to Description; resolveActivity checks that
        // without starting anything.
        assertEquals(Description.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name);
        // setClass keeps the link as the intent's data and adds no extras, so the two notes must
        // come from the entry id in the URI path.
        Description description = start(Description.class, link.setClass(RuntimeEnvironment.getApplication(), Description.class));
        assertEquals(2, description.mItems.size());
        assertTrue(page(description).contains("صبر در مصیبت با یاد بازگشت"));
    }

    @Test
    public void aFavouriteIsListedAndOpens() throws Exception {
        seed(31);
        // Note 5 is saved as a favourite before Fav starts, so the list has it when it first
        // loads.
        Database.getInstance(RuntimeEnvironment.getApplication()).AddOrDeleteFevorite("5");
        Fav fav = start(Fav.class, new Intent());
        RecyclerView list = rows(fav.findViewById(R.id.list), 1);
        assertEquals(asList("شکر"), names(list, R.id.path));
        row(list, 0, R.id.root).performClick();
        assertTrue(page(next(fav, Description.class)).contains("سپاس نعمت، فزونی آن"));
    }

    /**
     * Types the words and presses the search button; callers do their own waiting for results.
     */
    private static Search search(String words) {
        Search search = start(Search.class, new Intent());
        ((EditText) search.findViewById(R.id.search_edit)).setText(words);
        search.findViewById(R.id.search).performClick();
        return search;
    }

    @Test
    public void searchFindsANoteByAWordOfItsBodyAndOpensIt() throws Exception {
        seed(31, 32);
        Search search = search(" مصیبت ");
        RecyclerView list = rows(search.findViewById(R.id.list), 1);
        // The spaces around the word are trimmed before it is kept in G.SearchWord.
        assertEquals("مصیبت", G.SearchWord);
        assertEquals(asList("صبر -> صبر در مصیبت"), names(list, R.id.path));
        row(list, 0, R.id.root).performClick();
        assertTrue(page(next(search, Description.class)).contains("صبر در مصیبت با یاد بازگشت"));
    }

    @Test
    public void oneLetterSearchesNothing() throws Exception {
        seed(31);
        Search search = search("ص");
        // The wait is always true and comes before the asserts, so that any results posted after
        // the click would have arrived. A single letter is refused, which leaves SearchWord empty
        // and the list with no rows.
        waitFor(() -> true);
        assertEquals("", G.SearchWord);
        assertEquals(0, ((RecyclerView) search.findViewById(R.id.list)).getAdapter().getItemCount());
    }

    /** 150 notes under entry 101 holding the word, each a favourite. */
    private static Database manyNotes() throws Exception {
        seed(31);
        Database database = Database.getInstance(RuntimeEnvironment.getApplication());
        for (int i = 100; i < 250; i++) {
            database.InsertToDB("INSERT INTO notes (id, treeId, body) VALUES (" + i + ", 101, 'آزمون " + i + "')", null);
            // AddOrDeleteFevorite toggles, so one call per new id saves each of the 150 notes, ids
            // 100 to 249.
            database.AddOrDeleteFevorite("" + i);
        }
        return database;
    }

    @Test
    public void aFullPageOfResultsIsFollowedByTheNextAtTheEndOfTheList() throws Exception {
        manyNotes();
        Search search = search("آزمون");
        RecyclerView list = search.findViewById(R.id.list);
        scrollToTheEnd(list);
    }

    /** Scrolls a screen-high list of the first 100 rows to its end, where the next 50 follow. */
    private static void scrollToTheEnd(RecyclerView list) {
        // The first page holds 100 rows.
        waitFor(() -> list.getAdapter().getItemCount() == 100);
        // The list gets a height of 1920 so that it lays out rows and can scroll.
        layOut(list, 1920);
        // A scroll far past the content lands on the last row, where the next page is requested.
        list.scrollBy(0, 1000000);
        // 150 is the 100 already shown plus the 50 of the second page.
        waitFor(() -> list.getAdapter().getItemCount() == 150);
    }

    @Test
    public void favouritesComeAHundredAPageAndTheNextIsAppended() throws Exception {
        Database database = manyNotes();
        // getAllFav takes a page index: page 0 gives 100 favourites and page 1 the remaining 50.
        assertEquals(100, database.getAllFav(0).size());
        assertEquals(50, database.getAllFav(1).size());
        RecyclerView list = start(Fav.class, new Intent()).findViewById(R.id.list);
        scrollToTheEnd(list);
    }

    @Test
    public void aMatchIsCutAroundAndHighlighted() {
        Search search = start(Search.class, new Intent());
        DescriptionItem item = new DescriptionItem();
        // 150 alefs, then the word, then 150 bes, so the match starts at index 150 of a
        // 303-character text.
        item.Description = new String(new char[150]).replace('\0', 'ا') + "هدف" + new String(new char[150]).replace('\0', 'ب');
        PathItem root = new PathItem(), entry = new PathItem();
        root.Name = "توحید";
        entry.Name = "معاد";
        item.Path.add(root);
        item.Path.add(entry);
        G.SearchWord = "هدف";
        CententListAdapter adapter = new CententListAdapter(search, new ArrayList<>(asList(item)));
        // The holder is built and bound by hand, with a plain FrameLayout as parent and view type
        // 1, so no RecyclerView is needed.
        CententListAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(search), 1);
        adapter.onBindViewHolder(holder, 0);

        // The path names are joined with " -> ".
        assertEquals("توحید -> معاد", ((TextView) holder.itemView.findViewById(R.id.path)).getText().toString());
        CharSequence content = ((TextView) holder.itemView.findViewById(R.id.content)).getText();
        String text = content.toString();
        assertTrue(text.startsWith("... ا"));
        assertTrue(text.endsWith("ب ..."));
        // The excerpt keeps 100 characters before the match and 100 from its start, which is the
        // match plus 97 bes, and wraps them in "... " and " ...". That gives 4 + 100 + 100 + 4 =
        // 208 characters, with the match at index 104.
        assertEquals(4 + 100, text.indexOf("هدف"));
        assertEquals(4 + 100 + 100 + 4, text.length());
        BackgroundColorSpan span = ((Spanned) content).getSpans(0, text.length(), BackgroundColorSpan.class)[0];
        // The highlight covers exactly the three letters of the match.
        assertEquals(text.indexOf("هدف"), ((Spanned) content).getSpanStart(span));
        assertEquals(text.indexOf("هدف") + 3, ((Spanned) content).getSpanEnd(span));
    }

    @Test
    public void aPathRunsFromTheRoot() throws Exception {
        seed(32);
        ArrayList<PathItem> path = Database.getInstance(RuntimeEnvironment.getApplication()).GetPath("202");
        // GetPath lists the entry's ancestors from the root down and ends with the entry itself,
        // so 202 is یگانگی ذات.
        assertEquals(asList("توحید", "توحید ذاتی", "یگانگی ذات"), asList(path.get(0).Name, path.get(1).Name, path.get(2).Name));
    }
}
