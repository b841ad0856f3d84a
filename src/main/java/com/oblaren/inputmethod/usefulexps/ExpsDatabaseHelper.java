/*
 * Reads and writes the phrase table usefulexps (columns id, type, content) in usefulexps.db.
 * onCreate and onUpgrade are empty, so the table comes only from installDatabase, which copies a
 * prebuilt file from a raw resource into the database directory when none exists there. That copy
 * has to happen before the first query. The query methods return plain string lists. Delete and
 * update touch only rows whose type is "常用语", matching them by content text.
 */
package com.oblaren.inputmethod.usefulexps;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.oblaren.inputmethod.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 常用语数据库操作帮助类
 */
public final class ExpsDatabaseHelper extends SQLiteOpenHelper {

  private Context context;

  public ExpsDatabaseHelper(Context context) {
    // A file created by this helper at version 1 gets no table, because onCreate adds none.
    super(context, "usefulexps.db", null, 1);
    this.context = context;
  }

  public final void onCreate(SQLiteDatabase db) {
  }

  public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }

  /**
   * 插入一个常用语
   */
  public final long insertExp(String type, String content) {
    // SQLiteDatabase.insert returns the new row id, or -1 on error.
    SQLiteDatabase db = getWritableDatabase();
    ContentValues values = new ContentValues();
    values.put("type", type);
    values.put("content", content);
    return db.insert("usefulexps", null, values);
  }

  /**
   * 查询常用语类别
   */
  public final List queryTypes() {
    SQLiteDatabase db = getReadableDatabase();
    // The first column of each distinct row is the type name.
    Cursor c = db.rawQuery("select distinct type from usefulexps order by id asc", null);
    List result = new ArrayList();
    // With zero rows the loop is skipped and an empty list is returned; moveToFirst is never
    // called on an empty cursor.
    if (c.getCount() > 0) {
      c.moveToFirst();
      do {
        result.add(c.getString(0));
      } 
      while (c.moveToNext());
    }
    c.close();
    // The query closes the database, and the next call reopens it through getReadableDatabase.
    db.close();
    return result;
  }

  /**
   * 删除常用语
   */
  public final void deleteExp(String content) {
    SQLiteDatabase db = getWritableDatabase();    
    // Every default-type row with exactly this text is removed, so duplicate phrases go together,
    // while rows of other types are left alone.
    db.delete("usefulexps", "content=? and type=?", new String[] { content, "常用语" });
  }

  /**
   * 修改常用语
   */
  public final int updateExp(String oldContent, String newContent) {
    SQLiteDatabase db = getWritableDatabase();
    ContentValues values = new ContentValues();
    values.put("content", newContent);
    // Returns the number of rows changed: 0 when no default-type row has oldContent, and more than
    // 1 when that text appears more than once.
    return db.update("usefulexps", values, "content=? and type=?", new String[] { oldContent, "常用语" });
  }
  
  /**
   * 查询常用语内容
   */
  public final List queryContents(String type) {
    SQLiteDatabase db = getReadableDatabase();
    // There is no ORDER BY, so the order is whatever SQLite returns for the scan.
    Cursor c1 = db.query("usefulexps", new String[] { "content" }, "type=?", new String[] { type }, null, null, null);
    List result1 = new ArrayList();
    if (c1.getCount() > 0) {
      c1.moveToFirst();
      do {
        result1.add(c1.getString(0));
      } 
      while (c1.moveToNext());
    }
    c1.close();
    db.close();
    return result1;
  }
  
  /**
   * 装载常用语DataBase
   */
  public final void installDatabase() {
    // getDatabasePath gives the same location the helper opens, so later queries read the copied
    // file.
    File dir = context.getDatabasePath("usefulexps.db").getParentFile();
    if (!dir.exists()) {
      dir.mkdir();
    }
    File db = new File(dir, "usefulexps.db");
    try {
      // An existing file is never overwritten, so phrases added or edited by the user stay after a
      // restart.
      if (!db.exists()) {
        db.createNewFile();
        InputStream in = context.getResources().openRawResource(R.raw.usefulexps);
        FileOutputStream out = new FileOutputStream(db);
        byte dat[] = new byte[in.available()];
        in.read(dat);
        out.write(dat);
        in.close();
        out.close();
      }
    }
    catch (FileNotFoundException e) {
      e.printStackTrace();
      // The partly written file is deleted, so the next call sees no file and tries the copy
      // again.
      db.delete();
    }
    catch (IOException e) {
      e.printStackTrace();
      db.delete();
    }
  }
}
