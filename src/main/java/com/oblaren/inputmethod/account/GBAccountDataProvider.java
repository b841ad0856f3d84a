/*
 * Content provider over the single SQLite table "data", opened through AccountDbHelper. The uri
 * argument of each call is used only for change notification and never to select rows; selection
 * and its args go straight to SQLite. onCreate sets the static contentUri, which insert uses to
 * build returned row URIs. update behaves as an upsert, inserting when the table is empty.
 */
package com.oblaren.inputmethod.account;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public final class GBAccountDataProvider extends ContentProvider {
   public static Uri contentUri;
   private SQLiteDatabase database;
   private AccountDbHelper dbHelper;

   public final int delete(Uri uri, String selection, String[] selectionArgs) {
      // A null selection deletes every row; the number of deleted rows is returned.
      this.database = this.dbHelper.getWritableDatabase();
      int delete = this.database.delete("data", selection, selectionArgs);
      this.getContext().getContentResolver().notifyChange(uri, null);
      return delete;
   }

   public final String getType(Uri uri) {
      return null;
   }

   public final Uri insert(Uri uri, ContentValues values) {
      this.database = this.dbHelper.getWritableDatabase();
      long rowID = this.database.insert("data", null, values);
      // The row id is appended to contentUri, not to the uri argument, so row 5 gives
      // contentUri/5.
      Uri newUri = Uri.withAppendedPath(contentUri, "" + rowID);
      this.getContext().getContentResolver().notifyChange(uri, null);
      return newUri;
   }

   public final boolean onCreate() {
      // Authority is the package name, a dot and this class's simple name.
      contentUri = Uri.parse("content://" + this.getContext().getPackageName() + "." + GBAccountDataProvider.class.getSimpleName());
      this.dbHelper = new AccountDbHelper(this.getContext());
      return this.dbHelper != null;
   }

   public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
      SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
      SQLiteDatabase readableDatabase = this.dbHelper.getReadableDatabase();
      sqlBuilder.setTables("data");
      Cursor cursor = sqlBuilder.query(readableDatabase, projection, selection, selectionArgs, null, null, sortOrder);
      // Ties the cursor to the caller's uri so notifyChange from the write methods reaches it.
      cursor.setNotificationUri(this.getContext().getContentResolver(), uri);
      return cursor;
   }

   public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
      // Probes the whole table, ignoring the selection, only to learn whether any row exists.
      Cursor cursor = this.query(uri, null, null, null, null);
      boolean hasRows = cursor != null && cursor.getCount() != 0;
      if(cursor != null) {
         cursor.close();
      }
      if(hasRows) {
         this.database = this.dbHelper.getWritableDatabase();
         int update = this.database.update("data", values, selection, selectionArgs);
         if(update > 0) {
            this.getContext().getContentResolver().notifyChange(uri, null);
         }

         return update;
      } else {
         // no rows yet: insert instead of updating
         this.insert(uri, values);
         // Reports 1 whatever the insert's outcome.
         return 1;
      }
   }
}
