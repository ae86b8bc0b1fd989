/*
 * Stores one VersionInfo as Gson JSON in a single row with id 1 of common.db. Saving replaces that
 * row, loading parses it back, and saving null deletes it. Every method is synchronized on this
 * instance.
 */
package com.dalvetor.project.model.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.dalvetor.project.model.domain.VersionInfo;

/**
 * Holds the last version info the server reported (one row).
 */
public class VersionInfoTable {

    static final String TABLE = "version_info";
    /**
     * The fixed key that keeps the table at no more than one row.
     */
    private static final int ROW_ID = 1;

    private final CommonDb mDb;
    private final Gson mGson = new Gson();

    VersionInfoTable(CommonDb db) {
        mDb = db;
    }

    public synchronized void saveVersionInfo(VersionInfo info) {
        if (info == null) {
            clear();
            return;
        }
        ContentValues values = new ContentValues();
        values.put("id", ROW_ID);
        // The whole object is stored as JSON text, so a change to VersionInfo's fields needs no
        // schema change.
        values.put("json", mGson.toJson(info));
        values.put("save_time", System.currentTimeMillis());
        // CONFLICT_REPLACE overwrites the previous row with id 1 rather than adding a second one.
        mDb.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized VersionInfo getVersionInfo() {
        Cursor cursor = mDb.getReadableDatabase().rawQuery(
                "SELECT json FROM " + TABLE + " WHERE id = ?", new String[]{String.valueOf(ROW_ID)});
        try {
            // An empty table gives no first row, so the method falls through to return null.
            if (cursor.moveToFirst()) {
                return mGson.fromJson(cursor.getString(0), VersionInfo.class);
            }
        } finally {
            cursor.close();
        }
        return null;
    }

    public synchronized void clear() {
        mDb.getWritableDatabase().delete(TABLE, null, null);
    }
}
