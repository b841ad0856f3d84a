package com.oblaren.inputmethod.mdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

/**
 * Which installed word libraries are in use: table localmdb, one row a library.
 */
public final class MdbOpenHelper extends SQLiteOpenHelper {
	public MdbOpenHelper(Context context) {
		super(context, "mdb.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE localmdb (name TEXT PRIMARY KEY, isUsing INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Library name to Boolean in use. */
	public HashMap query() {
		HashMap using = new HashMap();
		Cursor cursor = getReadableDatabase().query("localmdb", null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			using.put(cursor.getString(0), Boolean.valueOf(cursor.getInt(1) != 0));
		}
		cursor.close();
		return using;
	}

	/** Stores the choice, replacing the library's row if it has one. */
	public void insert(String name, boolean isUsing) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("isUsing", isUsing ? 1 : 0);
		getWritableDatabase().insertWithOnConflict("localmdb", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
