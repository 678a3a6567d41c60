/*
 * Wraps one SQLHelper and its writable database. Callers call openDatabse before any query or
 * insert and closeDatabse when done, as the list and quote screens do in onCreate and onDestroy.
 * Inserts write rows into the quote, category, author and favourite tables. Queries return open
 * Cursors that the caller closes or hands to an adapter, except getAllFavourites, which copies
 * rows into Favourites and closes its own cursor.
 */
package com.alretro.songmoviequotes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ConnectionMonitor {
	/**
	 * Null until openDatabse runs, and every query and insert dereferences it.
	 */
	private SQLiteDatabase database;
	private SQLHelper dbhelper;

	public ConnectionMonitor(Context context) {
		dbhelper = new SQLHelper(context);
	}

	public void openDatabse() {
		database = dbhelper.getWritableDatabase();
	}

	public void closeDatabse() {
		dbhelper.close();
	}

	public int getLastSMS() {
		return getLast(SQLHelper.QUOTE_TABLE);
	}

	public int getLastCategory() {
		return getLast(SQLHelper.CATEGORY_TABLE);
	}

	public int getLastAuthor() {
		return getLast(SQLHelper.AUTHOR_TABLE);
	}

	private int getLast(String table) {
		// IFNULL turns the MAX of an empty table into 0, so an empty table gives 0, not the
		// highest id.
		return (int) DatabaseUtils.longForQuery(database, "SELECT IFNULL(MAX(_id), 0) FROM " + table, null);
	}

	/**
	 * The caller supplies _id. SQLiteDatabase.insert reports a row it could not store, such as a
	 * repeated _id, by returning -1 rather than throwing, and this method does not return that
	 * value.
	 */
	public void addtoCategory(int lang_id, String cat_name, int cat_id) {
		ContentValues values = new ContentValues();
		values.put("_id", cat_id);
		values.put("name", cat_name);
		values.put("lang_id", lang_id);
		database.insert(SQLHelper.CATEGORY_TABLE, null, values);
	}

	public void addtoAuthor(int author_id, String author) {
		ContentValues values = new ContentValues();
		values.put("_id", author_id);
		values.put("name", author);
		database.insert(SQLHelper.AUTHOR_TABLE, null, values);
	}

	public void addtoSMS(String quote, int cat_id, int quote_id, int author_id, String author) {
		ContentValues values = new ContentValues();
		values.put("_id", quote_id);
		values.put("quote", quote);
		values.put("cat_id", cat_id);
		values.put("author_id", author_id);
		values.put("author", author);
		database.insert(SQLHelper.QUOTE_TABLE, null, values);
	}

	/**
	 * Sets no COLUMN_ID. getAllFavourites reads that column back as the id that deleteFavourite
	 * matches.
	 */
	public void addFavourite(String quote, int author_id, int q_id) {
		ContentValues values = new ContentValues();
		values.put(SQLHelper.COLUMN_QUOTES, quote);
		values.put(SQLHelper.COLUMN_author, author_id);
		values.put(SQLHelper.Q_ID, q_id);
		database.insert(SQLHelper.FAVOURITE_TABLE, null, values);
	}

	public List<Favourites> getAllFavourites() {
		List<Favourites> favlist = new ArrayList<Favourites>();
		Cursor cursor = database.query(SQLHelper.FAVOURITE_TABLE, new String[] { SQLHelper.COLUMN_ID,
				SQLHelper.COLUMN_QUOTES, SQLHelper.COLUMN_author, SQLHelper.Q_ID }, null, null, null, null, null);
		while (cursor.moveToNext()) {
			// Indexes follow the projection above: id, quote, author id, quote id.
			favlist.add(new Favourites(cursor.getInt(0), cursor.getString(1), cursor.getInt(2), cursor.getInt(3)));
		}
		cursor.close();
		return favlist;
	}

	public boolean deleteFavourite(int id) {
		// True only when a row with that id was removed, so an unknown id gives false.
		return database.delete(SQLHelper.FAVOURITE_TABLE, SQLHelper.COLUMN_ID + "=?",
				new String[] { Integer.toString(id) }) > 0;
	}

	// type 1: the quotes of category cat, type 2: the quotes of author cat
	public Cursor getQuotes(int cat, int type) {
		// Any type other than 1 filters on author_id.
		return database.query(SQLHelper.QUOTE_TABLE, new String[] { "_id", "quote" },
				(type == 1 ? "cat_id" : "author_id") + "=?", new String[] { Integer.toString(cat) }, null, null, null);
	}

	public Cursor getQuote(int qid) {
		return database.query(SQLHelper.QUOTE_TABLE, null, "_id=?", new String[] { Integer.toString(qid) }, null,
				null, null);
	}

	public Cursor getRandomQuote() {
		// Orders all quote rows by RANDOM() and keeps one, so an empty table gives an empty
		// cursor.
		return database.query(SQLHelper.QUOTE_TABLE, null, null, null, null, null, "RANDOM()", "1");
	}

	// the categories or the authors, by name
	public Cursor getNames(String table) {
		return database.query(table, new String[] { "_id", "name" }, null, null, null, null, "name");
	}
}
