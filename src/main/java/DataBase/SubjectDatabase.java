/*
 * Opens Subject.db and reads subject trees, subject notes, Quran verses and subject
 * cross-references from it, and keeps a small fav table of note IDs that both the constructor and
 * onCreate create if it is missing. Tree methods read rows from Subjects or MainTree by parent ID
 * into TreeItem lists. They follow SubjectReferals links through related, so a subject that points
 * to another shows the target's title and children. Note methods turn SubjectNotes rows into
 * ContentItem or DescriptionItem objects, and GetAye, GetPath, getMinimalPath and getSuraName fill
 * in linked verses and ancestor paths. Each query opens its own cursor and closes it before
 * returning, and recursive lookups call back into the same helper.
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

public class SubjectDatabase extends SQLiteOpenHelper {

	/**
	 * File name handed to SQLiteOpenHelper in the constructor, which opens or creates it as the
	 * app's database of that name.
	 */
	public static final String DB_NAME = "Subject.db";
	public static final String TREE_TABLE = "Subjects";
	public static final String SURA_TABLE = "SurahVerses";
	public static final String DESCRIPTION_TABLE = "SubjectNotes";
	public static final String REFRENCE_TABLE = "subjectReferences";
	public static final String REFERALS_TABLE = "SubjectReferals";

	public SubjectDatabase(Context appContext) {
		// Schema version is fixed at 1, so the helper never has an upgrade step to run.
		super(appContext, DB_NAME, null, 1);
		
		// onCreate runs only when the helper first creates the database, so an existing file
		// without fav would lack the table without this statement.
		getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS fav (id INTEGER PRIMARY KEY AUTOINCREMENT,contentID TEXT);");
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Same statement as in the constructor; IF NOT EXISTS lets both run without error on one
		// database.
		db.execSQL("CREATE TABLE IF NOT EXISTS fav (id INTEGER PRIMARY KEY AUTOINCREMENT,contentID TEXT);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Toggles a favorite and returns the new state. If any fav row holds contentID, all such rows
	 * are deleted and false is returned; otherwise one row is inserted and true is returned. The
	 * delete runs on the handle from getReadableDatabase. The insert reopens through
	 * getWritableDatabase only when that handle is no longer open.
	 */
	public boolean AddOrDeleteFevorite(String contentID){
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM fav where contentID = ?", new String[]{String.valueOf(contentID)});
		int count = cursor.getCount();
		cursor.close();
		if(count >0){
			db.execSQL("DELETE FROM fav where contentID = ?", new Object[]{String.valueOf(contentID)});
			return false;
		}else{
			ContentValues cv = new ContentValues();
			cv.put("contentID", contentID);
			if(!db.isOpen()) db = getWritableDatabase();
			db.insert("fav",null, cv);
			return true;
		}
	}

	/**
	 * True when at least one fav row holds contentID; it uses the same query as
	 * AddOrDeleteFevorite, so the two agree on membership.
	 */
	public boolean FavExist(String contentID){
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM fav where contentID = ?", new String[]{String.valueOf(contentID)});
		int count = cursor.getCount();
		cursor.close();
		return (count>0);
	}

	/**
	 * Returns favorited notes in pages of 100, so page 0 reads rows 0–99 and page 2 starts at
	 * OFFSET 200. fav.contentID is matched against SubjectNoteId, which means fav holds note IDs
	 * rather than subject IDs.
	 */
	public ArrayList<Object> getAllFav(int page){
		ArrayList<Object> list = new ArrayList<Object>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM SubjectNotes where SubjectNoteId in ( select contentID from fav) LIMIT 100 OFFSET "+(page*100),null);
		if(cursor.moveToFirst()){
			do{
				ContentItem item = new ContentItem();
				// Verses are not loaded for list rows; AyeIDs stays empty here.
				item.AyeIDs = new ArrayList<SuraItem>();
				item.DescID = cursor.getString(cursor.getColumnIndex("SubjectNoteId"));
				item.ID = cursor.getString(cursor.getColumnIndex("SubjectId"));
				// Level 2 keeps at most the subject and its parent, each followed by " ← " (three
				// characters). So "B ← C ← " is trimmed to "B ← C", and the length check skips the
				// trim when no path was found.
				item.Path = getMinimalPath(item.ID, 2);
				if(item.Path.length()>3)
					item.Path = item.Path.substring(0, item.Path.length()-3);
				item.Description = G.NumberToFarsi(cursor.getString(cursor.getColumnIndex("Description")));
				list.add(item);
			} while(cursor.moveToNext());
		}
		cursor.close();
		return list;
	}
	
	/**
	 * For parentId 0, returns top-level subjects whose Title starts with search, sorted by Title;
	 * for example, "ab" becomes LIKE "ab%", and an empty search matches every non-null title. For
	 * any other parent, it returns all children in query order and ignores search. level is copied
	 * onto every item unchanged.
	 */
	public ArrayList<TreeItem> getTreeViewRoot(int parentId, int level,String search) {
		ArrayList<TreeItem> list = new ArrayList<TreeItem>();
		SQLiteDatabase db = getReadableDatabase();
		String query = "SELECT * FROM Subjects where parentid = " + parentId;
		String[] args = null;
		if (parentId == 0) {
			query = "SELECT * FROM Subjects where ParentId = 0 and Title like ?  order by Title ";
			args = new String[]{search + "%"};
		}
		Cursor cursor = db.rawQuery(query, args);
		if (cursor.moveToFirst()) {
			do {
				TreeItem item = new TreeItem();
				item.ID = Integer.valueOf(cursor.getString(cursor.getColumnIndex("SubjectId")));
				item.Name = G.NumberToFarsi(cursor.getString(cursor.getColumnIndex("Title")));
				item.level = level;
				item.toggle = false;
				item.HasChild = Integer.valueOf(cursor.getString(cursor.getColumnIndex("HasChild"))) > 0;
				item.Items = new ArrayList<TreeItem>();
				// A subject that refers elsewhere gets " -> target title" appended to its name,
				// and the target's children are preloaded as its Items. The item.ID check keeps a
				// self-reference from recursing into itself.
				int related = related(item.ID + "", db);
				if (related > 0 && related != item.ID) {
					item.Name += " -> " + getTreeItemName(related);
					item.Items.addAll(getTreeViewRoot(related, level, ""));
					// HasChild is forced true when the referral brought in children, even if the
					// row's own HasChild was 0.
					if(item.Items.size()>0)item.HasChild = true;
				}
				list.add(item);

			} while (cursor.moveToNext());
		}
		cursor.close();
		// If the parent being listed is itself a referral source, the target's children are
		// appended after its own. Expanding such a node therefore shows both sets.
		int related = related(parentId + "", db);
		if (related > 0 && related != parentId) {
			list.addAll(getTreeViewRoot(related, level, ""));
		}
		return list;
	}
	
	/**
	 * Works like getTreeViewRoot but keeps only subjects linked to NodeId in SubjectsToMainTree,
	 * and the top-level query has no ORDER BY. Referral expansions go through getTreeViewRoot, so
	 * children pulled in from a target are not filtered by NodeId.
	 */
	public ArrayList<TreeItem> getTreeViewRootByParent(int NodeId,int parentId, int level,String search) {
		ArrayList<TreeItem> list = new ArrayList<TreeItem>();
		SQLiteDatabase db = getReadableDatabase();
		String query = "SELECT * FROM Subjects where ParentId = " + parentId+" and SubjectId in ( select SubjectId from SubjectsToMainTree where NodeId ="+NodeId+")";
		String[] args = null;
		if (parentId == 0) {
			query = "SELECT * FROM Subjects where ParentId = 0 and Title like ? and SubjectId in ( select SubjectId from SubjectsToMainTree where NodeId ="+NodeId+")";
			args = new String[]{search + "%"};
		}
		Cursor cursor = db.rawQuery(query, args);
		if (cursor.moveToFirst()) {
			do {
				TreeItem item = new TreeItem();
				item.ID = Integer.valueOf(cursor.getString(cursor.getColumnIndex("SubjectId")));
				item.Name = G.NumberToFarsi(cursor.getString(cursor.getColumnIndex("Title")));
				item.level = level;
				item.toggle = false;
				item.HasChild = Integer.valueOf(cursor.getString(cursor.getColumnIndex("HasChild"))) > 0;
				item.Items = new ArrayList<TreeItem>();
				int related = related(item.ID + "", db);
				if (related > 0 && related != item.ID) {
					item.Name += " -> " + getTreeItemName(related);
					item.Items.addAll(getTreeViewRoot(related, level, ""));
					if(item.Items.size()>0)item.HasChild = true;
				}
				list.add(item);

			} while (cursor.moveToNext());
		}
		cursor.close();
		int related = related(parentId + "", db);
		if (related > 0 && related != parentId) {
			list.addAll(getTreeViewRoot(related, level, ""));
		}
		return list;
	}
	
	/**
	 * Reads one level of MainTree, using NodeId as the item ID and treating HasChild as true only
	 * when it equals 1. Referrals are expanded recursively through this same method. Unlike
	 * getTreeViewRoot, there is no step that appends the parent's own referral target.
	 */
	public ArrayList<TreeItem> getTreeViewRootPrimery(int parentId, int level,String search) {
		ArrayList<TreeItem> list = new ArrayList<TreeItem>();
		SQLiteDatabase db = getReadableDatabase();
		String query = "SELECT * FROM MainTree where parentid = " + parentId;
		String[] args = null;
		if (parentId == 0) {
			query = "SELECT * FROM MainTree where ParentId = 0 and Title like ?  order by Title ";
			args = new String[]{search + "%"};
		}
		Cursor cursor = db.rawQuery(query, args);
		if (cursor.moveToFirst()) {
			do {
				TreeItem item = new TreeItem();
				item.ID = Integer.valueOf(cursor.getString(cursor.getColumnIndex("NodeId")));
				item.Name = G.NumberToFarsi(cursor.getString(cursor.getColumnIndex("Title")));
				item.level = level;
				item.toggle = false;
				item.HasChild = Integer.valueOf(cursor.getString(cursor.getColumnIndex("HasChild"))) == 1;
				item.Items = new ArrayList<TreeItem>();
				int related = related(item.ID + "", db);
				if (related > 0 && related != item.ID) {
					item.Name += " -> " + getTreeItemName(related);
					item.Items.addAll(getTreeViewRootPrimery(related, level, ""));
					if(item.Items.size()>0)item.HasChild = true;
				}
				list.add(item);
			} while (cursor.moveToNext());
		}
		cursor.close(); 
		return list;
	}

	/**
	 * Returns one plain level of MainTree with no referral expansion, and no ordering at the top
	 * level. For parentId 0 it uses the same prefix match on search as the other tree readers.
	 */
	public ArrayList<TreeItem> getPrimeryTreeValue(int parentId, int level,String search,int k) {
		ArrayList<TreeItem> list = new ArrayList<TreeItem>();
		SQLiteDatabase db = getReadableDatabase();
		String query = "SELECT * FROM MainTree where ParentId = " + parentId;
		String[] args = null;
		if (parentId == 0) {
			query = "SELECT * FROM MainTree where ParentId = 0 and Title like ?";
			args = new String[]{search + "%"};
		}
		Cursor cursor = db.rawQuery(query, args);
		if (cursor.moveToFirst()) {
			do {
				TreeItem item = new TreeItem();
				item.ID = Integer.valueOf(cursor.getString(cursor.getColumnIndex("NodeId")));
				item.Name = G.NumberToFarsi(cursor.getString(cursor.getColumnIndex("Title")));
				item.level = level;
				item.toggle = false;
				item.HasChild = Integer.valueOf(cursor.getString(cursor.getColumnIndex("HasChild"))) == 1;
				item.Items = new ArrayList<TreeItem>();
				list.add(item);
			} while (cursor.moveToNext());
		}
		cursor.close(); 
		return list;
	}

	/**
	 * Returns the title of the subject with this SubjectId, or "" when there is no such row. If
	 * several rows matched, the last one read would win.
	 */
	public String getTreeItemName(int id) {
		String name = "";
		SQLiteDatabase db = getReadableDatabase();
		String query = "SELECT title FROM Subjects where SubjectId = " + id;
		Cursor cursor = db.rawQuery(query, null);
		if (cursor.moveToFirst()) {
			do {
				name = G.NumberToFarsi(cursor.getString(cursor.getColumnIndex("Title")));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return name;
	}

	/**
	 * Unlike the tree readers, this matches search anywhere in Title: "ab" becomes "%ab%" and also
	 * matches "xaby". Items stay empty and referrals are not followed.
	 */
	public ArrayList<TreeItem> getTreeViewSearch(int parentId, int level,String search) {
		ArrayList<TreeItem> list = new ArrayList<TreeItem>();
		SQLiteDatabase db = getReadableDatabase();
		String query = "SELECT * FROM Subjects where parentid = " + parentId
				+ " and Title like ?";
		if (parentId == 0)
			query = "SELECT * FROM Subjects where ParentId = 0 and Title like ?";
		Cursor cursor = db.rawQuery(query, new String[]{"%" + search + "%"});
		if (cursor.moveToFirst()) {
			do {
				TreeItem item = new TreeItem();
				item.ID = Integer.valueOf(cursor.getString(cursor.getColumnIndex("SubjectId")));
				item.Name = G.NumberToFarsi(cursor.getString(cursor.getColumnIndex("Title")));
				item.level = level;
				item.toggle = false;
				item.HasChild = Integer.valueOf(cursor.getString(cursor.getColumnIndex("HasChild"))) > 0;
				item.Items = new ArrayList<TreeItem>();
				list.add(item);
			} while (cursor.moveToNext());
		}
		cursor.close(); 
		return list;
	}

	/**
	 * Matches MainTree titles containing search, then recursively loads each match's whole subtree
	 * with level+1. The recursive calls pass an empty search, which becomes "%%" and matches every
	 * child with a non-null Title.
	 */
	public ArrayList<TreeItem> getTreeViewSearchPrimery(int parentId, int level,String search) {
		ArrayList<TreeItem> list = new ArrayList<TreeItem>();
		SQLiteDatabase db = getReadableDatabase();
		String query = "SELECT * FROM MainTree where parentid = " + parentId
				+ " and Title like ?";
		if (parentId == 0)
			query = "SELECT * FROM MainTree where ParentId = 0 and Title like ?";
		Cursor cursor = db.rawQuery(query, new String[]{"%" + search + "%"});
		if (cursor.moveToFirst()) {
			do {
				TreeItem item = new TreeItem();
				item.ID = Integer.valueOf(cursor.getString(cursor.getColumnIndex("NodeId")));
				item.Name = G.NumberToFarsi(cursor.getString(cursor.getColumnIndex("Title")));
				item.level = level;
				item.toggle = false;
				item.HasChild = Integer.valueOf(cursor.getString(cursor.getColumnIndex("HasChild"))) == 1;
				item.Items = new ArrayList<TreeItem>();
				 item.Items = getTreeViewSearchPrimery(item.ID, level+1, "");
				list.add(item);
			} while (cursor.moveToNext());
		}
		cursor.close(); 
		return list;
	}

	/**
	 * Returns the target of the first SubjectReferals row whose source is id, or 0 when there is
	 * none. Callers read 0 as "no referral". moveToFirst on an empty cursor just returns false,
	 * and the count check keeps getInt from being reached.
	 */
	public int related(String id,SQLiteDatabase db){
		Cursor c = db.rawQuery("SELECT * FROM SubjectReferals where source=" + id, null);
		c.moveToFirst();
		int related = 0;
		if (c.getCount() > 0)
			related = c.getInt(c.getColumnIndex("target"));
		c.close(); 
		return related;
	}
	
	/**
	 * True when the subject's HasChild column is nonzero; a missing subject gives false.
	 */
	public boolean hasNextChild(int id,SQLiteDatabase db) {
		Cursor cursor = db.rawQuery(
				"SELECT HasChild FROM Subjects where subjectId = " + id, null);
		boolean has = false;
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			has = cursor.getInt(0) != 0;
		}
		cursor.close(); 
		return has;
	}

	/**
	 * True when the subject has at least one note; limit 1 keeps the cursor to a single row.
	 */
	public boolean hasDescription(int id) {
		Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT SubjectId FROM SubjectNotes where SubjectId = " + id + " limit 1", null);
		boolean has = cursor.getCount() > 0;
		cursor.close(); 
		return has;
	}

	/**
	 * Follows referrals recursively until it reaches a subject with none, then reads that
	 * subject's Description. The cursor is closed before each recursive call.
	 */
	public HashMap<String,String> getDescription(String id) {
		HashMap<String,String> map = new HashMap<String, String>();

		SQLiteDatabase db = getReadableDatabase();

		Cursor cursor = db.rawQuery("SELECT target FROM SubjectReferals where source = " + id, null);
		cursor.moveToFirst();
		if (cursor.getCount() > 0){
			int targetId = cursor.getInt(0);
			cursor.close(); 
			return getDescription(targetId + "");
		}
		cursor.close();
		cursor = db.rawQuery("SELECT * FROM Subjects where SubjectId =" + id, null);
		cursor.moveToFirst();
		// A found subject always yields both keys, with " - " for a null Description and a fixed "
		// - " for "sub". A missing subject returns an empty map.
		if (cursor.getCount() > 0) {
			map.put("description", cursor.getString(cursor.getColumnIndex("Description")));
			if (map.get("description") == null) map.put("description", " - ");
			map.put("sub", " - ");
		}
		cursor.close(); 
		return map;
	}

	/**
	 * Returns "jeld" from VolumeNum and "page" from PageNum as decimal strings, or an empty map
	 * when no note has this ID.
	 */
	public HashMap<String,String> getSrc(String id) {
		HashMap<String,String> map = new HashMap<String, String>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM SubjectNotes where SubjectNoteId =" + id, null);
		cursor.moveToFirst();
		if (cursor.getCount() > 0) {
			map.put("jeld", cursor.getInt(cursor.getColumnIndex("VolumeNum")) + "");
			map.put("page", cursor.getInt(cursor.getColumnIndex("PageNum")) + "");
		}
		cursor.close(); 
		return map;
	}

	/**
	 * Returns the first character of the title of the top-level subject with the highest
	 * SubjectId. At least one top-level subject must exist; with none, substring(0, 1) on ""
	 * throws StringIndexOutOfBoundsException.
	 */
	public String getLastTreeAlephbet(){
		String lastName = "";
		SQLiteDatabase db = getReadableDatabase();
		String query = "SELECT title FROM Subjects where  ParentId = 0 order by SubjectId desc limit 1";
		Cursor cursor = db.rawQuery(query, null);
		if (cursor.moveToFirst()) {
			do {
				lastName = G.NumberToFarsi(cursor.getString(cursor.getColumnIndex("Title")));
			} while (cursor.moveToNext());
		}
		cursor.close(); 
		return lastName.substring(0, 1);
	}

	/**
	 * Keeps, in the given order, each alphabet entry that starts at least one top-level title,
	 * with one limited query per entry. For example, {"a","b"} returns ["b"] when every title
	 * starts with "b".
	 */
	public ArrayList<String> getTreeAlephbet(String[] alphabet){
		SQLiteDatabase db = getReadableDatabase();
		ArrayList<String> list = new ArrayList<String>();
		for(int i=0;i<alphabet.length;i++){
			String query = "SELECT title FROM Subjects where  ParentId = 0 and title like \"" + alphabet[i] + "%\" limit 1";
			Cursor cursor = db.rawQuery(query, null);
			if(cursor.getCount()>0){
				list.add(alphabet[i]);
			}	
			cursor.close(); 
		}
		return list;
	}

/**
 * Finds notes whose Description contains q, in pages of 100 (page 1 starts at OFFSET 100). Each
 * row gets a path of up to four levels, trimmed of its trailing separator as in getAllFav.
 */
public ArrayList<Object> searchInContent(String q,int page){
		
		ArrayList<Object> items = new ArrayList<Object>();
		Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM SubjectNotes where Description like ? LIMIT 100 OFFSET "+(page*100), new String[]{"%"+q+"%"});
		if(cursor.moveToFirst()){
			do{
				ContentItem item = new ContentItem();
				item.AyeIDs = new ArrayList<SuraItem>();
				item.DescID = cursor.getString(cursor.getColumnIndex("SubjectNoteId"));
				item.ID = cursor.getString(cursor.getColumnIndex("SubjectId"));
				item.Path = getMinimalPath(item.ID, 4);
				if(item.Path.length()>3)
					item.Path = item.Path.substring(0, item.Path.length()-3);
				item.Description = G.NumberToFarsi(cursor.getString(cursor.getColumnIndex("Description")));
				items.add(item);
			} while(cursor.moveToNext());
		}
		cursor.close(); 
		return items;
	}

	/**
	 * Builds "ancestor ← … ← self ← " by recursing on ParentId with level reduced by one per step,
	 * and stops when level reaches 0 or no row is found. For example, with C under B under A and
	 * A's parent 0: level 4 from C gives "A ← B ← C ← ", and level 2 gives "B ← C ← ".
	 */
	public String getMinimalPath(String id,int level){
		String str = "";
		
		if(level ==0||id ==null)return "";
		
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM Subjects where SubjectId=" + id, null);
		if (cursor.moveToFirst()) {
			do {
				
				String pid = cursor.getString(cursor.getColumnIndex("ParentId"));
				// A null ParentId ends the climb at this title; a ParentId with no matching row
				// ends it one step later, returning "".
				if (pid != null)
					str += getMinimalPath(pid,(--level))
							+ cursor.getString(cursor.getColumnIndex("Title"))
							+ " \u2190 ";
				else
					str += cursor.getString(cursor.getColumnIndex("Title"))
							+ " \u2190 ";
			} while (cursor.moveToNext());
		}
		cursor.close(); 
		// Every recursive level passes its own text through G.NumberToFarsi, so outer titles pass
		// through it once more than inner ones.
		return G.NumberToFarsi(str);
	}
	
	/**
	 * Returns only note IDs for the subject. GROUP BY description folds notes with identical text
	 * into one entry, ordered by SubjectNoteId.
	 */
	public ArrayList<DescriptionItem> GetContent(String subject) {
		ArrayList<DescriptionItem> contentItems = new ArrayList<DescriptionItem>();
		Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT * FROM SubjectNotes where SubjectId=" + subject
						+ " GROUP BY description ORDER by SubjectNoteId",
				null);
		if (cursor.moveToFirst()) {
			do {
				DescriptionItem item = new DescriptionItem();
				item.DescID = cursor.getString(cursor.getColumnIndex("SubjectNoteId"));
				contentItems.add(item);
			} while (cursor.moveToNext());
		}
		cursor.close(); 
		return contentItems;
	}

	/**
	 * Loads one note in full, with its volume and page, its linked verses and the root-first path
	 * of its subject.
	 */
	public ArrayList<DescriptionItem> GetContentWithID(String id) {
		ArrayList<DescriptionItem> ditm = new ArrayList<DescriptionItem>();
		Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT * FROM SubjectNotes where SubjectNoteId=" + id, null);
		if (cursor.moveToFirst()) {
			do {
				DescriptionItem item = new DescriptionItem();
				item.DescID = cursor.getString(cursor.getColumnIndex("SubjectNoteId"));
				item.CultureID = cursor.getString(cursor.getColumnIndex("SubjectId"));
				item.Description = G.NumberToFarsi(cursor.getString(cursor.getColumnIndex("Description")));
				item.jeld = cursor.getString(cursor.getColumnIndex("VolumeNum"));
				item.page = cursor.getString(cursor.getColumnIndex("PageNum"));
				// GetAye matches the text against SubjectNotes.Description, so it receives the
				// note's own description together with its SubjectId.
				item.AyeIDs = GetAye(item.Description,item.CultureID);
				item.Path = GetPath(item.CultureID);
				ditm.add(item);
			} while (cursor.moveToNext());
		}
		cursor.close(); 
		return ditm;
	}

	/**
	 * Same as GetContentWithID except that jeld and page are left unset.
	 */
	public ArrayList<DescriptionItem> GetNextContentWithID(String id) {
		ArrayList<DescriptionItem> ditm = new ArrayList<DescriptionItem>();
		Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT * FROM SubjectNotes where SubjectNoteId=" + id, null);
		if (cursor.moveToFirst()) {
			do {
				DescriptionItem item = new DescriptionItem();
				item.DescID = cursor.getString(cursor.getColumnIndex("SubjectNoteId"));
				item.CultureID = cursor.getString(cursor.getColumnIndex("SubjectId"));
				item.Description = G.NumberToFarsi(cursor.getString(cursor.getColumnIndex("Description")));
				item.AyeIDs = GetAye(item.Description,item.CultureID);
				item.Path = GetPath(item.CultureID);
				ditm.add(item);
			} while (cursor.moveToNext());
		}
		cursor.close(); 
		return ditm;
	}

	/**
	 * Despite its name, id is a note's description text and c is a SubjectId. Returns every verse
	 * linked from that subject's notes with exactly this description. The text passes through
	 * G.NumberToEN before the comparison.
	 */
	public ArrayList<SuraItem> GetAye(String id,String c) {
		ArrayList<SuraItem> aitm = new ArrayList<SuraItem>();
		id = G.NumberToEN(id);
		Cursor cursor = getReadableDatabase()
				.rawQuery(
						"SELECT * FROM SurahVerses where SurahVerseId in (select SurahVerseId from SubjectNotes where Description = ? and SubjectId="+c+")",
						new String[]{String.valueOf(id)});
		if (cursor.moveToFirst()) {
			do {
				SuraItem item = new SuraItem();
				item.Text = cursor.getString(cursor.getColumnIndex("VerseContent"));
				item.ID = cursor.getString(cursor.getColumnIndex("SurahVerseId"));
				item.SuraID =cursor.getString(cursor.getColumnIndex("QuranSurahId"));
				// Each verse costs one extra query: the address is the surah title, a space and
				// the verse number.
				item.SuraAddres = getSuraName(item.SuraID+"")+" "+ cursor.getString(cursor.getColumnIndex("VerseNumber"));
				aitm.add(item);
			} while (cursor.moveToNext());
		}
		cursor.close(); 
		return aitm;
	}

	/**
	 * Returns the Title of the surah, or "" when none matches.
	 */
	public String getSuraName(String id){
		String str ="";
		Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT Title FROM QuranSurahs where QuranSurahId=" + id, null);
		if (cursor.moveToFirst()) {
			do {
				str=cursor.getString(0);
			} while (cursor.moveToNext());
		}
		cursor.close(); 
		return str;
	}

	/**
	 * Lists the subject's ancestors root first, adding each parent's path before the item. For C
	 * under B under A this gives [A, B, C]. Titles are raw here, unlike in getMinimalPath.
	 */
	public ArrayList<PathItem> GetPath(String id) {
		ArrayList<PathItem> items = new ArrayList<PathItem>();
		Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT * FROM Subjects where SubjectId=" + id, null);
		if (cursor.moveToFirst()) {
			do {
				PathItem i = new PathItem();
				i.Name = cursor.getString(cursor.getColumnIndex("Title"));
				i.ID = cursor.getString(cursor.getColumnIndex("SubjectId"));
				String pid = cursor.getString(cursor.getColumnIndex("ParentId"));
				// A null or empty ParentId ends the recursion; a parent ID with no row ends it
				// because that query returns nothing.
				if (pid != null && pid.length() > 0)
					items.addAll(GetPath(pid));
				items.add(i);
			} while (cursor.moveToNext());
		}
		cursor.close(); 
		return items;
	}

	/**
	 * Returns "verse text##surah title verse number", so "##" separates the text from its address;
	 * it returns "" when no verse has this ID.
	 */
	public String GetAye(String id) {
		String str = "";
		Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT * FROM SurahVerses where SurahVerseId=" + id, null);
		if (cursor.moveToFirst()) {
			do {
				str = cursor.getString(cursor.getColumnIndex("VerseContent")) +
						 "##"+getSuraName(cursor.getString(cursor.getColumnIndex("QuranSurahId")))+
						 " "+cursor.getString(cursor.getColumnIndex("VerseNumber"));
			} while (cursor.moveToNext());
		}
		cursor.close(); 
		return str;
	}
	
	/**
	 * Returns every note that cites the given verse, with no paging, as ContentItems with
	 * four-level paths in the same shape as searchInContent.
	 */
	public ArrayList<Object> GetAllRelatedAye(String id){
		ArrayList<Object> list = new ArrayList<Object>();
		Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM SubjectNotes where SurahVerseId=" + id, null);
		if(cursor.moveToFirst()){
			do{
				ContentItem item = new ContentItem();
				item.AyeIDs = new ArrayList<SuraItem>();
				item.DescID = cursor.getString(cursor.getColumnIndex("SubjectNoteId"));
				item.ID = cursor.getString(cursor.getColumnIndex("SubjectId"));
				item.Path = getMinimalPath(item.ID, 4);
				if(item.Path.length()>3)
					item.Path = item.Path.substring(0, item.Path.length()-3);
				item.Description = G.NumberToFarsi(cursor.getString(cursor.getColumnIndex("Description")));
				list.add(item);
			} while(cursor.moveToNext());
		}
		cursor.close(); 
		return list;
	}

}
