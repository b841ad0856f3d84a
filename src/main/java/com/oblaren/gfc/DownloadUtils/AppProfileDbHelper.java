/*
 * SQLite helper that creates and owns the appprofile table of url, title and package-name rows
 * read and written by AppProfileProvider.
 */
package com.oblaren.gfc.DownloadUtils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class AppProfileDbHelper extends SQLiteOpenHelper
{
	AppProfileDbHelper(Context ctx)
	{
		super(ctx, DATABASE_NAME, null, DATABASE_VERSION);		
	}
	
	@Override
	public final void onCreate(SQLiteDatabase db)
	{		
		db.execSQL("CREATE TABLE " + APP_PROFILE_TABLE_NAME  + "(_id INTEGER PRIMARY KEY, url TEXT, title TEXT, pkgName TEXT);");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Upgrading drops the table and recreates it with the same schema, so every stored row is
		// lost whenever DATABASE_VERSION is raised.
		db.execSQL("DROP TABLE IF EXISTS " + APP_PROFILE_TABLE_NAME);
		db.execSQL("CREATE TABLE " + APP_PROFILE_TABLE_NAME  + "(_id INTEGER PRIMARY KEY, url TEXT, title TEXT, pkgName TEXT);");
	}
	
	private static final String DATABASE_NAME = "appprofile.db";
	/**
	 * Package-visible so the provider names the same table.
	 */
	static final String APP_PROFILE_TABLE_NAME = "appprofile";
	private static final int DATABASE_VERSION = 1;
}
