/*
 * Opens the SQLite database that holds the cdn table and creates the table on first open; rows get
 * an auto-incremented id.
 */
package cn.com.pc.framwork.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The cdn table read by CDNDataHelper, columns in the order it reads them. */
public class CDNSqliteHelper extends SQLiteOpenHelper {

    public CDNSqliteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE cdn (id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT, data TEXT, ttl INTEGER, time TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table with all its rows and then recreates it empty.
        db.execSQL("DROP TABLE IF EXISTS cdn");
        onCreate(db);
    }
}
