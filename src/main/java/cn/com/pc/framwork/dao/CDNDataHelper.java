/*
 * Stores cached key/data entries in a local SQLite table named cdn, with a ttl and time kept
 * alongside each entry. The constructor opens a writable database that every method uses until
 * Close is called. Reads map columns by position as id, key, data, ttl, time. Writes go through
 * updateCDNInfo, which updates by key or inserts a new row, and which first clears the whole table
 * once it holds 100 or more rows.
 */
package cn.com.pc.framwork.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.com.pc.framwork.model.CDNDBModel;

import java.util.ArrayList;
import java.util.List;

/**
 * CDN缓存管理
 */
public class CDNDataHelper {
    private static String DB_NAME = "cdn.db"; // 数据库名称
    private static int DB_VERSION = 1;

    private CDNSqliteHelper dbHelper;
    private SQLiteDatabase db;

    public CDNDataHelper(Context context) {
        dbHelper = new CDNSqliteHelper(context, DB_NAME, null, DB_VERSION);
        db = dbHelper.getWritableDatabase();
    }

    public void Close() {
        db.close();
        dbHelper.close();
    }


    public List<CDNDBModel> getCDNList() {

        List<CDNDBModel> userList = new ArrayList<CDNDBModel>();

        Cursor cursor = db.query("cdn", null, null, null, null, null, null);

        if (cursor != null) {
            cursor.moveToFirst();

            // Reading stops at the first row whose key column is null, so rows after it are not
            // returned.
            while (!cursor.isAfterLast() && (cursor.getString(1) != null)) {

                CDNDBModel model = new CDNDBModel();

                model.id = cursor.getInt(0);
                model.key = cursor.getString(1);
                model.data = cursor.getString(2);
                model.ttl = cursor.getInt(3);
                model.time = cursor.getString(4);

                userList.add(model);
                cursor.moveToNext();
            }

            cursor.close();
        }

        return userList;
    }


    public Boolean haveCDNInfo(String key) {
        Boolean flag = false;
        Cursor cursor = db.query("cdn", null, "key=?",
                new String[]{key}, null, null, null);
        // moveToFirst is true exactly when at least one row matches the key.
        flag = cursor.moveToFirst();

        cursor.close();
        return flag;
    }

    public int checkCDNInfoCount() {

        Cursor cursor = db.query("cdn", null, null,
                null, null, null, null);

        int num = cursor.getCount();

        cursor.close();

        // Eviction is all-or-nothing. With 100 rows the table is emptied, yet 100 is still
        // returned, because num was counted before the delete.
        if (num >= 100) {
            db.execSQL("DELETE FROM cdn");
        }


        return num;
    }

    public void updateCDNInfo(String key, String data, int ttl, String time) {

        ContentValues values = new ContentValues();

        values.put("key", key);
        values.put("data", data);
        values.put("time", time);
        values.put("ttl", ttl);

        if (haveCDNInfo(key)) {
            db.update("cdn", values, "key=?", new String[]{key});
        } else {
            // Only the insert path checks the size, so updating an existing key never triggers the
            // wipe. For example, at 100 rows, inserting a new key leaves just that one row.
            checkCDNInfoCount();
            db.insert("cdn", "id", values);
        }
    }

    public int delCNDInfo(String key) {
        // Returns the number of rows deleted, not an id, and 0 when the key is absent.
        int id = db.delete("cdn", "key=?", new String[]{key});
        return id;
    }


    public CDNDBModel getCDNByKey(String key) {
        CDNDBModel model = null;
        try {
            Cursor cursor = db.query("cdn", null, "key=?",
                    new String[]{key}, null, null, null);

            if (cursor != null) {
                cursor.moveToFirst();
                // If several rows share the key, the loop keeps overwriting model, so the last row
                // read is returned. When nothing matches, the result is null, and exceptions are
                // swallowed.
                while (!cursor.isAfterLast()
                        && (cursor.getString(1) != null)) {
                    model = new CDNDBModel();

                    model.id = cursor.getInt(0);
                    model.key = cursor.getString(1);
                    model.data = cursor.getString(2);
                    model.ttl = cursor.getInt(3);
                    model.time = cursor.getString(4);
                    cursor.moveToNext();
                }

                cursor.close();
            }

        }catch (Exception ex){
        }

        return model;
    }
}
