/*
 * Reads an encyclopedia stored in SQLite and keeps a small local table of favorites. Entries live
 * in one tree table, where each row has an id, a ParentId, a Title, Content and description
 * columns. A second hierarchy lives in MainTree and is linked through SubjectsToMainTree. A
 * referral table maps a source entry to a target entry, and most readers follow it so that an
 * entry shows its target's children or text. Results come back as TreeItem, ContentItem,
 * DescriptionItem or PathItem lists for the screens. Each method gets its database handle from the
 * helper, runs raw queries and closes its cursors before returning.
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
import android.text.Html;

import isca.ir.fAndmQuran.G;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Opens DB_NAME at schema version 1. The tree, MainTree, referral and reference tables are only
 * read here; the fav table is the only one this class creates.
 */
public class CyclopediaDatabase extends SQLiteOpenHelper {
    public static final String DB_NAME = "Cyclopedias.db";
    public static final String TREE_TABLE = "Cyclopedias";
    /**
     * Names the same table as TREE_TABLE, because the description columns are columns of the tree
     * rows themselves.
     */
    public static final String DESCRIPTION_TABLE = "Cyclopedias";
    /**
     * Each row maps a CyclopediaSourceId to a CyclopediaTargetId. The lookups below read only the
     * first matching row.
     */
    public static final String REFERALS_TABLE = "CyclopediaReferals";
    /**
     * Holds paragraph rows keyed by CyclopediaId, which GetPavaragh and getRefrence read.
     */
    public static final String REFRENCE_TABLE = "CyclopediaReferences";

    //[Desc] Constructor
    public CyclopediaDatabase(Context context) {
        // onUpgrade is empty, so raising this version number changes no schema.
        super(context, DB_NAME, null, 1);
        // Creating fav here with IF NOT EXISTS means the table exists even for a database file
        // whose onCreate never ran. Without it, the favorite queries and the subquery in getAllFav
        // would fail on such a file.
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS fav ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "contentID TEXT);");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs the same statement as the constructor; IF NOT EXISTS makes running both harmless.
        db.execSQL("CREATE TABLE IF NOT EXISTS fav ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "contentID TEXT);");

    }


    /**
     * No migration is done between versions.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i2) {

    }

    // [Desc] Fevotite Record
    public boolean AddOrDeleteFevorite(String contentID) {
        // A return of true means the id was added; false means it was removed.
        boolean result = true;
        SQLiteDatabase db = this.getReadableDatabase();
        // The id is quoted in the query, so it is compared as text against the stored contentID.
        Cursor cr = db.rawQuery("SELECT * FROM fav where contentID = '" + contentID + "'", null);
        int i = cr.getCount();
        cr.close();
        // Works as a toggle: any existing match is deleted, duplicates included, in one statement.
        // Otherwise a single new row is inserted.
        if (i > 0) {
            db.execSQL("DELETE FROM fav where contentID = '" + contentID + "'");
            result = false;
        } else {
            ContentValues values = new ContentValues();
            values.put("contentID", contentID);
            // A writable handle is requested again only if the handle from getReadableDatabase is
            // no longer open.
            if (!db.isOpen())
                db = this.getWritableDatabase();
            db.insert("fav", null, values);
        }
        return result;
    }

    // [Desc] Is Fevotite Checker
    public boolean FavExist(String contentID) {
        // Open our readable database
        SQLiteDatabase db = this.getReadableDatabase();
        // The id is marked a favorite when at least one fav row holds it as text.
        Cursor cr = db.rawQuery("SELECT * FROM fav where contentID = '" + contentID + "'", null);
        int i = cr.getCount();
        cr.close();
        if (i > 0)
            return true;
        else
            return false;
    }

    //[Desc] Get All Fevotite
    public ArrayList<Object> getAllFav(int index) {
        // Pages hold 100 rows each: index 0 reads rows 0 to 99, and index 2 reads from offset 200.
        ArrayList<Object> list = new ArrayList<>();
        ContentItem item;
        SQLiteDatabase db = this.getReadableDatabase();
        // The IN subquery matches each entry's CyclopediaId against the ids stored in fav.
        Cursor c = db.rawQuery("SELECT * FROM " + TREE_TABLE + " where CyclopediaId in ( select contentID from fav)" + " LIMIT 100 OFFSET " + (index * 100), null);
        if (c.moveToFirst()) {
            do {
                item = new ContentItem();
                item.AyeIDs = new ArrayList<>();
                item.DescID = c.getString(c.getColumnIndex("CyclopediaId"));
                item.ID = c.getString(c.getColumnIndex("CyclopediaId"));
                // Builds at most the four nearest entries of the ancestor chain. Each entry ends
                // with the three-character separator " ← ".
                item.Path = getMinimalPath(item.ID, 4);
                // Trims the trailing separator, so "A ← B ← " becomes "A ← B". A path of three
                // characters or fewer is left as it is.
                if (item.Path.length() > 3)
                    item.Path = item.Path.substring(0, item.Path.length() - 3);
                // Content is treated as HTML here and reduced to plain text with Html.fromHtml.
                // searchInContent keeps the raw text instead.
                item.Description = G.NumberToFarsi(Html.fromHtml(c.getString(c.getColumnIndex("Content")), null, null).toString());
                list.add(item);
            } while (c.moveToNext());
        }
        c.close();
        // Only this method closes the database; the helper opens it again on the next
        // getReadableDatabase call.
        db.close();
        return list;
    }

    //[Desc] Get Root TreeView
    public ArrayList<TreeItem> getTreeViewRoot(int ParentID, int level, String TitleStartsWith, int index) {
        ArrayList<TreeItem> result = new ArrayList<>();
        TreeItem item;
        SQLiteDatabase db = this.getReadableDatabase();
        String query;
        // A nonzero ParentID lists all its children ordered by title, ignoring the prefix and the
        // page. For the roots, an index of 0 or more returns a page of 100, and a negative index
        // returns all matches.
        if (ParentID != 0)
            query = "SELECT * FROM " + TREE_TABLE + " where ParentId = " + ParentID + " order by Title";
        else if (index >= 0)
            query = "SELECT * FROM " + TREE_TABLE + " where ParentId = 0 and Title like '" + TitleStartsWith + "%' order by Title limit 100 OFFSET " + (index * 100);
        else
            query = "SELECT * FROM " + TREE_TABLE + " where ParentId = 0 and Title like '" + TitleStartsWith + "%' order by Title ";
        Cursor c = db.rawQuery(query, null);
        if (c.moveToFirst()) {
            do {
                item = new TreeItem();
                // The id is read as text and parsed, so the column must hold a number.
                item.ID = Integer.valueOf(c.getString(c.getColumnIndex("CyclopediaId")));
                item.Name = G.NumberToFarsi(c.getString(c.getColumnIndex("Title")));
                item.level = level;
                item.toggle = false;
                // Expandability is guessed by hasNextChild from the row that follows this id.
                item.HasChild = hasNextChild(item.ID);
                item.Items = new ArrayList<>();
                // If this entry refers to another entry, the target's children are preloaded as
                // this item's Items. They come from the three-argument overload at the same level,
                // and any result makes the item expandable.
                int relatedId = related(item.ID + "");
                // Comparing with item.ID keeps an entry that refers to itself from recursing into
                // itself.
                if (relatedId > 0 && relatedId != item.ID) {
                    item.Items.addAll(getTreeViewRoot(relatedId, level, ""));
                    if (item.Items.size() > 0)
                        item.HasChild = true;
                }
                result.add(item);
            } while (c.moveToNext());

        }
        c.close();

        // If the listed parent is itself a referral source, its target's children are appended to
        // the same list. For the roots, this looks up source id 0.
        int relatedId = related(ParentID + "");
        if (relatedId > 0 && relatedId != ParentID) {
            result.addAll(getTreeViewRoot(relatedId, level, ""));
        }
        return result;
    }

    //[Desc] Get Root TreeView
    public ArrayList<TreeItem> getTreeViewRoot(int ParentID, int level, String TitleStartsWith) {
        ArrayList<TreeItem> result = new ArrayList<>();
        TreeItem item;
        SQLiteDatabase db = this.getReadableDatabase();
        String query;
        query = "SELECT * FROM " + TREE_TABLE + " where ParentId = " + ParentID;
        if (ParentID == 0)
            query = "SELECT * FROM " + TREE_TABLE + " where ParentId = 0 " + " and Title like '" + TitleStartsWith + "%'";
        Cursor c = db.rawQuery(query, null);
        if (c.moveToFirst()) {
            do {
                item = new TreeItem();
                item.ID = Integer.valueOf(c.getString(c.getColumnIndex("CyclopediaId")));
                item.Name = G.NumberToFarsi(c.getString(c.getColumnIndex("Title")));
                item.level = level;
                item.toggle = false;
                item.HasChild = hasNextChild(item.ID);
                item.Items = new ArrayList<>();
                int relatedId = related(item.ID + "");
                if (relatedId > 0 && relatedId != item.ID) {
                    // An entry titled X that refers to an entry titled Y is shown as "X -> Y".
                    item.Name = item.Name + " -> " + getTreeItemName(relatedId);
                    item.Items.addAll(getTreeViewRoot(relatedId, level, ""));
                    if (item.Items.size() > 0)
                        item.HasChild = true;
                }
                result.add(item);
            } while (c.moveToNext());

        }
        c.close();

        int relatedId = related(ParentID + "");
        if (relatedId > 0 && relatedId != ParentID) {
            result.addAll(getTreeViewRoot(relatedId, level, ""));
        }
        return result;
    }

    //[Desc] Get Root TreeView
    public ArrayList<TreeItem> getTreeViewRootByParent(int ParentIDTree, int ParentID, int level, String TitleStartsWith) {
        ArrayList<TreeItem> result = new ArrayList<>();

        TreeItem item;
        SQLiteDatabase db = this.getReadableDatabase();
        String query;
        // For example, ParentIDTree 5 and ParentID 12 list the children of 12 whose ids appear as
        // SubjectId for NodeId 5.
        query = "SELECT * FROM " + TREE_TABLE + " where ParentId = " + ParentID + " and CyclopediaId in ( select SubjectId from SubjectsToMainTree where NodeId =" + ParentIDTree + ")";
        if (ParentID == 0)
            query = "SELECT * FROM " + TREE_TABLE + " where ParentId = 0 " + " and Title like '" + TitleStartsWith + "%'" + " and CyclopediaId in ( select SubjectId from SubjectsToMainTree where NodeId =" + ParentIDTree + ")";
        Cursor c = db.rawQuery(query, null);
        if (c.moveToFirst()) {
            do {
                item = new TreeItem();
                item.ID = Integer.valueOf(c.getString(c.getColumnIndex("CyclopediaId")));
                item.Name = G.NumberToFarsi(c.getString(c.getColumnIndex("Title")));
                item.level = level;
                item.toggle = false;
                item.HasChild = hasNextChild(item.ID);
                item.Items = new ArrayList<>();
                int relatedId = related(item.ID + "");
                if (relatedId > 0 && relatedId != item.ID) {
                    item.Name = item.Name + " -> " + getTreeItemName(relatedId);
                    // Referral targets are expanded with the unfiltered overload, so their
                    // children are not limited by the SubjectsToMainTree link.
                    item.Items.addAll(getTreeViewRoot(relatedId, level, ""));
                    if (item.Items.size() > 0)
                        item.HasChild = true;
                }
                result.add(item);
            } while (c.moveToNext());

        }
        c.close();

        int relatedId = related(ParentID + "");
        if (relatedId > 0 && relatedId != ParentID) {
            // The parent's own referral target is also expanded without the node filter.
            result.addAll(getTreeViewRoot(relatedId, level, ""));
        }


        return result;
    }


    //[Desc] Get Root Primery TreeView
    public ArrayList<TreeItem> getTreeViewRootPrimery(int ParentID, int level, String TitleStartsWith) {
        ArrayList<TreeItem> result = new ArrayList<>();
        TreeItem item;
        SQLiteDatabase db = this.getReadableDatabase();
        String query;
        query = "SELECT * FROM MainTree where ParentId = " + ParentID;
        if (ParentID == 0)
            query = "SELECT * FROM MainTree where ParentId = 0 " + " and Title like '" + TitleStartsWith + "%'";
        Cursor c = db.rawQuery(query, null);
        if (c.moveToFirst()) {
            do {
                item = new TreeItem();
                item.ID = Integer.valueOf(c.getString(c.getColumnIndex("NodeId")));
                item.Name = G.NumberToFarsi(c.getString(c.getColumnIndex("Title")));
                item.level = level;
                item.toggle = false;
                // HasChild must hold a number; only the value 1 makes the item expandable.
                item.HasChild = Integer.valueOf(c.getString(c.getColumnIndex("HasChild"))) == 1;
                item.Items = new ArrayList<>();
                // The NodeId is looked up in the same referral table as encyclopedia ids. The
                // target's title comes from the tree table, but its children come from MainTree.
                int relatedId = related(item.ID + "");
                if (relatedId > 0 && relatedId != item.ID) {
                    item.Name = item.Name + " -> " + getTreeItemName(relatedId);
                    item.Items.addAll(getTreeViewRootPrimery(relatedId, level, ""));
                    if (item.Items.size() > 0)
                        item.HasChild = true;
                }
                result.add(item);
            } while (c.moveToNext());
        }
        c.close();

        // Unlike the other builders, the parent's own referral target is not appended here.
        return result;
    }

    //[Desc] Get Item Title
    public String getTreeItemName(int id) {
        String str = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT title FROM " + TREE_TABLE + " where CyclopediaId = " + id, null);
        if (c.moveToFirst()) {
            do {
                str = G.NumberToFarsi(c.getString(c.getColumnIndex("Title")));
            } while (c.moveToNext());
        }
        c.close();
        return str;
    }

    //[Desc] Get first letter of the last root title
    public String getLastTreeAlephbet() {
        // Picks the root entry with the highest CyclopediaId and returns the first character of
        // its title.
        String str = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT title FROM " + TREE_TABLE + " where " + " ParentId = 0 order by " + "CyclopediaId desc limit 1", null);
        if (c.moveToFirst()) {
            do {
                str = G.NumberToFarsi(c.getString(c.getColumnIndex("Title")));
            } while (c.moveToNext());
        }
        c.close();
        // With no root rows, str stays empty and substring throws StringIndexOutOfBoundsException.
        return str.substring(0, 1);
    }


    /**
     * Keeps, in input order, each candidate prefix that begins at least one root title. It runs
     * one query per array element, and an empty array gives an empty list.
     */
    public ArrayList<String> getTreeAlephbet(String[] alefbaArray) {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<String> stringList = new ArrayList<>();
        for (int i = 0; i < alefbaArray.length; i++) {
            Cursor c = db.rawQuery("SELECT title FROM " + TREE_TABLE + " where  ParentId = 0 and title like \"" + alefbaArray[i] + "%\" limit 1", null);
            if (c.getCount() > 0)
                stringList.add(alefbaArray[i]);
            c.close();
        }
        return stringList;
    }


    /**
     * Like getTreeViewRootPrimery, but it also appends the children of the parent's own referral
     * target.
     */
    public ArrayList<TreeItem> getPrimeryTreeValue(int parentId, int level, String alphbet, int i) {
        TreeItem item;
        ArrayList<TreeItem> result = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String query;
        query = "SELECT * FROM MainTree where ParentId = " + parentId;
        if (parentId == 0 )
            query = "SELECT * FROM MainTree where ParentId = 0 " + " and Title like '" + alphbet + "%'";
        Cursor c = db.rawQuery(query, null);
        if (c.moveToFirst()) {
            do {
                item = new TreeItem();
                item.ID = Integer.valueOf(c.getString(c.getColumnIndex("NodeId")));
                item.Name = G.NumberToFarsi(c.getString(c.getColumnIndex("Title")));
                item.level = level;
                item.toggle = false;
                item.HasChild = Integer.valueOf(c.getString(c.getColumnIndex("HasChild"))) == 1;
                item.Items = new ArrayList<>();
                int relatedId =related(item.ID + "");
                if (relatedId > 0 && relatedId != item.ID) {
                    item.Name = item.Name + " -> " + getTreeItemName(relatedId);
                    item.Items.addAll(getTreeViewRootPrimery(relatedId, level, ""));
                    if (item.Items.size() > 0)
                        item.HasChild = true;
                }
                result.add(item);
            } while (c.moveToNext());

        }
        c.close();

        // The parent's target children come from the encyclopedia tree table through
        // getTreeViewRoot, while item referrals above expand through MainTree.
        int relatedId = related(parentId + "");
        if (relatedId > 0 && relatedId != parentId) {
            result.addAll(getTreeViewRoot(relatedId, level, ""));
        }
        return result;
    }

    //[Desc] Get TreeView Search (by Title)
    public ArrayList<TreeItem> getTreeViewSearch(int ParentID, int level, String SearchString) {
        ArrayList<TreeItem> result = new ArrayList<>();
        TreeItem item;
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT * FROM " + TREE_TABLE + " where parentid = " + ParentID + " and " + "Title like ?";
        // With ParentID 0 the search covers every level of the table, not only the roots.
        if (ParentID == 0)
            query = "SELECT * FROM " + TREE_TABLE + " where Title like ?";
        // The search text is bound as a parameter; "ab" becomes "%ab%", and an empty string
        // matches every row with a non-null title.
        Cursor c = db.rawQuery(query, new String[]{"%" + SearchString + "%"});
        if (c.moveToFirst()) {
            do {
                item = new TreeItem();
                item.ID = Integer.valueOf(c.getString(c.getColumnIndex("CyclopediaId")));
                item.Name = G.NumberToFarsi(c.getString(c.getColumnIndex("Title")));
                item.level = level;
                item.toggle = false;
                item.HasChild = hasNextChild(item.ID);
                item.Items = new ArrayList<>();
                result.add(item);
            } while (c.moveToNext());

        }
        c.close();
        return result;
    }

    /**
     * Searches MainTree titles and preloads each match's whole subtree.
     */
    public ArrayList<TreeItem> getTreeViewSearchPrimery(int ParentID, int level, String SearchString) {
        ArrayList<TreeItem> result = new ArrayList<>();
        TreeItem item;
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT * FROM MainTree where parentid = " + ParentID + " and Title like ?";

        if (ParentID == 0)
            query = "SELECT * FROM MainTree where Title like ?";
        Cursor c = db.rawQuery(query, new String[]{"%" + SearchString + "%"});
        if (c.moveToFirst()) {
            do {
                item = new TreeItem();
                item.ID = Integer.valueOf(c.getString(c.getColumnIndex("NodeId")));
                item.Name = G.NumberToFarsi(c.getString(c.getColumnIndex("Title")));
                item.level = level;
                item.toggle = false;
                item.HasChild = Integer.valueOf(c.getString(c.getColumnIndex("HasChild"))) == 1;
                item.Items = new ArrayList<>();
                // The recursive call with an empty search string matches every child with a title.
                // This loads the full subtree one level deeper, stopping at nodes with no child
                // rows, and replaces the list created on the line above.
                item.Items = getTreeViewSearchPrimery(item.ID, level + 1, "");
                result.add(item);
            } while (c.moveToNext());

        }
        c.close();
        return result;
    }


    // [Desc] Returns the referral target of an item, or 0 if it has none
    public  int related(String parent) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM " + REFERALS_TABLE + " where CyclopediaSourceId=" + parent, null);
        // On an empty cursor the move fails harmlessly, and the count check below skips the read.
        c.moveToFirst();
        int id = 0;
        if (c.getCount() > 0)
            id = c.getInt(c.getColumnIndex("CyclopediaTargetId"));
        c.close();

        return id;
    }

    // [Desc] Checks if the Tree item has a child
    public boolean hasNextChild(int parent) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT ParentId FROM " + TREE_TABLE + " where CyclopediaId = " + (parent + 1), null);
        boolean result = false;
        if (c.getCount() > 0) {
            c.moveToFirst();
            // A null ParentId on the next row counts as no child.
            if (c.getString(0) != null && Integer.valueOf(c.getString(0)) == parent)
                result = true;
        }
        c.close();
        return result;
    }

    // [Desc] checks if the Tree item has description
    public boolean hasDescription(int id) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.rawQuery("SELECT * FROM " + TREE_TABLE + " where CyclopediaId = " + id + " limit 1 ", null);
        c.moveToFirst();
        boolean status = false;
        if (c.getCount() > 0) {
            String dsc = c.getString(c.getColumnIndex("Description"));
            String ref_desc = c.getString(c.getColumnIndex("DescriptionReference"));
            String creator = c.getString(c.getColumnIndex("Creator"));
            // && binds tighter than ||, so each null check pairs with its own length check.
            if (dsc != null && dsc.length() > 0 || ref_desc != null && ref_desc.length() > 0 || creator != null && creator.length() > 0) {
                status = true;
            }
        }
        c.close();
        if (!status) {
            // Referrals are consulted only when the entry's own row has none of the three texts.
            c = db.rawQuery("SELECT CyclopediaTargetId FROM " + REFERALS_TABLE + " where CyclopediaSourceId = " + id, null);
            c.moveToFirst();
            if (c.getCount() > 0) {
                int targetId = c.getInt(0);
                // The cursor is closed before the recursive call, so cursors do not pile up along
                // the chain.
                c.close();
                return hasDescription(targetId);
            }
            c.close();
        }
        return status;
    }

    // [Desc] return Description to show on Description Activity
    public HashMap<String, String> getDescription(String cID) {
        HashMap<String, String> list = new HashMap<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT CyclopediaTargetId FROM " + REFERALS_TABLE + " where CyclopediaSourceId = " + cID, null);
        c.moveToFirst();
        if (c.getCount() > 0) {
            int targetId = c.getInt(0);
            c.close();
            // The cursor is closed before recursing; the return skips the final close.
            return getDescription(targetId + "");
        } else {
            c.close();
            c = db.rawQuery("SELECT * FROM " + TREE_TABLE + " where CyclopediaId = " + cID, null);
            c.moveToFirst();
            if (c.getCount() > 0) {
                // Keys are description, name_desc, sub and shenase. An id with no row gives an
                // empty map.
                list.put("description", c.getString(c.getColumnIndex("Description")));
                // A null Description or Content becomes " - ". sub and shenase keep the raw column
                // values, so shenase stays null when description was replaced.
                if (list.get("description") == null)
                    list.put("description", " - ");
                list.put("name_desc", c.getString(c.getColumnIndex("Content")));
                if (list.get("name_desc") == null)
                    list.put("name_desc", " - ");
                list.put("sub", c.getString(c.getColumnIndex("Creator")));
                list.put("shenase", c.getString(c.getColumnIndex("Description")));
            }
        }

        // Closes the tree-table cursor opened in the else branch.
        c.close();
        return list;
    }

    // [Desc] return references record for Description Activity
    public String getItemRefrence(String cID) {
        String str = "-";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT DescriptionReference FROM " + TREE_TABLE + " where CyclopediaId = " + cID, null);
        c.moveToFirst();
        if (c.getCount() > 0) {
            str = c.getString(0);
        }
        c.close();
        return str;
    }

    //[Desc] Seach in all contents
    public ArrayList<Object> searchInContent(String str, int ind) {
        ArrayList<Object> result = new ArrayList<>();
        ContentItem item;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM " + TREE_TABLE + " where Content like ?" + " LIMIT 100 OFFSET " + (ind * 100), new String[]{"%" + str + "%"});
        if (c.moveToFirst()) {
            do {
                item = new ContentItem();
                item.AyeIDs = new ArrayList<>();
                item.DescID = c.getString(c.getColumnIndex("CyclopediaId"));
                item.ID = c.getString(c.getColumnIndex("CyclopediaId"));
                item.Path = getMinimalPath(item.ID, 4);
                if (item.Path.length() > 3)
                    item.Path = item.Path.substring(0, item.Path.length() - 3);
                item.Description = G.NumberToFarsi(c.getString(c.getColumnIndex("Content")));
                result.add(item);

            } while (c.moveToNext());
        }
        c.close();
        return result;
    }

    //[Desc] Get Small section of a Path
    public String getMinimalPath(String AyeID, int level) {
        String result = "";

        // A level of 0 or a null id ends the recursion with an empty string.
        if (level != 0 && AyeID != null) {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor c = db.rawQuery("SELECT * FROM " + TREE_TABLE + " where CyclopediaId=" + AyeID, null);
            if (c.moveToFirst()) {
                do {
                    String ParentID = c.getString(c.getColumnIndex("ParentId"));
                    if (ParentID != null) {
                        // The budget is spent before recursing. With level 2 on item X under B
                        // under A, B's call gets 0 and A is dropped, giving "B ← X ← ".
                        level--;
                        // Roots have ParentId 0, which is not null, so they still recurse; the
                        // lookup for id 0 is expected to add nothing.
                        result += getMinimalPath(ParentID, level) + c.getString(c.getColumnIndex("Title")) + " ← ";
                    } else
                        result += c.getString(c.getColumnIndex("Title")) + " ← ";

                } while (c.moveToNext());
            }
            c.close();
            // The conversion is applied to the whole string at every level of the recursion.
            return G.NumberToFarsi(result);
        }
        return "";
    }

    //[Desc] Get Content with AyeID
    public ArrayList<DescriptionItem> GetContent(String AyeID) {
        ArrayList<DescriptionItem> result = new ArrayList<>();
        int id = getTargetRefence(AyeID);
        // Each hop recurses, so a chain such as 5 to 9 to 14 ends at 14.
        if (id > 0)
            return GetContent("" + id);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM " + TREE_TABLE + " where CyclopediaId=" + AyeID, null);
        if (c.moveToFirst()) {
            do {
                DescriptionItem item = new DescriptionItem();
                item.DescID = c.getString(c.getColumnIndex("CyclopediaId"));
                result.add(item);
            } while (c.moveToNext());
        }
        c.close();
        return result;
    }

    /**
     * Returns an empty string without reading the database.
     */
    public  String GetAye(String AyeID) {
        String result = "";
        return result;
    }

    //[Desc] Get Paragraphs
    public  ArrayList<String> GetPavaragh(String DesID) {
        ArrayList<String> result = new ArrayList<>();
        int id = getTargetRefence(DesID);
        if (id > 0)
            return GetPavaragh(id + "");
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM " + REFRENCE_TABLE + " where CyclopediaId=" + DesID + " order by CyclopediaReferenceId asc", null);
        if (c.moveToFirst()) {
            do {
                result.add(c.getString(c.getColumnIndex("Content")));
            } while (c.moveToNext());
        }
        c.close();
        return result;
    }

    //[Desc] Get All Content record with ID
    public  ArrayList<DescriptionItem> GetContentWithID(String CulID) {
        ArrayList<DescriptionItem> result = new ArrayList<>();
        int id = getTargetRefence(CulID);
        if (id > 0)
            return GetContentWithID(id + "");
        SQLiteDatabase db = this.getReadableDatabase();
        DescriptionItem item;
        Cursor c = db.rawQuery("SELECT * FROM " + TREE_TABLE + " where CyclopediaId=" + CulID, null);
        if (c.moveToFirst()) {
            do {
                item = new DescriptionItem();
                item.DescID = c.getString(c.getColumnIndex("CyclopediaId"));
                item.CultureID = c.getString(c.getColumnIndex("CyclopediaId"));
                item.Description = G.NumberToFarsi(c.getString(c.getColumnIndex("Content")));
                item.AyeIDs = new ArrayList<>();
                item.Path = GetPath(item.CultureID);
                item.Pavaragh = GetPavaragh(item.CultureID);
                result.add(item);
            } while (c.moveToNext());
        }
        c.close();
        return result;
    }

    //[Desc] Get previous Content
    public ArrayList<DescriptionItem> GetPrevContentWithID(String ID) {
        ArrayList<DescriptionItem> result = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        DescriptionItem item;
        Cursor c = db.rawQuery("SELECT * FROM " + TREE_TABLE + " where CyclopediaId < " + ID + " and length( Content ) > 0  ORDER BY CyclopediaId desc limit 1", null);
        if (c.moveToFirst()) {
            do {
                item = new DescriptionItem();
                item.DescID = c.getString(c.getColumnIndex("CyclopediaId"));
                item.CultureID = c.getString(c.getColumnIndex("CyclopediaId"));
                item.Description = G.NumberToFarsi(c.getString(c.getColumnIndex("Content")));
                item.AyeIDs = new ArrayList<>();
                item.Path = GetPath(item.CultureID);
                item.Pavaragh = GetPavaragh(item.CultureID);
                result.add(item);
            } while (c.moveToNext());
        }
        c.close();
        return result;
    }

    //[Desc] Get next Content
    public  ArrayList<DescriptionItem> GetNextContentWithID(String ID) {
        ArrayList<DescriptionItem> result = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        DescriptionItem item;
        Cursor c = db.rawQuery("SELECT * FROM " + TREE_TABLE + " where CyclopediaId > " + ID + " and length( Content ) > 0  ORDER BY CyclopediaId ASC limit 1", null);
        if (c.moveToFirst()) {
            do {
                item = new DescriptionItem();
                item.DescID = c.getString(c.getColumnIndex("CyclopediaId"));
                item.CultureID = c.getString(c.getColumnIndex("CyclopediaId"));
                item.Description = G.NumberToFarsi(c.getString(c.getColumnIndex("Content")));
                item.AyeIDs = new ArrayList<>();
                item.Path = GetPath(item.CultureID);
                item.Pavaragh = GetPavaragh(item.CultureID);
                result.add(item);
            } while (c.moveToNext());
        }
        c.close();
        return result;
    }

    //[Desc] Get Formated Aya By sora ID,ayaID
    public ArrayList<SuraItem> GetAye(String sID, String ayehID) {
        ArrayList<SuraItem> result = new ArrayList<>();
        return result;
    }

    //[Desc] Get Content Path
    public  ArrayList<PathItem> GetPath(String CulID) {
        ArrayList<PathItem> result = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM " + TREE_TABLE + " where CyclopediaId=" + CulID, null);
        if (c.moveToFirst()) {
            do {
                PathItem item = new PathItem();
                item.Name = c.getString(c.getColumnIndex("Title"));
                item.ID = c.getString(c.getColumnIndex("CyclopediaId"));
                String ParentID = c.getString(c.getColumnIndex("ParentId"));
                if (ParentID != null && ParentID.length() > 0)
                    result.addAll(GetPath(ParentID));
                result.add(item);
            } while (c.moveToNext());
        }
        c.close();
        return result;
    }

    // [Desc] get all Aye related with Content
    public ArrayList<Object> GetAllRelatedAye(String AyeID) {
        ArrayList<Object> result = new ArrayList<>();
        return result;
    }

    // [Desc] get all Refrence related with Content
    public  ArrayList<String> getRefrence(String ID) {
        ArrayList<String> result = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c1 = db.rawQuery("SELECT * FROM " + REFRENCE_TABLE + " where CyclopediaId=" + ID, null);
        if (c1.moveToFirst()) {
            do {
                result.add(c1.getString(c1.getColumnIndex("Content")));
            } while (c1.moveToNext());
        }
        c1.close();
        return result;
    }

    /**
     * Resolves a single referral hop, returning 0 when the id is not a source. It runs the same
     * query as related.
     */
    public int getTargetRefence(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        int result = 0;
        Cursor c = db.rawQuery("SELECT CyclopediaTargetId FROM " + REFERALS_TABLE + " where CyclopediaSourceId = " + id, null);
        c.moveToFirst();
        if (c.getCount() > 0)
            result = c.getInt(0);
        c.close();
        return result;
    }

    /**
     * Same lookup for ids held as text, which are placed into the query unquoted.
     */
    public int getTargetRefence(String id) {
        SQLiteDatabase db = this.getReadableDatabase();
        int result = 0;
        Cursor c = db.rawQuery("SELECT CyclopediaTargetId FROM " + REFERALS_TABLE + " where CyclopediaSourceId = " + id, null);
        c.moveToFirst();
        if (c.getCount() > 0)
            result = c.getInt(0);
        c.close();
        return result;
    }
}
