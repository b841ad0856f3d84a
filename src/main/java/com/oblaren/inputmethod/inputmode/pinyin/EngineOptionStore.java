/*
 * Stores engine options in a one-table SQLite database that is created on first open. Each row
 * holds an engine id, a config value and an on/off flag. saveOption inserts a new row on every
 * call. updateOption rewrites the rows that match both engine id and config. loadOptions reads
 * every row back as IndexTriple values, with the flag turned into 0 or 1.
 */
package com.oblaren.inputmethod.inputmode.pinyin;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.oblaren.gbime.engine.IndexTriple;

import java.util.LinkedList;
import java.util.List;

public final class EngineOptionStore extends SQLiteOpenHelper {
   public EngineOptionStore(Context context) {
      super(context, "engineOption.db", null, 1);
   }

   public final long saveOption(int engineId, int config, boolean enabled) {
      SQLiteDatabase database = this.getWritableDatabase();
      ContentValues values = new ContentValues();
      values.put("engineId", Integer.valueOf(engineId));
      values.put("config", Integer.valueOf(config));
      values.put("switch", Boolean.valueOf(enabled));
      // Returns the new row id, or -1 if the insert fails. Calling this twice with the same
      // engineId and config stores two rows, and loadOptions returns both.
      return database.insert("engineoption", (String)null, values);
   }

   public final List loadOptions() {
      SQLiteDatabase database = this.getReadableDatabase();
      Cursor cursor = database.query("engineoption", new String[]{"_id", "engineId", "config", "switch"}, (String)null, (String[])null, (String)null, (String)null, (String)null);
      List options = new LinkedList();
      // An empty table skips the loop, so the result is an empty list rather than null.
      if(cursor.getCount() > 0) {
         cursor.moveToFirst();

         while(true) {
            int engineId = cursor.getInt(1);
            int config = cursor.getInt(2);
            int enabled;
            // SQLite keeps the BOOLEAN column as an integer, so any nonzero value becomes 1 in the
            // triple.
            if(cursor.getInt(3) != 0) {
               enabled = 1;
            } else {
               enabled = 0;
            }

            options.add(new IndexTriple(engineId, config, enabled));
            if(!cursor.moveToNext()) {
               break;
            }
         }
      }

      // The database is closed after reading, so the next call reopens it through the helper.
      cursor.close();
      database.close();
      return options;
   }

   public final int updateOption(int engineId, int config, boolean enabled) {
      SQLiteDatabase database = this.getWritableDatabase();
      ContentValues values = new ContentValues();
      values.put("engineId", Integer.valueOf(engineId));
      values.put("config", Integer.valueOf(config));
      values.put("switch", Boolean.valueOf(enabled));
      // Returns the number of rows changed. 0 means no row matched, and nothing is inserted in
      // that case.
      return database.update("engineoption", values, "engineId=? and config=?", new String[]{String.valueOf(engineId), String.valueOf(config)});
   }

   @Override
   public final void onCreate(SQLiteDatabase database) {
      database.execSQL("CREATE TABLE engineoption (_id INTEGER PRIMARY KEY,engineId INTEGER,config INTEGER,switch BOOLEAN)");
   }

   @Override
   public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
   }
}
