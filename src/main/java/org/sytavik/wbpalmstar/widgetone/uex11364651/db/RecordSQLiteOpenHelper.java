/*
 * Opens records.db and, when the file is first created, makes three tables of the same shape, each
 * with an autoincrement id and a name text column. Readers rely on that id order to list entries
 * newest first.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The search and order-number histories: one table each, a row per keyword.
 */
public class RecordSQLiteOpenHelper extends SQLiteOpenHelper {
    private static final String NAME = "records.db";
    private static final int VERSION = 1;
    /**
     * A name added here gets its table only on a fresh database, because onCreate runs only when
     * the file does not exist yet.
     */
    private static final String[] TABLES = {"seek_records", "seek_shop_return_records", "find_indent_records"};

    public RecordSQLiteOpenHelper(Context context) {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : TABLES) {
            db.execSQL("create table " + table + "(id integer primary key autoincrement, name text)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
