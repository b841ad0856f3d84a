/*
 * ContentProvider over the appprofile table; every operation works on that one table whatever the
 * URI path, and the URI is used only to notify and register observers. onCreate must run first: it
 * builds the helper and reads the base URI for returned rows from manifest metadata. update works
 * as an insert-or-update.
 */
package com.oblaren.gfc.DownloadUtils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.oblaren.gbime.engine.EngineUtils;

public class AppProfileProvider extends ContentProvider
{
	/**
	 * Static, so it holds the base URI read by the most recently created provider instance; insert
	 * appends row ids to it.
	 */
	private static Uri contentUri = null;
	private AppProfileDbHelper dbHelper;
	private SQLiteDatabase database;
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{		
		database = dbHelper.getWritableDatabase();
		int count = database.delete(AppProfileDbHelper.APP_PROFILE_TABLE_NAME, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri)
	{		 		
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{		
		database = dbHelper.getWritableDatabase();
		long rowId = database.insert(AppProfileDbHelper.APP_PROFILE_TABLE_NAME, null, values);		
		// A row id of 7 yields the base URI plus /7; SQLiteDatabase.insert returns -1 on failure,
		// which yields a /-1 suffix.
		Uri ret = Uri.withAppendedPath(contentUri, "" + rowId);		
		getContext().getContentResolver().notifyChange(uri, null);
		return ret;
	}

	@Override
	public boolean onCreate()
	{
		String uriString = EngineUtils.getMetaData(getContext(), "AppProfileProviderURI");
		contentUri = Uri.parse(uriString);
		dbHelper = new AppProfileDbHelper(getContext());
		return (dbHelper != null) ? true: false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{		
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		builder.setTables(AppProfileDbHelper.APP_PROFILE_TABLE_NAME); //构造查询语句		
		Cursor c = builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), uri); //设置监听URI, 当uri变更时, 会发出通知		
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{	
		int count = 0;
		// Looks for rows matching the selection first: with none, values are inserted as a new row
		// (the selection is not applied, so values must carry the identifying columns) and 1 is
		// returned; otherwise matching rows are updated and observers are notified only if some
		// row changed.
		Cursor cursor = query(uri, null, selection, selectionArgs, null);
		if(cursor == null || cursor.getCount() == 0)
		{
			insert(uri, values);
			count = 1;
		}
		else
		{
			database = dbHelper.getWritableDatabase();
			count = database.update(AppProfileDbHelper.APP_PROFILE_TABLE_NAME, values, selection, selectionArgs);		
			if (count > 0) 
			{
				getContext().getContentResolver().notifyChange(uri, null);
			}
		}
		if (cursor != null)
		{
			cursor.close();
		}
		return count;
	}

}
