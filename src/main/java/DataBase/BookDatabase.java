/*
 * Serves a topic tree, its descriptions and the verses linked to them from a SQLite file, and
 * keeps a small fav table of favourite description ids in the same file. The tree methods return
 * one level of TreeItem nodes per call, read either from Cultures or from MainTree, with parentID
 * 0 selecting the top level. The description methods build ContentItem or DescriptionItem objects
 * and attach a title path, found by following ParentId links up through Cultures. Each method gets
 * its handle from the helper and closes its cursors before returning, so no cursor outlives a
 * call.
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
 * Database version is fixed at 1 and onUpgrade does nothing, so schema changes are never applied
 * through the upgrade path.
 */
public class BookDatabase extends SQLiteOpenHelper {
	public final static String DB_NAME = "maarefQuran.db";
	public final static String TREE_TABLE = "Cultures";
	public final static String DESCRIPTION_TABLE = "CultureDescriptions";
	public final static String CULTURE_KEYWORD = "CultureKeywords";
	public final static String SURA_TABLE = "SurahVerses";
	public final static String CULTURE_SURA_TABLE = "CultureSurahVerses";

	/**
	 * Opening a writable database here runs onCreate only when the file is new, so the fav table
	 * is also created directly to make sure it exists when the file already has the other tables
	 * but not fav.
	 */
	public BookDatabase(Context context) {
		super(context, DB_NAME, null, 1);
		SQLiteDatabase db = getWritableDatabase();
		String query = "CREATE TABLE IF NOT EXISTS fav (" + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "contentID TEXT" + ");";
		db.execSQL(query);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Same statement as the constructor; IF NOT EXISTS lets both run on a new file without
		// error.
		String query = "CREATE TABLE IF NOT EXISTS fav (" + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "contentID TEXT" + ");";
		db.execSQL(query);
	}

	@Override
	public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {
	}

	// Toggles a favorite: removes it if present and returns false, otherwise adds it and returns true
	public boolean AddOrDeleteFevorite(String dContentID) {
		// Counts matching rows first; the DELETE then removes every row with that contentID, so
		// duplicate entries are cleared in one toggle.
		SQLiteDatabase db = getReadableDatabase();
		String query = "SELECT * FROM fav where contentID = ?";
		String[] args = new String[] { String.valueOf(dContentID) };
		Cursor c = db.rawQuery(query, args);
		int v = c.getCount();
		c.close();
		if (v > 0) {
			query = "DELETE FROM fav where contentID = ?";
			db.execSQL(query, args);

			return false;
		} else {
			ContentValues cv = new ContentValues();
			cv.put("contentID", dContentID);

			// If the handle has been closed, a writable one is fetched before inserting; otherwise
			// the handle from the count query is reused.
			if (!db.isOpen()) {
				db = getWritableDatabase();
				db.insert("fav", null, cv);
			} else
				db.insert("fav", null, cv);
			return true;
		}
	}

	/**
	 * Returns true as soon as at least one fav row matches; it never changes the table.
	 */
	public boolean FavExist(String dContentID) {
		SQLiteDatabase db = getReadableDatabase();
		String query = "SELECT * FROM fav where contentID = ?";
		Cursor c = db.rawQuery(query, new String[] { String.valueOf(dContentID) });
		int v = c.getCount();
		c.close();
		if (v > 0) {

			return true;
		} else {
			return false;
		}
	}

	/**
	 * startIndex is a page number with 100 rows per page, e.g. startIndex 2 gives OFFSET 200 and
	 * returns rows 200 to 299 of the favourited descriptions.
	 */
	public ArrayList<Object> getAllFav(int startIndex) {
		int startPos = startIndex;
		int endPos = 100;
		SQLiteDatabase db = getReadableDatabase();
		ArrayList<Object> List = new ArrayList<Object>();
		String query = "SELECT * FROM " + DESCRIPTION_TABLE + " where CultureDescriptionId in ( select contentID from fav) "
				+ "LIMIT " + endPos + " " + "OFFSET " + startPos * 100;
		Cursor c = db.rawQuery(query, null);

		if (c.moveToFirst()) {
			do {
				ContentItem item = new ContentItem();
				item.AyeIDs = new ArrayList<SuraItem>();
				item.DescID = c.getString(c.getColumnIndex("CultureDescriptionId"));
				item.ID = c.getString(c.getColumnIndex("CultureId"));
				// Path depth 2 covers the node and its parent; the last 3 characters are the
				// trailing " ← " separator that getMinimalPath adds after every title, so "A ← B ←
				// " becomes "A ← B". Paths of 3 characters or fewer are left as they are.
				item.Path = getMinimalPath(item.ID, 2);
				if (item.Path.length() > 3)
					item.Path = item.Path.substring(0, item.Path.length() - 3);
				item.Description = c.getString(c.getColumnIndex("Description"));
				item.Description = G.NumberToFarsi(item.Description);
				List.add(item);
			} while (c.moveToNext());
		}
		c.close();
		return List;
	}

	/**
	 * With parentID 0 it returns top-level rows (ParentId null) whose Title starts with word,
	 * sorted by Title; for any other parentID it returns all children of that node, and word is
	 * not used.
	 */
	public ArrayList<TreeItem> getTreeViewRoot(int parentID, int level, String word) {
		ArrayList<TreeItem> List = new ArrayList<TreeItem>();
		SQLiteDatabase db = getReadableDatabase();
		String query = "SELECT * FROM " + TREE_TABLE + " where parentid = " + parentID + " order by Title";
		String[] args = null;
		if (parentID == 0) {
			query = "SELECT * FROM " + TREE_TABLE + " where parentid is null and Title like ? order by Title ";
			args = new String[] { word + "%" };
		}
		Cursor c = db.rawQuery(query, args);

		if (c.moveToFirst()) {
			do {
				TreeItem item = new TreeItem();
				item.ID = Integer.valueOf(c.getString(c.getColumnIndex("CultureId")));
				item.Name = c.getString(c.getColumnIndex("Title"));
				item.Name = G.NumberToFarsi(item.Name);
				item.level = level;
				item.toggle = false;
				// Each row costs one extra query, because child presence is worked out by
				// hasNextChild rather than read from a column.
				item.HasChild = hasNextChild(item.ID);
				item.Items = new ArrayList<TreeItem>();
				List.add(item);

			} while (c.moveToNext());

		}
		c.close();
		return List;
	}

	/**
	 * Rows are limited to cultures whose SubjectId is mapped to surahID in SubjectsToMainTree.
	 * Here the top level is ParentId = 0, not null as in getTreeViewRoot, and the results are not
	 * ordered.
	 */
	public ArrayList<TreeItem> getTreeViewRootByParent(int surahID, int parentID, int level, String word) {
		ArrayList<TreeItem> List = new ArrayList<TreeItem>();
		SQLiteDatabase db = getReadableDatabase();
		String query = "SELECT * FROM " + TREE_TABLE + " where ParentId = " + parentID + " and SubjectId in ( select SubjectId from SubjectsToMainTree where NodeId =" + surahID
				+ ")";
		String[] args = null;
		if (parentID == 0) {
			query = "SELECT * FROM " + TREE_TABLE + " where ParentId = 0 and Title like ? and SubjectId in ( select SubjectId from SubjectsToMainTree where NodeId =" + surahID
					+ ")";
			args = new String[] { word + "%" };
		}
		Cursor c = db.rawQuery(query, args);

		if (c.moveToFirst()) {
			do {
				TreeItem item = new TreeItem();
				item.ID = Integer.valueOf(c.getString(c.getColumnIndex("CultureId")));
				item.Name = c.getString(c.getColumnIndex("Title"));
				item.Name = G.NumberToFarsi(item.Name);
				item.level = level;
				item.toggle = false;
				item.HasChild = hasNextChild(item.ID);
				item.Items = new ArrayList<TreeItem>();
				List.add(item);

			} while (c.moveToNext());

		}
		c.close();
		return List;
	}

	/**
	 * Reads MainTree, where ids come from NodeId and child presence is stored in the HasChild
	 * column. Only the top-level query filters by a word prefix and sorts by Title.
	 */
	public ArrayList<TreeItem> getTreeViewRootPrimery(int parentID, int level, String word) {
		ArrayList<TreeItem> List = new ArrayList<TreeItem>();
		SQLiteDatabase db = getReadableDatabase();
		String query = "SELECT * FROM MainTree where parentid = " + parentID;
		String[] args = null;
		if (parentID == 0) {
			query = "SELECT * FROM MainTree where ParentId = 0 and Title like ?  order by Title ";
			args = new String[] { word + "%" };
		}
		Cursor c = db.rawQuery(query, args);

		if (c.moveToFirst()) {
			do {
				TreeItem item = new TreeItem();
				item.ID = Integer.valueOf(c.getString(c.getColumnIndex("NodeId")));
				item.Name = c.getString(c.getColumnIndex("Title"));
				item.Name = G.NumberToFarsi(item.Name);

				item.level = level;
				item.toggle = false;
				// Only a stored value of 1 counts as having children; the column is read as a
				// string and parsed, so a non-numeric value throws NumberFormatException.
				item.HasChild = Integer.valueOf(c.getString(c.getColumnIndex("HasChild"))) == 1;
				item.Items = new ArrayList<TreeItem>();
				List.add(item);

			} while (c.moveToNext());
		}

		c.close();
		return List;
	}

	/**
	 * Unlike getTreeViewRoot, word is matched anywhere in the Title ("%word%") at every level, and
	 * the top level is ParentId null.
	 */
	public ArrayList<TreeItem> getTreeViewSearch(int parentID, int level, String word) {
		ArrayList<TreeItem> List = new ArrayList<TreeItem>();
		SQLiteDatabase db = getReadableDatabase();
		String query = "SELECT * FROM " + TREE_TABLE + " where parentid = " + parentID + " and Title like ?";
		if (parentID == 0)
			query = "SELECT * FROM " + TREE_TABLE + " where parentid is null and Title like ?";
		Cursor c = db.rawQuery(query, new String[] { "%" + word + "%" });

		if (c.moveToFirst()) {
			do {
				TreeItem item = new TreeItem();
				item.ID = Integer.valueOf(c.getString(c.getColumnIndex("CultureId")));
				item.Name = c.getString(c.getColumnIndex("Title"));
				item.Name = G.NumberToFarsi(item.Name);

				item.level = level;
				item.toggle = false;
				item.HasChild = hasNextChild(item.ID);
				item.Items = new ArrayList<TreeItem>();
				List.add(item);

			} while (c.moveToNext());

		}
		c.close();
		return List;
	}

	/**
	 * Substring search over MainTree; the top level is ParentId = 0 here, and HasChild is read
	 * from the table, as in getTreeViewRootPrimery.
	 */
	public ArrayList<TreeItem> getTreeViewSearchPrimery(int parentID, int level, String word) {
		ArrayList<TreeItem> List = new ArrayList<TreeItem>();
		SQLiteDatabase db = getReadableDatabase();
		String query = "SELECT * FROM MainTree where parentid = " + parentID + " and Title like ?";
		if (parentID == 0)
			query = "SELECT * FROM MainTree where parentid = 0 and Title like ?";
		Cursor c = db.rawQuery(query, new String[] { "%" + word + "%" });

		if (c.moveToFirst()) {
			do {
				TreeItem item = new TreeItem();
				item.ID = Integer.valueOf(c.getString(c.getColumnIndex("NodeId")));
				item.Name = c.getString(c.getColumnIndex("Title"));
				item.Name = G.NumberToFarsi(item.Name);

				item.level = level;
				item.toggle = false;
				item.HasChild = Integer.valueOf(c.getString(c.getColumnIndex("HasChild"))) == 1;
				item.Items = new ArrayList<TreeItem>();
				List.add(item);

			} while (c.moveToNext());

		}
		c.close();
		return List;
	}

	// A node has children when the row with the next id has this node as its parent
	public boolean hasNextChild(int id) {
		boolean res = false;
		SQLiteDatabase db = getReadableDatabase();
		String query = "SELECT ParentId FROM " + TREE_TABLE + " where Cultureid = " + (id + 1);
		Cursor c = db.rawQuery(query, null);
		if (c.getCount() > 0) {
			c.moveToFirst();
			if (c.getString(0) != null)
				if (id == Integer.valueOf(c.getString(0)))
					res = true;
		}
		c.close();
		return res;
	}

	/**
	 * LIMIT 1 is enough because only the presence of a description row matters.
	 */
	public boolean hasDescription(int id) {
		boolean res = false;
		SQLiteDatabase db = getReadableDatabase();
		String query = "SELECT CultureDescriptionId FROM " + DESCRIPTION_TABLE + " where CultureId = " + id
				+ " limit 1";
		Cursor c = db.rawQuery(query, null);
		if (c.getCount() > 0)
			res = true;
		c.close();
		return res;
	}

	/**
	 * The subquery finds the culture's CultureKeywordId and loads that keyword row. The map holds
	 * "description" and "sub", with null columns replaced by " - ". It stays empty when no keyword
	 * row is found.
	 */
	public HashMap<String, String> getDescription(String id) {
		SQLiteDatabase db = getReadableDatabase();
		HashMap<String, String> content = new HashMap<String, String>();
		String query = "SELECT * FROM " + CULTURE_KEYWORD + " where CultureKeywordId = ( select CultureKeywordId from "
				+ TREE_TABLE + " where CultureId = " + id + " ) ";
		Cursor c = db.rawQuery(query, null);
		c.moveToFirst();
		if (c.getCount() > 0) {
			content.put("description", c.getString(c.getColumnIndex("Description")));
			if (content.get("description") == null)
				content.put("description", " - ");
			content.put("sub", c.getString(c.getColumnIndex("SubTitles")));
			if (content.get("sub") == null)
				content.put("sub", " - ");
		}
		c.close();
		return content;
	}

	/**
	 * Same paging as getAllFav (100 rows, offset startIndex × 100), but it matches Key anywhere in
	 * Description and builds paths up to 4 levels deep.
	 */
	public ArrayList<Object> searchInContent(String Key, int startIndex) {
		int startPos = startIndex;
		int endPos = 100;
		SQLiteDatabase db = getReadableDatabase();
		ArrayList<Object> List = new ArrayList<Object>();
		String query = "SELECT * FROM " + DESCRIPTION_TABLE + " where Description like ? " + "LIMIT "
				+ endPos + " " + "OFFSET " + startPos * 100;
		Cursor c = db.rawQuery(query, new String[] { "%" + Key + "%" });

		if (c.moveToFirst()) {
			do {
				ContentItem item = new ContentItem();
				item.AyeIDs = new ArrayList<SuraItem>();
				item.DescID = c.getString(c.getColumnIndex("CultureDescriptionId"));
				item.ID = c.getString(c.getColumnIndex("CultureId"));
				item.Path = getMinimalPath(item.ID, 4);
				if (item.Path.length() > 3)
					item.Path = item.Path.substring(0, item.Path.length() - 3);
				item.Description = c.getString(c.getColumnIndex("Description"));
				item.Description = G.NumberToFarsi(item.Description);
				List.add(item);
			} while (c.moveToNext());
		}
		c.close();
		return List;
	}

	// Builds the title path of a node, walking up at most CountID levels of parents
	public String getMinimalPath(String ID, int CountID) {
		if (CountID == 0 || ID == null)
			return "";
		String path = "";
		SQLiteDatabase db = getReadableDatabase();
		String query = "SELECT * FROM " + TREE_TABLE + " where CultureId=" + ID;
		Cursor c = db.rawQuery(query, null);
		if (c.moveToFirst()) {
			do {
				String pid = c.getString(c.getColumnIndex("ParentId"));
				// Ancestors are resolved first and placed before this node's title, so the path
				// reads from the top down. A null ParentId ends the walk at this node.
				if (pid != null) {
					path = path + getMinimalPath(pid, --CountID) + c.getString(c.getColumnIndex("Title"))
							+ " \u2190 ";
				} else
					path = path + c.getString(c.getColumnIndex("Title")) + " \u2190 ";
			} while (c.moveToNext());
		}
		c.close();
		path = G.NumberToFarsi(path);
		return path;
	}

	/**
	 * Fills only DescID for each description of the culture; text, verses and path are left unset.
	 */
	public ArrayList<DescriptionItem> GetContent(String ID) {
		ArrayList<DescriptionItem> List = new ArrayList<DescriptionItem>();
		SQLiteDatabase db = getReadableDatabase();
		String query = "SELECT * FROM " + DESCRIPTION_TABLE + " where CultureId=" + ID;
		Cursor c = db.rawQuery(query, null);
		if (c.moveToFirst()) {
			do {
				DescriptionItem item = new DescriptionItem();
				item.DescID = c.getString(c.getColumnIndex("CultureDescriptionId"));
				List.add(item);
			} while (c.moveToNext());
		}
		c.close();
		return List;
	}

	/**
	 * Builds the full item: the description text, its linked verses through GetAye, and the
	 * complete ancestor chain through GetPath. Each of those makes its own queries per row.
	 */
	public ArrayList<DescriptionItem> GetContentWithID(String ID) {
		ArrayList<DescriptionItem> List = new ArrayList<DescriptionItem>();
		SQLiteDatabase db = getReadableDatabase();
		String query = "SELECT * FROM " + DESCRIPTION_TABLE + " where CultureDescriptionId=" + ID;
		Cursor c = db.rawQuery(query, null);
		if (c.moveToFirst()) {
			do {
				DescriptionItem item = new DescriptionItem();
				item.DescID = c.getString(c.getColumnIndex("CultureDescriptionId"));
				item.CultureID = c.getString(c.getColumnIndex("CultureId"));
				item.Description = c.getString(c.getColumnIndex("Description"));
				item.Description = G.NumberToFarsi(item.Description);
				item.AyeIDs = GetAye(item.CultureID, item.DescID);
				item.Path = GetPath(item.CultureID);
				List.add(item);
			} while (c.moveToNext());
		}
		c.close();
		return List;
	}

	/**
	 * Verses are chosen through CultureSurahVerses rows that match both the culture and the
	 * description, so a verse linked to the culture under another description is not included.
	 */
	public ArrayList<SuraItem> GetAye(String CultureID, String DescID) {
		ArrayList<SuraItem> List = new ArrayList<SuraItem>();
		SQLiteDatabase db = getReadableDatabase();
		String query = "SELECT * FROM " + SURA_TABLE + " where SurahVerseId in (select SurahVerseId from "
				+ CULTURE_SURA_TABLE + " where CultureId=" + CultureID + " and CultureDescriptionId=" + DescID + ")";
		Cursor c = db.rawQuery(query, null);
		if (c.moveToFirst()) {
			do {
				SuraItem item = new SuraItem();
				item.Text = c.getString(c.getColumnIndex("VerseContent"));
				item.ID = c.getString(c.getColumnIndex("SurahVerseId"));
				item.SuraID = c.getString(c.getColumnIndex("QuranSurahId"));
				List.add(item);
			} while (c.moveToNext());
		}
		c.close();
		return List;
	}

	/**
	 * Recurses with no depth limit until ParentId is null or empty. Ancestors are added before the
	 * node, so the list runs from the top-level node down to CultureID.
	 */
	public ArrayList<PathItem> GetPath(String CultureID) {
		ArrayList<PathItem> List = new ArrayList<PathItem>();
		SQLiteDatabase db = getReadableDatabase();
		String query = "SELECT * FROM " + TREE_TABLE + " where CultureId=" + CultureID;
		Cursor c = db.rawQuery(query, null);
		if (c.moveToFirst()) {
			do {
				PathItem item = new PathItem();
				item.Name = c.getString(c.getColumnIndex("Title"));
				item.ID = c.getString(c.getColumnIndex("CultureId"));
				String pid = c.getString(c.getColumnIndex("ParentId"));
				// Both null and empty-string ParentId values mark a top-level node.
				if (pid != null && pid.length() > 0) {
					List.addAll(GetPath(pid));
				}
				List.add(item);
			} while (c.moveToNext());
		}

		c.close();
		return List;
	}

	
	/**
	 * Returns "" when no verse matches; if several rows match, the text of the last one is kept.
	 */
	public String GetAye(String AyeID) {
		String text = "";
		SQLiteDatabase db = getReadableDatabase();
		String query = "SELECT * FROM " + SURA_TABLE + " where SurahVerseId=" + AyeID;
		Cursor c = db.rawQuery(query, null);
		if (c.moveToFirst()) {
			do {
				text = c.getString(c.getColumnIndex("VerseContent"));
			} while (c.moveToNext());
		}
		c.close();
		return text;
	}

	/**
	 * For each description linked to the verse, that description is loaded and turned into a
	 * ContentItem with a path up to 4 levels deep. A description linked to the verse more than
	 * once appears once per link.
	 */
	public ArrayList<Object> GetAllRelatedAye(String AyeID) {
		ArrayList<Object> List = new ArrayList<Object>();
		SQLiteDatabase db = getReadableDatabase();
		String query = "SELECT CultureDescriptionId FROM " + CULTURE_SURA_TABLE + " where SurahVerseId=" + AyeID;
		Cursor c = db.rawQuery(query, null);
		if (c.moveToFirst()) {
			do {
				// db1 comes from the same helper as db, and the inner cursor c1 is closed on each
				// pass, before the outer cursor moves on.
				SQLiteDatabase db1 = getReadableDatabase();
				query = "SELECT * FROM " + DESCRIPTION_TABLE + " where CultureDescriptionId=" + c.getString(0);
				Cursor c1 = db1.rawQuery(query, null);
				if (c1.moveToFirst()) {
					do {
						ContentItem item = new ContentItem();
						item.AyeIDs = new ArrayList<SuraItem>();
						item.DescID = c1.getString(c1.getColumnIndex("CultureDescriptionId"));
						item.ID = c1.getString(c1.getColumnIndex("CultureId"));
						item.Path = getMinimalPath(item.ID, 4);
						if (item.Path.length() > 3)
							item.Path = item.Path.substring(0, item.Path.length() - 3);
						item.Description = c1.getString(c1.getColumnIndex("Description"));
						item.Description = G.NumberToFarsi(item.Description);
						List.add(item);
					} while (c1.moveToNext());
				}
				c1.close();
			} while (c.moveToNext());
		}
		c.close();

		return List;
	}

	/**
	 * bookID is matched against CultureId, and only DescID is filled, just as in GetContent.
	 */
	public ArrayList<DescriptionItem> GetContentFromBook(String bookID) {
		ArrayList<DescriptionItem> List = new ArrayList<DescriptionItem>();
		SQLiteDatabase db = getReadableDatabase();
		String query = "SELECT * FROM " + DESCRIPTION_TABLE + " where CultureId=" + bookID;
		Cursor c = db.rawQuery(query, null);
		if (c.moveToFirst()) {
			do {
				DescriptionItem item = new DescriptionItem();
				item.DescID = c.getString(c.getColumnIndex("CultureDescriptionId"));
				List.add(item);
			} while (c.moveToNext());
		}
		c.close();
		return List;
	}
}
