/*
 * Opens the local SQLite database at schema version 1, which holds one table, data, with an
 * integer _id key and text uri and value columns.
 */
package com.oblaren.inputmethod.account;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class AccountDbHelper extends SQLiteOpenHelper {
	@Override
	public final void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE data(_id INTEGER PRIMARY KEY, uri TEXT, value TEXT);");
	}
	
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version upgrade keeps nothing: the table and all its rows are dropped and then
		// recreated empty.
		db.execSQL("DROP TABLE IF EXISTS data");
		db.execSQL("CREATE TABLE data(_id INTEGER PRIMARY KEY, uri TEXT, value TEXT);");
	}

	AccountDbHelper(Context context) {
		super(context, "gbaccount.db", null, 1);
	}
}
