/*
 * Implements IDBHelper with two stores. The unread message and apply counts are ints in the
 * private preferences file "unread_counts", and the search keyword history is the seek_records
 * table of RecordSQLiteOpenHelper. A count that was never saved reads as 0, and the total is the
 * sum of both counts. History rows are only added one at a time or removed all together.
 * insertSeekRecord does not look for an existing row, so hasSeekRecord is how a caller avoids
 * duplicates.
 */
package org.sytavik.wbpalmstar.widgetone.uex11364651.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uex11364651.db.RecordSQLiteOpenHelper;

/**
 * The goods search history lives in the seek_records table; the unread counters in preferences.
 */
public class DBHelperSQLiteImpl implements IDBHelper {
    private static final String COUNTS = "unread_counts";
    private static final String MSG = "msg";
    private static final String APPLY = "apply";

    private final RecordSQLiteOpenHelper mHelper;
    private final SharedPreferences mCounts;

    public DBHelperSQLiteImpl(Context context) {
        mHelper = new RecordSQLiteOpenHelper(context);
        mCounts = context.getSharedPreferences(COUNTS, Context.MODE_PRIVATE);
    }

    @Override
    public void saveUserUnReadMsgCount(int msgCount) {
        // apply writes to disk in the background but updates the in-memory values at once, so a
        // following get returns the new count.
        mCounts.edit().putInt(MSG, msgCount).apply();
    }

    @Override
    public void saveUserUnReadApplyCount(int applyCount) {
        mCounts.edit().putInt(APPLY, applyCount).apply();
    }

    @Override
    public int getUserUnReadMsgCount() {
        return mCounts.getInt(MSG, 0);
    }

    @Override
    public int getUserUnReadApplyCount() {
        return mCounts.getInt(APPLY, 0);
    }

    @Override
    public int getUserAllUnReadCount() {
        return getUserUnReadMsgCount() + getUserUnReadApplyCount();
    }

    @Override
    public boolean hasSeekRecord(String text) {
        // The text is bound as a parameter and compared exactly; the result is true if at least
        // one row has that name.
        Cursor cursor = mHelper.getReadableDatabase().rawQuery("select id from seek_records where name = ?", new String[]{text});
        try {
            // The finally block closes the cursor even when reading throws.
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    @Override
    public void insertSeekRecord(String text) {
        mHelper.getWritableDatabase().execSQL("insert into seek_records(name) values(?)", new Object[]{text});
    }

    @Override
    public void deleteAllSeekRecord() {
        mHelper.getWritableDatabase().execSQL("delete from seek_records");
    }

    /**
     * Newest first.
     */
    @Override
    public List<String> getSeekRecordList() {
        List<String> list = new ArrayList<>();
        // Ids come from autoincrement and grow with every insert, so ordering by id descending
        // lists the newest entry first.
        Cursor cursor = mHelper.getReadableDatabase().rawQuery("select name from seek_records order by id desc", null);
        try {
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
