/*
 * Seeds a fixed category tree into a SQLite table when the database file is first created, and
 * answers queries for the children of one parent. Main categories, Home included, have parent 0;
 * every other row points at its main category.
 */
package com.garvolor.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garvolor.datamodel.CategoryItem;

import java.util.ArrayList;

/**
 * The portal's categories in a local SQLite table. Parent 0 marks a main category; Home has id 0.
 */
public class DbAdapter extends SQLiteOpenHelper {
	/** id, parent id, title */
	static final Object[][] CATEGORIES = {
		{0, 0, "Home"}, {1, 0, "News"}, {2, 0, "Sports"}, {3, 0, "Movies"},
		{4, 1, "Local"}, {5, 1, "World"}, {6, 2, "Football"}, {7, 2, "Cricket"}
	};

	public DbAdapter(Context context) {
		// At version 1 onCreate runs only when garvolor.db does not exist yet, so changes to
		// CATEGORIES do not reach a database that is already there.
		super(context, "garvolor.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE category (id INTEGER PRIMARY KEY, parent INTEGER NOT NULL, title TEXT NOT NULL)");
		// Ids are inserted as given rather than generated, so Home keeps 0 and the view ids and
		// intent extras built from them stay fixed.
		for (Object[] row : CATEGORIES) {
			ContentValues values = new ContentValues();
			values.put("id", (Integer) row[0]);
			values.put("parent", (Integer) row[1]);
			values.put("title", (String) row[2]);
			db.insert("category", null, values);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public ArrayList<CategoryItem> fetchCategories(int parentId) {
		ArrayList<CategoryItem> categories = new ArrayList<CategoryItem>();
		// The parent is bound as text, and SQLite applies the INTEGER column's affinity to it, so
		// "2" matches 2. Ordering by id puts Home first among the main categories.
		Cursor cursor = getReadableDatabase().query("category", new String[] { "id", "title" }, "parent = ?",
				new String[] { String.valueOf(parentId) }, null, null, "id");
		// A parent with no children, such as Movies (3), gives an empty list, not null.
		while (cursor.moveToNext())
			categories.add(new CategoryItem(cursor.getInt(0), cursor.getString(1)));
		cursor.close();
		return categories;
	}
}
