/*
 * Wraps one SQLite file as a shared helper: it reads a tree of titled nodes, the notes attached to
 * those nodes, topics, books, QuranSurahs rows and verses, and it creates and writes two local
 * tables, fav and books. Callers get the single instance through getInstance. The constructor
 * opens the writable handle at once and creates fav and books if they are absent, so both exist
 * even when an existing file means onCreate is skipped. Tree queries build TreeItem lists and
 * recurse through GetTreeParentChild to attach whole subtrees, and note queries attach each note's
 * path through GetPath. The getTreeAlephbet probes repeat the filters of the tree-root queries, so
 * a letter index offers only letters that would yield rows.
 */
package DataBase;

import Helper.DescriptionItem;
import Helper.PathItem;
import Helper.TreeItem;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import isca.ir.fAndmQuran.G;
import isca.ir.fAndmQuran.home.model.BookItem;
import isca.ir.fAndmQuran.home.model.LimitItem;
import isca.ir.fAndmQuran.home.model.TopicItem;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

public class Database extends SQLiteOpenHelper {
	public static final String DB_NAME = "alldb.db";
	public static final String SURA_TABLE = "SurahVerses";
	public static final String TREE_TABLE = "tree";
	/**
	 * Set once by getInstance; no shown code resets it.
	 */
	private static Database db;

	/**
	 * Builds the instance on the first call with that call's context; later calls return it and
	 * ignore their context argument.
	 */
	public static Database getInstance(Context context) {
		if (db == null)
			db = new Database(context);
		return db;
	}

	private Database(Context context) {
		// Passes the name alldb.db and version 1 to the helper; the null factory selects the
		// default cursor factory.
		super(context, DB_NAME, null, 1);
		// Opening the writable handle here runs onCreate on a brand-new file, and the two IF NOT
		// EXISTS statements below then run either way, so fav and books are present whether or not
		// onCreate ran.
		SQLiteDatabase myDataBase = getWritableDatabase();
		String FavTable = "CREATE TABLE IF NOT EXISTS fav ("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "contentID TEXT);";
		myDataBase.execSQL(FavTable);
		// books uses a plain INTEGER PRIMARY KEY, so AddBooks' INSERT OR IGNORE drops a second row
		// with the same id.
		String BookTable = "CREATE TABLE IF NOT EXISTS books ("
				+ "id INTEGER PRIMARY KEY ,"
				+ "title TEXT);";
		myDataBase.execSQL(BookTable);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String FavTable = "CREATE TABLE IF NOT EXISTS fav ("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "contentID TEXT);";
		db.execSQL(FavTable);
		String BookTable = "CREATE TABLE IF NOT EXISTS books ("
				+ "id INTEGER PRIMARY KEY ,"
				+ "title TEXT);";
		db.execSQL(BookTable);
	}

	/**
	 * Both branches return the shared instance's writable handle; getInstance(cnt) only builds an
	 * instance when db is still null.
	 */
	public SQLiteDatabase getDatabase(Context cnt) {
		if (db.getWritableDatabase().isOpen())
			return db.getWritableDatabase();
		getInstance(cnt);
		return db.getWritableDatabase();
	}

	/**
	 * Starts a transaction on the shared writable handle; pair it with EndTransaction so the
	 * changes made between the two calls are committed together.
	 */
	public void BeginTransaction(Context cnt) {
		if (db.getWritableDatabase().isOpen())
			db.getWritableDatabase().beginTransaction();
		else {
			getInstance(cnt);
			db.getWritableDatabase().beginTransaction();
		}

	}

	/**
	 * Marks the transaction successful before ending it, so its changes are committed; with no
	 * transaction in progress the platform throws.
	 */
	public void EndTransaction(Context cnt) {
		if (!db.getWritableDatabase().isOpen())
			getInstance(cnt);
		db.getWritableDatabase().setTransactionSuccessful();
		db.getWritableDatabase().endTransaction();
	}

	/**
	 * Executes the given statement text unchanged on the writable handle; it accepts any SQL that
	 * returns no rows, not only inserts.
	 */
	public void InsertToDB(String SQL, Context cnt) {
		if (db.getWritableDatabase().isOpen())
			db.getWritableDatabase().execSQL(SQL);
		else {
			getInstance(cnt);
			db.getWritableDatabase().execSQL(SQL);
		}
	}

	/**
	 * Left empty, so raising the version passed in the constructor changes no schema.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}


	public void AddBooks(int id, String name) {
		SQLiteDatabase db = this.getWritableDatabase();
		// OR IGNORE skips the insert when the id already exists, so the first title stored for
		// that id is kept.
		db.execSQL("insert OR IGNORE into books (id, title) values(?,?);", new Object[]{id, name});

	}

	/**
	 * Runs the same insert as AddBooks(int, String), taking the id and title from the item.
	 */
	public void AddBooks(BookItem book) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("insert OR IGNORE into books (id, title) values(?,?);", new Object[]{book.getId(), book.getTitle()});
	}


	/**
	 * Reads every books row into a BookItem in the order SQLite returns them; an empty table
	 * yields an empty list.
	 */
	public ArrayList<BookItem> getBooks() {
		ArrayList<BookItem> list = new ArrayList<>();
		SQLiteDatabase db_ = getReadableDatabase();

		Cursor cursor;
		cursor = db_.rawQuery("SELECT * FROM books", null);

		// moveToFirst returns false on an empty result, which skips the do-while that would
		// otherwise read a row that does not exist.
		if (cursor.moveToFirst()) {
			do {
				BookItem item = new BookItem();
				item.setId(cursor.getInt(cursor.getColumnIndex("id")));
				item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				list.add(item);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}

	/**
	 * Loads every topics row, then filters the list in memory against G.SELECTED_TOPIC.
	 */
	public ArrayList<TopicItem> getTopics() {
		ArrayList<TopicItem> list = new ArrayList<>();
		SQLiteDatabase db_ = getReadableDatabase();

		Cursor cursor;
		cursor = db_.rawQuery("SELECT * FROM topics", null);

		if (cursor.moveToFirst()) {
			do {
				TopicItem item = new TopicItem();
				item.setId(cursor.getInt(cursor.getColumnIndex("topicid")));
				item.setPid(cursor.getInt(cursor.getColumnIndex("parentid")));
				item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				item.setDescription(cursor.getString(cursor.getColumnIndex("description")));

				list.add(item);
			} while (cursor.moveToNext());
		}
		cursor.close();
		// the home page topic and its direct children are left out
		int i = 0;
		// i advances only when nothing is removed, because removal shifts the next item into slot
		// i; with items [A, B, C] where A and B match, i stays 0 twice and C is then checked at
		// index 0.
		while (i < list.size()) {
			if (list.get(i).getPid() == G.SELECTED_TOPIC || list.get(i).getId() == G.SELECTED_TOPIC)
				list.remove(i);
			else
				i++;
		}
		return list;
	}

	/**
	 * Returns only the direct children of pid and, unlike getTopics(), removes nothing from the
	 * result.
	 */
	public ArrayList<TopicItem> getTopics(int pid) {
		ArrayList<TopicItem> list = new ArrayList<>();
		SQLiteDatabase db_ = getReadableDatabase();

		Cursor cursor;
		cursor = db_.rawQuery("SELECT * FROM topics where parentid =" + pid, null);

		if (cursor.moveToFirst()) {
			do {
				TopicItem item = new TopicItem();
				item.setId(cursor.getInt(cursor.getColumnIndex("topicid")));
				item.setPid(cursor.getInt(cursor.getColumnIndex("parentid")));
				item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				item.setDescription(cursor.getString(cursor.getColumnIndex("description")));

				list.add(item);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}

	/**
	 * Turns each QuranSurahs row into a LimitItem carrying its id and title.
	 */
	public ArrayList<LimitItem> getLimits() {
		ArrayList<LimitItem> list = new ArrayList<>();
		SQLiteDatabase db_ = getReadableDatabase();

		Cursor cursor;
		cursor = db_.rawQuery("SELECT * FROM QuranSurahs", null);

		if (cursor.moveToFirst()) {
			do {
				LimitItem item = new LimitItem();
				item.setId(cursor.getInt(cursor.getColumnIndex("QuranSurahId")));
				item.setTitle(cursor.getString(cursor.getColumnIndex("Title")));

				list.add(item);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}

	/**
	 * Returns the nodes linked to the topic through topicTree whose title starts with the letter,
	 * sorted with MyTreeComparator. A node whose mirrorId differs from its id is shown as "title
	 * -> mirror title", and its children are read from the mirror node.
	 */
	public ArrayList<TreeItem> getTreeViewRootTopics(String topic, int Level, String alephbetLeter) {
		ArrayList<TreeItem> ret = new ArrayList<TreeItem>();
		SQLiteDatabase db_ = getReadableDatabase();

		Cursor c;

		// The letter is bound with a trailing %, so a letter X matches titles that begin with X;
		// an empty letter becomes % and matches every title.
		c = db_.rawQuery("SELECT * FROM tree where title like ? and id in (select treeid from topicTree where topicId = ? )", new String[]{alephbetLeter + "%", topic});

		if (c.moveToFirst()) {
			do {
				// mirrorId goes through Integer.valueOf, so every matching row must hold a numeric
				// mirrorId.
				int mirrorId = Integer.valueOf(c.getString(c.getColumnIndex("mirrorId")));
				TreeItem tree = new TreeItem();
				tree.ID = Integer.valueOf(c.getString(c.getColumnIndex("id")));
				tree.MemID = mirrorId;
				tree.Name = G.NumberToFarsi(c.getString(c.getColumnIndex("title")));
				tree.level = Level;
				tree.toggle = false;
				// Uses the stored hasChild column here rather than hasNextChild.
				tree.HasChild = Integer.valueOf(c.getString(c.getColumnIndex("hasChild"))) > 0 ? true : false;
				tree.Items = new ArrayList<>();
				if (tree.HasChild) {
					// Children come from the mirror at level 1, and the empty book string skips
					// the manbaId condition.
					tree.Items = GetTreeParentChild(tree.MemID, 1, "");
				}
				if (tree.ID != mirrorId) {
					// A second cursor fetches the mirror's title; when no row has that id, the
					// name is left as it is.
					Cursor c2 = db_.rawQuery("SELECT * FROM tree where id = " + mirrorId, null);
					if (c2.moveToFirst()) {
						tree.Name += " -> " + G.NumberToFarsi(c2.getString(c2.getColumnIndex("title")));
					}
					c2.close();
				}
				ret.add(tree);
			} while (c.moveToNext());
		}
		c.close();
		// Sorts on the final Name, including any mirror suffix, using the fa-IR collator.
		Collections.sort(ret, new MyTreeComparator());
		return ret;
	}

	/**
	 * Returns a map holding the key description when the id exists, with " - " in place of a NULL
	 * column; an unknown id returns an empty map, so callers must allow for a missing key.
	 */
	public HashMap<String, String> getDescription(String id) {

		HashMap<String, String> ret = new HashMap<>();

		SQLiteDatabase db_ = getReadableDatabase();

		Cursor c;

		c = db_.rawQuery("SELECT * FROM tree where id = ?", new String[]{id});

		// moveToFirst runs before the count check; on an empty cursor it just returns false.
		c.moveToFirst();

		if (c.getCount() > 0) {
			ret.put("description", c.getString(c.getColumnIndex("description")));
			if (ret.get("description") == null) ret.put("description", " - ");
		}

		c.close();

		return ret;
	}

	/**
	 * Finds nodes whose parent has a note for the given number, matched on surahNo when IsSoure is
	 * true and on jozNo otherwise, filtered by starting letter. The column name is chosen in Java
	 * and only the number is bound.
	 */
	public ArrayList<TreeItem> getTreeViewRootQuran(boolean IsSoure, String souri, int Level, String alephbetLeter) {
		ArrayList<TreeItem> ret = new ArrayList<TreeItem>();
		SQLiteDatabase db_ = getReadableDatabase();

		Cursor c;
		String sql = "SELECT * FROM tree where title like ? and id in (select id from tree where parentId in (";
		sql += "(select treeid from notes where " + (IsSoure ? "surahNo" : "jozNo") + " = ?)";
		sql += "))";
		c = db_.rawQuery(sql, new String[]{alephbetLeter + "%", souri});

		if (c.moveToFirst()) {
			do {
				TreeItem tree = new TreeItem();
				tree.ID = Integer.valueOf(c.getString(c.getColumnIndex("id")));

				tree.Name = G.NumberToFarsi(c.getString(c.getColumnIndex("title")));
				tree.level = Level;
				tree.toggle = false;

				// HasChild comes from hasNextChild, while Items is filled for every node
				// regardless of that flag.
				tree.HasChild = hasNextChild(tree.ID);

				tree.Items = new ArrayList<>();
				tree.Items = GetTreeParentChild(tree.ID, 1, "");

				ret.add(tree);

			} while (c.moveToNext());
		}
		c.close();
		return ret;
	}

	/**
	 * Returns parentless nodes whose manbaId equals book, or whose manbaId is 0, filtered by
	 * starting letter.
	 */
	public ArrayList<TreeItem> getTreeViewRootBooks(String book, int Level, String alephbetLeter) {
		ArrayList<TreeItem> ret = new ArrayList<TreeItem>();
		SQLiteDatabase db_ = getReadableDatabase();

		Cursor c;

		// In SQLite, IS compares like = but also matches when both sides are NULL.
		c = db_.rawQuery("SELECT * FROM tree where title like ? and parentId is null and (manbaId is ? OR manbaId is 0)", new String[]{alephbetLeter + "%", book});

		if (c.moveToFirst()) {
			do {
				TreeItem tree = new TreeItem();
				tree.ID = Integer.valueOf(c.getString(c.getColumnIndex("id")));

				tree.Name = G.NumberToFarsi(c.getString(c.getColumnIndex("title")));
				tree.level = Level;
				tree.toggle = false;

				tree.HasChild = hasNextChild(tree.ID);

				tree.Items = new ArrayList<>();
				// Passing book means the children must have manbaId equal to book, so a manbaId of
				// 0 is accepted only at the root.
				tree.Items = GetTreeParentChild(tree.ID, 1, book);

				ret.add(tree);

			} while (c.moveToNext());
		}
		c.close();
		return ret;
	}

	/**
	 * Joins the topic, book and note filters and returns at most one root because of limit 1. A
	 * root qualifies when its id equals the rootId of some node that has a matching note.
	 */
	public ArrayList<TreeItem> getTreeViewRootData(String topic, String book, String souri, String IsSoure, int Level, String alephbetLeter) {

		ArrayList<TreeItem> ret = new ArrayList<TreeItem>();
		SQLiteDatabase db_ = getReadableDatabase();

		Cursor c;
		int selected = -1;
		// IsSoure "0" selects jozNo, "1" selects surahNo, and any other string takes every note; a
		// null IsSoure makes the switch throw NullPointerException.
		switch (IsSoure) {
			case "0":
				selected = 0;
				break;
			case "1":
				selected = 1;
				break;
		}
		ArrayList<String> args = new ArrayList<>();
		String partOfSql = "select rootId from tree where id in (";
		switch (selected) {
			case 0:
				partOfSql += "Select treeId from notes where jozNo = ?";
				break;
			case 1:
				partOfSql += "Select treeId from notes where surahNo = ?";
				break;
			default:
				partOfSql += "select treeId from notes";
				break;
		}
		partOfSql += ")";

		String sql = "SELECT * FROM tree where  ParentId is null and title like ?";
		sql += " and id in (select treeId from TopicTree where topicId = ?) ";
		sql += "and (manbaId = ? OR manbaId = 0 ) ";
		sql += "and id in ( " + partOfSql + " ) ";
		sql += "limit 1";
		args.add(alephbetLeter + "%");
		args.add(topic);
		args.add(book);
		// Arguments follow the placeholder order: letter, topic, book, then souri only when the
		// note subquery has its own ?. For example, IsSoure "1" binds four values and "x" binds
		// three.
		if (selected == 0 || selected == 1)
			args.add(souri);

		c = db_.rawQuery(sql, args.toArray(new String[0]));

		if (c.moveToFirst()) {
			do {
				TreeItem tree = new TreeItem();
				tree.ID = Integer.valueOf(c.getString(c.getColumnIndex("id")));

				tree.Name = G.NumberToFarsi(c.getString(c.getColumnIndex("title")));
				tree.level = Level;
				tree.toggle = false;

				tree.HasChild = hasNextChild(tree.ID);

				tree.Items = new ArrayList<>();
				// Children use the six-argument overload, which applies the same book and note
				// filters at every level.
				tree.Items = GetTreeParentChild(tree.ID, 1, topic, book, souri, IsSoure);

				ret.add(tree);

			} while (c.moveToNext());
		}
		c.close();
		return ret;
	}

	/**
	 * Recursively builds the subtree under node i, ordered by title, and descends only where the
	 * hasChild column is positive. Level rises by one per depth: children fetched at Level 1 get
	 * 1, their children 2.
	 */
	public ArrayList<TreeItem> GetTreeParentChild(int i, int Level, String book) {
		ArrayList<TreeItem> ret = new ArrayList<TreeItem>();
		SQLiteDatabase db_ = getReadableDatabase();

		Cursor c;
		String a = "SELECT * FROM tree where parentId is " + i;
		String[] args = null;
		// An empty book skips the manbaId filter, so args stays null and the statement runs with
		// no bindings.
		if (book.length() > 0) {
			a += " and manbaId is ?";
			args = new String[]{book};
		}
		a += " order by title asc";
		c = db_.rawQuery(a, args);

		if (c.moveToFirst()) {
			do {
				TreeItem tree = new TreeItem();
				tree.ID = Integer.valueOf(c.getString(c.getColumnIndex("id")));
				tree.Name = G.NumberToFarsi(c.getString(c.getColumnIndex("title")));
				tree.level = Level;
				tree.toggle = false;

				// Recursion ends at nodes whose hasChild is 0 or negative.
				tree.HasChild = Integer.valueOf(c.getString(c.getColumnIndex("hasChild"))) > 0 ? true : false;

				tree.Items = new ArrayList<>();
				if (tree.HasChild) {
					tree.Items = GetTreeParentChild(tree.ID, Level + 1, book);
				}
				ret.add(tree);

			} while (c.moveToNext());
		}

		c.close();
		return ret;
	}

	/**
	 * Orders TreeItems by Name with a Collator for the fa-IR locale, so the sort follows that
	 * locale's alphabet rather than raw char codes.
	 */
	private static class MyTreeComparator implements Comparator<TreeItem> {
		Collator spCollator = Collator.getInstance(new Locale("fa", "IR"));

		@Override
		public int compare(TreeItem o1, TreeItem o2) {
			return spCollator.compare(o1.Name, o2.Name);
		}
	}

	/**
	 * Like the three-argument overload, but each child must have manbaId equal to book and a note
	 * of its own that matches the jozNo/surahNo choice. A child without such a note is dropped
	 * together with its descendants. The method recurses into every child whatever HasChild says,
	 * and stops when a level returns no rows.
	 */
	public ArrayList<TreeItem> GetTreeParentChild(int i, int Level, String topic, String book, String souri, String IsSoure) {
		ArrayList<TreeItem> ret = new ArrayList<TreeItem>();
		SQLiteDatabase db_ = getReadableDatabase();

		Cursor c;
		int selected = -1;
		switch (IsSoure) {
			case "0":
				selected = 0;
				break;
			case "1":
				selected = 1;
				break;
		}
		String partOfSql;
		switch (selected) {
			case 0:
				partOfSql = "Select treeId from notes where jozNo = ?";
				break;
			case 1:
				partOfSql = "Select treeId from notes where surahNo = ?";
				break;
			default:
				partOfSql = "select treeId from notes";
				break;
		}
		String sql;
		// i is concatenated as an int; IS on two integers acts like =.
		sql = "SELECT * FROM tree where parentId is " + i;
		sql += " and manbaId = ?";
		sql += " and id in (" + partOfSql + ")";
		ArrayList<String> args = new ArrayList<>();
		args.add(book);
		// souri is bound only when the note subquery has a placeholder, which keeps the argument
		// count equal to the number of ?.
		if (selected == 0 || selected == 1)
			args.add(souri);

		c = db_.rawQuery(sql, args.toArray(new String[0]));

		if (c.moveToFirst()) {
			do {
				TreeItem tree = new TreeItem();
				tree.ID = Integer.valueOf(c.getString(c.getColumnIndex("id")));
				tree.Name = G.NumberToFarsi(c.getString(c.getColumnIndex("title")));
				tree.level = Level;
				tree.toggle = false;

				tree.HasChild = hasNextChild(tree.ID);

				tree.Items = new ArrayList<>();

				tree.Items = GetTreeParentChild(tree.ID, Level + 1, topic, book, souri, IsSoure);
				ret.add(tree);

			} while (c.moveToNext());
		}
		c.close();
		return ret;
	}

	/**
	 * Returns, in input order, each letter for which at least one parentless title begins with it;
	 * each letter costs one limit-1 query.
	 */
	public ArrayList<String> getTreeAlephbet(String[] alephbet) {
		SQLiteDatabase db_ = getReadableDatabase();
		ArrayList<String> Ret = new ArrayList<>();
		for (int i = 0; i < alephbet.length; i++) {
			Cursor _c;

			_c = db_.rawQuery("SELECT title FROM tree where  ParentId is null and title like ? limit 1", new String[]{alephbet[i] + "%"});
			if (_c.getCount() > 0)
				Ret.add(alephbet[i]);
			_c.close();
		}
		return Ret;
	}

	/**
	 * Runs the same probe restricted to roots linked to topicId through topicTree.
	 */
	public ArrayList<String> getTreeAlephbetTopics(String[] alephbet, String topicId) {
		SQLiteDatabase db_ = getReadableDatabase();
		ArrayList<String> Ret = new ArrayList<>();
		for (int i = 0; i < alephbet.length; i++) {
			Cursor _c;

			_c = db_.rawQuery("SELECT title FROM tree where  ParentId is null and title like ? and id in (select treeId from topicTree where topicId = ?) limit 1", new String[]{alephbet[i] + "%", topicId});
			if (_c.getCount() > 0)
				Ret.add(alephbet[i]);
			_c.close();
		}
		return Ret;
	}

	/**
	 * Repeats getTreeViewRootData's filter for each letter, so the result holds only letters for
	 * which that method would return a root.
	 */
	public ArrayList<String> getTreeAlephbet(String[] alephbet, String topic, String book, String souri, String IsSoure) {
		SQLiteDatabase db_ = getReadableDatabase();
		ArrayList<String> Ret = new ArrayList<>();
		for (int i = 0; i < alephbet.length; i++) {
			int selected = -1;
			switch (IsSoure) {
				case "0":
					selected = 0;
					break;
				case "1":
					selected = 1;
					break;
			}

			String partOfSql = "select rootId from tree where id in (";
			switch (selected) {
				case 0:
					partOfSql += "Select treeId from notes where jozNo = ?";
					break;
				case 1:
					partOfSql += "Select treeId from notes where surahNo = ?";
					break;
				default:
					partOfSql += "select treeId from notes";
					break;
			}
			partOfSql += ")";

			Cursor _c;

			String sql = "SELECT title FROM tree where  ParentId is null and title like ?";
			sql += " and id in (select treeId from TopicTree where topicId = ?) ";
			sql += "and (manbaId = ? OR manbaId = 0 ) ";
			sql += "and id in ( " + partOfSql + " ) ";
			sql += "limit 1";
			ArrayList<String> args = new ArrayList<>();
			args.add(alephbet[i] + "%");
			args.add(topic);
			args.add(book);
			if (selected == 0 || selected == 1)
				args.add(souri);

			_c = db_.rawQuery(sql, args.toArray(new String[0]));

			if (_c.getCount() > 0)
				Ret.add(alephbet[i]);
			_c.close();
		}
		return Ret;
	}

	/**
	 * Letter probe matching getTreeViewRootQuran's filter.
	 */
	public ArrayList<String> getTreeAlephbet(boolean isSouri, String souri, String[] alephbet) {
		SQLiteDatabase db_ = getReadableDatabase();
		ArrayList<String> Ret = new ArrayList<>();
		for (int i = 0; i < alephbet.length; i++) {
			Cursor _c;
			String query;
			query = "SELECT title FROM tree where title like ? and id in (select id from tree where parentId in ";
			query += "(select treeid from notes where " + (isSouri ? "surahNo" : "jozNo") + " = ?)) limit 1";
			_c = db_.rawQuery(query, new String[]{alephbet[i] + "%", souri});
			// With limit 1, a positive count means at least one title under this letter passes the
			// filter.
			if (_c.getCount() > 0)
				Ret.add(alephbet[i]);
			_c.close();
		}
		return Ret;
	}

	/**
	 * Toggles a favourite. If any fav row holds the id, it deletes all of them and returns false;
	 * otherwise it inserts one row and returns true, so the result is the new state.
	 */
	public boolean AddOrDeleteFevorite(String id) {
		// getReadableDatabase normally hands back the same writable connection, which lets the
		// DELETE and insert run on this handle.
		SQLiteDatabase db_ = getReadableDatabase();
		Cursor c = db_.rawQuery("SELECT * FROM fav where contentID = ?", new String[]{id});
		int count = c.getCount();
		c.close();
		if (count > 0) {
			db_.execSQL("DELETE FROM fav where contentID = ?", new Object[]{id});
			return false;
		}
		ContentValues initialValues = new ContentValues();
		initialValues.put("contentID", id);
		// Reopens through getWritableDatabase only if the handle was closed between the query and
		// the insert.
		if (!db_.isOpen()) db_ = this.getWritableDatabase();
		db_.insert("fav", null, initialValues);
		return true;

	}

	/**
	 * True when at least one fav row holds the id.
	 */
	public boolean FavExist(String id) {
		SQLiteDatabase db_ = getReadableDatabase();

		Cursor c = db_.rawQuery(
				"SELECT * FROM fav where contentID = ?", new String[]{id});
		int count = c.getCount();
		c.close();
		if (count > 0)
			return true;
		else
			return false;
	}

	/**
	 * Pages favourite notes 100 at a time: offset 0 covers the first 100 rows and offset 2 skips
	 * 200. Rows come from notes, so a fav id with no matching note is absent from the result. Each
	 * item carries its node path from GetPath.
	 */
	public ArrayList<Object> getAllFav(int offset) {
		ArrayList<Object> ret = new ArrayList<>();
		SQLiteDatabase db_ = getReadableDatabase();

		Cursor c;
		String sql = "SELECT * FROM notes where id in ( select contentID from fav) LIMIT 100 OFFSET " + (offset * 100);
		c = db_.rawQuery(sql, null);

		if (c.moveToFirst()) {
			do {
				DescriptionItem ds = new DescriptionItem();
				ds.DescID = c.getString(c.getColumnIndex("id"));
				ds.Description = c.getString(c.getColumnIndex("body"));
				ds.jeld = c.getString(c.getColumnIndex("volume"));
				ds.page = c.getString(c.getColumnIndex("page"));
				ds.Path = GetPath(c.getString(c.getColumnIndex("treeId")));

				ret.add(ds);
			} while (c.moveToNext());
		}
		c.close();
		return ret;
	}

	/**
	 * Lists the direct children of i, or the parentless rows when i is 0, taking the id from
	 * CultureId; Items stays empty, so children have to be loaded by a later call.
	 */
	public ArrayList<TreeItem> getTreeViewRoot(int i, int Level) {
		ArrayList<TreeItem> ret = new ArrayList<TreeItem>();
		SQLiteDatabase db_ = getReadableDatabase();

		Cursor c;
		String a = "SELECT * FROM tree where parentid = " + i;
		// 0 stands for the top level because roots have a NULL parentid, which = 0 would never
		// match.
		if (i == 0) a = "SELECT * FROM tree where parentid is null ";

		c = db_.rawQuery(a, null);

		if (c.moveToFirst()) {
			do {
				TreeItem tree = new TreeItem();
				tree.ID = Integer.valueOf(c.getString(c.getColumnIndex("CultureId")));

				tree.Name = G.NumberToFarsi(c.getString(c.getColumnIndex("Title")));
				tree.level = Level;
				tree.toggle = false;

				tree.HasChild = hasNextChild(tree.ID);

				tree.Items = new ArrayList<>();
				ret.add(tree);

			} while (c.moveToNext());
		}
		c.close();
		return ret;
	}

	/**
	 * Matches titles that contain search anywhere, among the children of i or the roots when i is
	 * 0, ordered by title. Children are loaded from mirrorId as in getTreeViewRootTopics, but the
	 * name gets no mirror suffix.
	 */
	public ArrayList<TreeItem> getTreeViewSearch(int i, int Level, String search) {
		ArrayList<TreeItem> ret = new ArrayList<TreeItem>();
		SQLiteDatabase db_ = getReadableDatabase();

		Cursor c;
		String a = "SELECT * FROM tree where parentid = " + i + " and Title like ? order by title asc";
		if (i == 0)
			a = "SELECT * FROM tree where parentid is null and Title like ? order by title asc";

		// An empty search becomes %%, which matches every title at that level.
		c = db_.rawQuery(a, new String[]{"%" + search + "%"});

		if (c.moveToFirst()) {
			do {
				int mirrorId = Integer.valueOf(c.getString(c.getColumnIndex("mirrorId")));
				TreeItem tree = new TreeItem();
				tree.ID = Integer.valueOf(c.getString(c.getColumnIndex("id")));
				tree.MemID = mirrorId;
				tree.Name = G.NumberToFarsi(c.getString(c.getColumnIndex("title")));
				tree.level = Level;
				tree.toggle = false;

				tree.HasChild = Integer.valueOf(c.getString(c.getColumnIndex("hasChild"))) > 0 ? true : false;

				tree.Items = new ArrayList<>();
				if (tree.HasChild) {
					tree.Items = GetTreeParentChild(tree.MemID, 1, "");
				}
				ret.add(tree);

			} while (c.moveToNext());
		}
		c.close();
		return ret;
	}

	// a node is taken to have children when the row with the next id points back to it
	public boolean hasNextChild(int id) {
		boolean ret = false;
		SQLiteDatabase db_ = getReadableDatabase();

		Cursor c;
		// Example: for id 40 it reads row 41 and reports children only if row 41's ParentId is 40,
		// so a node whose first child does not have id 41 gives false.
		String a = "SELECT ParentId FROM tree where id = " + (id + 1);

		c = db_.rawQuery(a, null);

		if (c.getCount() > 0) {
			c.moveToFirst();
			// The NULL check comes first, so a root in the next row gives false instead of
			// reaching Integer.valueOf with null.
			if (c.getString(0) != null && Integer.valueOf(c.getString(0)) == id)
				ret = true;
		}
		c.close();
		return ret;
	}

	/**
	 * With i 0 it matches titles anywhere in the tree, not only roots. For each hit it recurses
	 * into the mirror's children with an empty search, which binds %% and so lists every
	 * descendant.
	 */
	public ArrayList<TreeItem> getTreeViewSearchPrimery(int i, int Level, String search) {
		ArrayList<TreeItem> ret = new ArrayList<TreeItem>();
		SQLiteDatabase db_ = getReadableDatabase();

		Cursor c;
		String a = "SELECT * FROM tree where parentId = " + i + " and title like ?";
		if (i == 0)
			a = "SELECT * FROM tree where title like ?";

		c = db_.rawQuery(a, new String[]{"%" + search + "%"});

		if (c.moveToFirst()) {
			do {

				TreeItem tree = new TreeItem();
				tree.MemID = Integer.valueOf(c.getString(c.getColumnIndex("mirrorId")));
				tree.ID = Integer.valueOf(c.getString(c.getColumnIndex("id")));
				tree.Name = G.NumberToFarsi(c.getString(c.getColumnIndex("title")));
				tree.level = Level;
				tree.toggle = false;
				// HasChild is tested on the mirror id, the same id whose children are read below.
				tree.HasChild = hasNextChild(tree.MemID);

				tree.Items = new ArrayList<>();
				tree.Items = getTreeViewSearchPrimery(tree.MemID, Level + 1, "");
				ret.add(tree);
			} while (c.moveToNext());
		}
		c.close();
		return ret;
	}

	/**
	 * Pages notes whose body contains word, 100 per offset. The display text joins body, matnAyeh,
	 * surah and AyehNo with <br> and " / ", and a NULL column is concatenated as the text null.
	 */
	public ArrayList<Object> searchInContent(String word, int offset) {
		ArrayList<Object> ret = new ArrayList<>();
		SQLiteDatabase db_ = getReadableDatabase();

		Cursor c;
		String sql = "SELECT * FROM notes where body like ? LIMIT 100 OFFSET " + (offset * 100);

		c = db_.rawQuery(sql, new String[]{"%" + word + "%"});

		if (c.moveToFirst()) {
			do {
				DescriptionItem ds = new DescriptionItem();
				ds.DescID = c.getString(c.getColumnIndex("id"));
				ds.Description = c.getString(c.getColumnIndex("body")) + "<br>" + c.getString(c.getColumnIndex("matnAyeh")) + "<br>" + c.getString(c.getColumnIndex("surah")) + " / " + c.getString(c.getColumnIndex("AyehNo"));
				ds.jeld = c.getString(c.getColumnIndex("volume"));
				ds.page = c.getString(c.getColumnIndex("page"));
				ds.Path = GetPath(c.getString(c.getColumnIndex("treeId")));

				ret.add(ds);
			} while (c.moveToNext());
		}
		c.close();
		return ret;
	}

	/**
	 * Builds an ancestor string by recursing into ParentId before appending the node's own Title
	 * and " ← ", so it reads from the top down. maxDeep caps the number of titles: with 2, a node
	 * that has a grandparent gives "parent ← node ← ".
	 */
	public String getMinimalPath(String id, int maxDeep) {
		String Ret = "";
		// A zero depth or a null id ends the recursion with an empty string.
		if (maxDeep == 0 || id == null) return "";
		SQLiteDatabase db_ = getReadableDatabase();
		Cursor c = db_.rawQuery("SELECT * FROM tree where CultureId=?", new String[]{id});
		if (c.moveToFirst()) {
			do {
				String pId = c.getString(c.getColumnIndex("ParentId"));
				if (pId != null) {
					// The decrement sits inside the row loop, so when several rows share a
					// CultureId, each later row recurses with a smaller depth.
					maxDeep--;
					Ret += getMinimalPath(pId, maxDeep) + c.getString(c.getColumnIndex("Title")) + " ← ";
				} else
					Ret += c.getString(c.getColumnIndex("Title")) + " ← ";
			} while (c.moveToNext());
		}
		c.close();

		return G.NumberToFarsi(Ret);
	}

	/**
	 * Returns PathItems from the root down to node i, adding the parent's path before the node
	 * itself. Example: node 12 under 5 under root 1 gives [1, 5, 12]. An unknown id gives an empty
	 * list, and a NULL or empty parentId ends the climb.
	 */
	public ArrayList<PathItem> GetPath(String i) {
		ArrayList<PathItem> ret = new ArrayList<>();
		SQLiteDatabase db_ = getReadableDatabase();
		Cursor c = db_.rawQuery("SELECT * FROM tree where id=?", new String[]{i});
		if (c.moveToFirst()) {
			do {
				PathItem item = new PathItem();
				item.Name = c.getString(c.getColumnIndex("title"));
				item.ID = c.getString(c.getColumnIndex("id"));
				String pId = c.getString(c.getColumnIndex("parentId"));
				if (pId != null && pId.length() > 0)
					ret.addAll(GetPath(pId));
				ret.add(item);
			} while (c.moveToNext());
		}
		c.close();

		return ret;
	}

	/**
	 * Returns the VerseContent of the last matching row, or an empty string when no row matches.
	 */
	public String GetAye(String id) {
		String ret = "";
		SQLiteDatabase db_ = getReadableDatabase();
		Cursor c = db_.rawQuery("SELECT * FROM SurahVerses where SurahVerseId=?", new String[]{id});
		if (c.moveToFirst()) {
			do {
				ret = c.getString(c.getColumnIndex("VerseContent"));
			} while (c.moveToNext());
		}
		c.close();
		return ret;
	}

	/**
	 * Loads every note attached to tree node TreeId with its body only, each with its path;
	 * GetContentWithID also appends the verse text and numbers.
	 */
	public ArrayList<DescriptionItem> GetContentFromNotes(String TreeId) {
		ArrayList<DescriptionItem> ret = new ArrayList<>();
		SQLiteDatabase db_ = getReadableDatabase();
		Cursor c = db_.rawQuery("SELECT * FROM notes where treeId=?", new String[]{TreeId});
		if (c.moveToFirst()) {
			do {
				DescriptionItem ds = new DescriptionItem();
				ds.DescID = c.getString(c.getColumnIndex("id"));
				ds.Description = c.getString(c.getColumnIndex("body"));
				ds.jeld = c.getString(c.getColumnIndex("volume"));
				ds.page = c.getString(c.getColumnIndex("page"));
				ds.Path = GetPath(c.getString(c.getColumnIndex("treeId")));

				ret.add(ds);
			} while (c.moveToNext());
		}
		c.close();
		return ret;
	}

	/**
	 * Looks up a note by id and returns it in a list, which is empty when the id is absent;
	 * Description is built as in searchInContent.
	 */
	public ArrayList<DescriptionItem> GetContentWithID(String ID) {
		ArrayList<DescriptionItem> ret = new ArrayList<>();
		SQLiteDatabase db_ = getReadableDatabase();
		Cursor c = db_.rawQuery("SELECT * FROM notes where id=?", new String[]{ID});
		if (c.moveToFirst()) {
			do {
				DescriptionItem ds = new DescriptionItem();
				ds.DescID = c.getString(c.getColumnIndex("id"));
				ds.Description = c.getString(c.getColumnIndex("body")) + "<br>" +
						c.getString(c.getColumnIndex("matnAyeh")) + "<br>" +
						c.getString(c.getColumnIndex("surah")) + " / " +
						c.getString(c.getColumnIndex("AyehNo"));
				ds.jeld = c.getString(c.getColumnIndex("volume"));
				ds.page = c.getString(c.getColumnIndex("page"));
				ds.Path = GetPath(c.getString(c.getColumnIndex("treeId")));

				ret.add(ds);
			} while (c.moveToNext());
		}
		c.close();
		return ret;
	}
}
