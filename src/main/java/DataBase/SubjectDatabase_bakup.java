/*
 * Wraps a prebuilt SQLite file of subjects, subject notes, verses and subject referrals, and adds
 * a favourites table named fav that it creates itself. Tree methods read one level of subjects at
 * a time for a tree view and follow referral rows, which point one subject at another, to splice
 * the target's children in. Path methods walk ParentId upward to build breadcrumbs. Note searches
 * and the favourites list return pages of 100 rows. Displayed text passes through G.NumberToFarsi
 * before it is returned.
 */
package DataBase;

import Helper.ContentItem;
import Helper.DescriptionItem;
import Helper.PathItem;
import Helper.SuraItem;
import Helper.TreeItem;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import isca.ir.fAndmQuran.G;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Queries assume the Subjects, SubjectNotes, SurahVerses and SubjectReferals tables already exist
 * in the file; this helper never creates or migrates them.
 */
public class SubjectDatabase_bakup extends SQLiteOpenHelper {

    public static final String DB_NAME = "Subject.db";
    public static final String TREE_TABLE = "Subjects";

    public static final String DESCRIPTION_TABLE = "SubjectNotes";
    public static final String REFRENCE_TABLE = "subjectReferences";
    public static final String SURA_TABLE = "SurahVerses";
    public static final String REFERALS_TABLE = "SubjectReferals";

    /**
     * Database version is fixed at 1. Opening the writable database here runs onCreate only for a
     * brand-new file, so the same CREATE TABLE IF NOT EXISTS is repeated to add fav to a file that
     * already existed without it.
     */
    public SubjectDatabase_bakup(final Context context) {
        super(context, DB_NAME, null, 1);
        SQLiteDatabase db = getWritableDatabase();
        String TTABLE_QUERY = "CREATE TABLE IF NOT EXISTS fav (id INTEGER PRIMARY KEY AUTOINCREMENT,contentID TEXT);";
        db.execSQL(TTABLE_QUERY);

    }


    /**
     * Does nothing, so raising the version passed to the superclass would leave the schema as it
     * is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Creates only fav; the other tables are read below but never created in this class.
     */
    public void onCreate(SQLiteDatabase db) {
        String TTABLE_QUERY = "CREATE TABLE IF NOT EXISTS fav (id INTEGER PRIMARY KEY AUTOINCREMENT,contentID TEXT);";
        db.execSQL(TTABLE_QUERY);
    }


    /**
     * Toggles a favourite and returns the new state: if any fav row has this contentID, all such
     * rows are deleted and false is returned; otherwise one row is inserted and true is returned.
     */
    public boolean AddOrDeleteFevorite(String ID) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM fav where contentID = ?", new String[]{String.valueOf(ID)});
        int count = cursor.getCount();
        cursor.close();
        if (count > 0) {
            // Runs on the handle from getReadableDatabase; no separate writable handle is opened
            // for the delete.
            db.execSQL("DELETE FROM fav where contentID = ?", new Object[]{String.valueOf(ID)});
            return false;
        } else {
            ContentValues cv = new ContentValues();
            cv.put("contentID", ID);
            // A writable handle is fetched only if the current one has been closed; otherwise the
            // insert uses the same handle as the query.
            if (!db.isOpen())
                db = getWritableDatabase();
            db.insert("fav", null, cv);
            return true;
        }
    }

    /**
     * True when at least one fav row stores this contentID, so duplicates still count as one
     * favourite.
     */
    public boolean FavExist(String ID) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM fav where contentID = ?", new String[]{String.valueOf(ID)});
        int count = cursor.getCount();
        cursor.close();
        if (count > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns one page of favourite notes: rows of SubjectNotes whose SubjectNoteId appears in
     * fav. The page size is 100, so offset 2 skips 200 rows and returns at most rows 200 to 299.
     */
    public ArrayList<Object> getAllFav(int offset) {
        ArrayList<Object> items = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + DESCRIPTION_TABLE + " where " + "SubjectNoteId in ( select contentID from fav)" + " LIMIT 100 OFFSET " + (offset * 100), null);
        if (cursor.moveToFirst()) {
            do {
                ContentItem c = new ContentItem();
                c.AyeIDs = new ArrayList<>();
                c.DescID = cursor.getString(cursor.getColumnIndex("SubjectNoteId"));
                c.ID = cursor.getString(cursor.getColumnIndex("SubjectId"));
                // A depth of 2 keeps only the subject's title and its parent's title.
                c.Path = getMinimalPath(c.ID, 2);
                // getMinimalPath ends each title with " ← ", three characters, so "B ← C ← "
                // becomes "B ← C". The length check skips the cut when the subject was not found
                // and the path is empty.
                if (c.Path.length() > 3)
                    c.Path = c.Path.substring(0, c.Path.length() - 3);
                c.Description = G.NumberToFarsi(cursor.getString(cursor.getColumnIndex("Description")));
                items.add(c);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return items;
    }

    /**
     * parent 0 means the top level: subjects with a null ParentId whose Title starts with key,
     * sorted by title. Any other parent returns that subject's direct children, and key is
     * ignored.
     */
    public ArrayList<TreeItem> getTreeViewRoot(int parent, int level, String key) {
        ArrayList<TreeItem> items = new ArrayList<>();

        SQLiteDatabase db = getReadableDatabase();
        // key is bound with a trailing %, so key "ab" matches titles beginning with "ab" and an
        // empty key matches every root title.
        Cursor cursor = db.rawQuery((parent != 0) ? "SELECT * FROM " + TREE_TABLE + " where parentid = " + parent : "SELECT * FROM " + TREE_TABLE + " where ParentId is null and Title like ?  order by Title ",
                (parent != 0) ? null : new String[]{key + "%"});

        if (cursor.moveToFirst()) {
            do {
                TreeItem c = new TreeItem();
                c.ID = Integer.valueOf(cursor.getString(cursor.getColumnIndex("SubjectId")));
                c.Name = cursor.getString(cursor.getColumnIndex("Title"));
                c.Name = G.NumberToFarsi(c.Name);
                c.level = level;
                c.toggle = false;
                // hasChild is read as text and parsed, so any value above 0 marks the node as
                // expandable.
                c.HasChild = Integer.valueOf(cursor.getString(cursor.getColumnIndex("hasChild"))) > 0;
                c.Items = new ArrayList<>();
                {
                    int refId = related("" + c.ID, db);
                    // A referral whose target is the node itself is ignored. Otherwise the node's
                    // label gets " -> " plus the target's title, and the target's children, loaded
                    // by recursion, are placed in Items at the node's own level.
                    if (refId > 0 && refId != c.ID) {
                        c.Name += " -> " + getTreeItemName(refId);
                        c.Items.addAll(getTreeViewRoot(refId, level, ""));
                        // A node with no children of its own still becomes expandable when its
                        // referral target has children.
                        if (c.Items.size() > 0)
                            c.HasChild = true;
                    }
                }


                items.add(c);
            } while (cursor.moveToNext());
        }

        cursor.close();

        // The parent itself may also refer elsewhere; then the target's children are appended
        // after the parent's own children. For parent 0 this looks for a referral whose source is
        // 0.
        int refId = related("" + parent, db);
        if (refId > 0 && refId != parent) {
            items.addAll(getTreeViewRoot(refId, level, ""));
        }
        return items;
    }

    /**
     * Returns the title of the subject with this id, or an empty string when no row matches. If
     * several rows match, the last one wins.
     */
    public String getTreeItemName(int id) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT title FROM " + TREE_TABLE + " where SubjectId = " + id, null);
        String value = "";
        if (cursor.moveToFirst()) {
            do {
                value = cursor.getString(cursor.getColumnIndex("Title"));
                value = G.NumberToFarsi(value);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return value;
    }

    /**
     * Searches one level only: titles containing key anywhere, under the given parent or at the
     * root when parent is 0. Unlike getTreeViewRoot it follows no referrals and leaves Items empty
     * even when HasChild is true.
     */
    public ArrayList<TreeItem> getTreeViewSearch(int parent, int level, String key) {
        ArrayList<TreeItem> items = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery((parent != 0) ? "SELECT * FROM " + TREE_TABLE + " where parentid = " + parent + " and Title like ?" : "SELECT * FROM " + TREE_TABLE + " where parentid is null and Title like ?",
                new String[]{"%" + key + "%"});
        if (cursor.moveToFirst()) {
            do {
                TreeItem c = new TreeItem();
                c.ID = Integer.valueOf(cursor.getString(cursor.getColumnIndex("SubjectId")));
                c.Name = cursor.getString(cursor.getColumnIndex("Title"));
                c.Name = G.NumberToFarsi(c.Name);
                c.toggle = false;
                c.level = level;
                c.HasChild = Integer.valueOf(cursor.getString(cursor.getColumnIndex("hasChild"))) > 0;
                c.Items = new ArrayList<>();
                items.add(c);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return items;
    }

    /**
     * Returns the target of the first referral row whose source equals source, or 0 when there is
     * none. Callers treat 0 as no referral by testing refId > 0. source is placed into the SQL
     * unquoted, so it must be a numeric id.
     */
    public int related(String source, SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT * FROM " + REFERALS_TABLE + " where source=" + source, null);
        cursor.moveToFirst();
        int count = cursor.getCount();
        int id = 0;
        if (count > 0)
            id = cursor.getInt(cursor.getColumnIndex("target"));
        cursor.close();
        return id;
    }

    /**
     * Reads the hasChild flag of one subject. It returns false both when the flag is 0 and when no
     * subject has this id.
     */
    public boolean hasNextChild(int id, SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT hasChild FROM " + TREE_TABLE + " where subjectId = " + id, null);
        int count = cursor.getCount();
        boolean hasNext = false;
        if (count > 0) {
            cursor.moveToFirst();
            hasNext = (cursor.getInt(0) != 0);
        }
        cursor.close();

        return hasNext;
    }

    /**
     * True when the subject has at least one note; limit 1 stops the query after the first match.
     */
    public boolean hasDescription(int id) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT SubjectId FROM " + DESCRIPTION_TABLE + " where SubjectId = " + id + " limit 1", null);
        boolean ret = cursor.getCount() > 0;
        cursor.close();
        return ret;
    }

    /**
     * Reads the Description column of the Subjects table, not of the notes table. An unknown id
     * gives an empty map. A found row gives "description", with " - " standing in for NULL, and
     * "sub", which is always " - ".
     */
    public HashMap<String, String> getDescription(String ID) {
        HashMap<String, String> map = new HashMap<>();
        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor = db.rawQuery("SELECT * FROM " + TREE_TABLE + " where SubjectId =" + ID, null);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            map.put("description", cursor.getString(cursor.getColumnIndex("Description")));
            if (map.get("description") == null)
                map.put("description", " - ");
            map.put("sub", " - ");
        }

        cursor.close();
        return map;
    }

    /**
     * Pages through notes whose Description contains str, 100 rows per page, and labels each with
     * a path of at most four titles.
     */
    public ArrayList<Object> searchInContent(String str, int offset) {
        ArrayList<Object> items = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + DESCRIPTION_TABLE + " where Description like ?" + " LIMIT 100 OFFSET " + (offset * 100),
                new String[]{"%" + str + "%"});
        if (cursor.moveToFirst()) {
            do {
                ContentItem c = new ContentItem();
                c.AyeIDs = new ArrayList<>();
                c.DescID = cursor.getString(cursor.getColumnIndex("SubjectNoteId"));
                c.ID = cursor.getString(cursor.getColumnIndex("SubjectId"));
                c.Path = getMinimalPath(c.ID, 4);
                if (c.Path.length() > 3)
                    c.Path = c.Path.substring(0, c.Path.length() - 3);

                c.Description = G.NumberToFarsi(cursor.getString(cursor.getColumnIndex("Description")));
                items.add(c);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return items;
    }

    /**
     * Builds a breadcrumb of at most cnt titles, ending with the subject itself, with ancestors
     * first. Each step up uses one unit of cnt, and a call with 0 returns "". Example with C under
     * B under A and cnt 2: C's call recurses to B with 1, B's call recurses to A with 0 and gets
     * "", so B gives "B ← " and C gives "B ← C ← ". A is dropped.
     */
    public String getMinimalPath(String ID, int cnt) {
        int itr = cnt;
        if (itr == 0 || ID == null)
            return "";
        String path = "";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TREE_TABLE + " where SubjectId=" + ID, null);

        if (cursor.moveToFirst()) {
            do {
                String parent = cursor.getString(cursor.getColumnIndex("ParentId"));
                // A root subject, with a null ParentId, ends the recursion and contributes only
                // its own title.
                if (parent != null) {
                    itr--;
                    path += getMinimalPath(parent, itr) + cursor.getString(cursor.getColumnIndex("Title")) + " ← ";
                } else {
                    path += cursor.getString(cursor.getColumnIndex("Title")) + " ← ";
                }
            } while (cursor.moveToNext());

        }
        cursor.close();
        return G.NumberToFarsi(path);
    }

    /**
     * Returns one item per note of the subject, with only the note id filled in.
     */
    public ArrayList<DescriptionItem> GetContent(String ID) {
        ArrayList<DescriptionItem> items = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor = db.rawQuery("SELECT * FROM " + DESCRIPTION_TABLE + " where SubjectId=" + ID, null);
        if (cursor.moveToFirst()) {
            do {
                DescriptionItem c = new DescriptionItem();
                c.DescID = cursor.getString(cursor.getColumnIndex("SubjectNoteId"));
                items.add(c);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return items;
    }

    /**
     * Loads the note with this SubjectNoteId together with its text, its verses from GetAye and
     * the full path of its subject from GetPath.
     */
    public ArrayList<DescriptionItem> GetContentWithID(String ID) {
        ArrayList<DescriptionItem> items = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + DESCRIPTION_TABLE + " where SubjectNoteId=" + ID, null);
        if (cursor.moveToFirst()) {
            do {
                DescriptionItem c = new DescriptionItem();
                c.DescID = cursor.getString(cursor.getColumnIndex("SubjectNoteId"));
                c.CultureID = cursor.getString(cursor.getColumnIndex("SubjectId"));
                c.Description = cursor.getString(cursor.getColumnIndex("Description"));
                c.Description = G.NumberToFarsi(c.Description);
                c.AyeIDs = GetAye(c.CultureID, c.DescID);
                c.Path = GetPath(c.CultureID);
                items.add(c);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return items;
    }

    /**
     * Builds the same items from the same query as GetContentWithID.
     */
    public ArrayList<DescriptionItem> GetNextContentWithID(String ID) {
        ArrayList<DescriptionItem> items = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + DESCRIPTION_TABLE + " where SubjectNoteId=" + ID, null);
        if (cursor.moveToFirst()) {
            do {
                DescriptionItem c = new DescriptionItem();
                c.DescID = cursor.getString(cursor.getColumnIndex("SubjectNoteId"));
                c.CultureID = cursor.getString(cursor.getColumnIndex("SubjectId"));
                c.Description = cursor.getString(cursor.getColumnIndex("Description"));
                c.Description = G.NumberToFarsi(c.Description);
                c.AyeIDs = GetAye(c.CultureID, c.DescID);
                c.Path = GetPath(c.CultureID);
                items.add(c);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return items;
    }

    /**
     * Returns the verses referenced by note rows that match both the subject id and the note id.
     */
    public ArrayList<SuraItem> GetAye(String ID, String DescID) {
        ArrayList<SuraItem> items = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + SURA_TABLE + " where SurahVerseId in (" + "select SurahVerseId from " + DESCRIPTION_TABLE + " where SubjectId=" + ID + " and SubjectNoteId=" + DescID + ")", null);

        if (cursor.moveToFirst()) {
            do {
                SuraItem c = new SuraItem();
                c.Text = cursor.getString(cursor.getColumnIndex("VerseContent"));
                c.ID = cursor.getString(cursor.getColumnIndex("SurahVerseId"));
                c.SuraID = cursor.getString(cursor.getColumnIndex("QuranSurahId"));
                items.add(c);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return items;
    }

    /**
     * Returns the full chain of subjects from the root down to ID, with no depth limit. The parent
     * chain is added before the current item, so C under B under A gives [A, B, C].
     */
    public ArrayList<PathItem> GetPath(String ID) {
        ArrayList<PathItem> items = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TREE_TABLE + " where SubjectId=" + ID, null);
        if (cursor.moveToFirst()) {
            do {
                PathItem c = new PathItem();
                c.Name = cursor.getString(cursor.getColumnIndex("Title"));
                c.ID = cursor.getString(cursor.getColumnIndex("SubjectId"));

                String parent = cursor.getString(cursor.getColumnIndex("ParentId"));
                // A ParentId that is NULL or empty ends the climb.
                if (parent != null && parent.length() > 0) {
                    items.addAll(GetPath(parent));
                }
                items.add(c);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return items;
    }

    /**
     * Returns the text of one verse, or an empty string when the id is not found.
     */
    public String GetAye(String AyeID) {
        String aye = "";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + SURA_TABLE + " where SurahVerseId=" + AyeID, null);

        if (cursor.moveToFirst()) {
            do {
                aye = cursor.getString(cursor.getColumnIndex("VerseContent"));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return aye;
    }

    /**
     * Returns every note attached to this verse, without paging. Each item gets a breadcrumb of at
     * most four titles with the trailing arrow cut off.
     */
    public ArrayList<Object> GetAllRelatedAye(String AyeID) {
        ArrayList<Object> items = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + DESCRIPTION_TABLE + " where SurahVerseId=" + AyeID, null);
        if (cursor.moveToFirst()) {
            do {
                ContentItem c = new ContentItem();
                c.AyeIDs = new ArrayList<>();
                c.DescID = cursor.getString(cursor.getColumnIndex("SubjectNoteId"));
                c.ID = cursor.getString(cursor.getColumnIndex("SubjectId"));
                c.Path = getMinimalPath(c.ID, 4);
                if (c.Path.length() > 3)
                    c.Path = c.Path.substring(0, c.Path.length() - 3);

                c.Description = G.NumberToFarsi(cursor.getString(cursor.getColumnIndex("Description")));
                items.add(c);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return items;
    }

}
