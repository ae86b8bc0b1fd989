/*
 * Records which tip-off ids were heated on this device, with the time of the latest heat. The
 * table is keyed by id, so an id appears at most once.
 */
package com.dalvetor.project.model.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Ids of tip-offs the user has heated (boosted) on this device.
 */
public class TipOffUserHeatedDao {

    public static final String TABLE = "tipoff_user_heated";

    private final SQLiteOpenHelper mHelper;

    public TipOffUserHeatedDao(SQLiteOpenHelper helper) {
        mHelper = helper;
    }

    public void insert(String tipOffId) {
        if (tipOffId == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("id", tipOffId);
        values.put("heat_time", System.currentTimeMillis());
        // Heating the same id again replaces the row, which refreshes heat_time without adding a
        // duplicate.
        mHelper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Returns whether a row with this id exists. A null id gives false without querying.
     */
    public boolean isHeated(String tipOffId) {
        if (tipOffId == null) {
            return false;
        }
        Cursor cursor = mHelper.getReadableDatabase().rawQuery(
                "SELECT 1 FROM " + TABLE + " WHERE id = ?", new String[]{tipOffId});
        try {
            // moveToFirst is true only if the SELECT found a row, so an absent id returns false.
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }
}
