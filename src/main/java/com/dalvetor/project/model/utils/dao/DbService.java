/*
 * Keeps the latest response for each integer cache type in one SQLite table, behind a lazily
 * created singleton that opens the database with the application context. Reads and writes are
 * synchronized on that instance; a failed read returns null and a failed write is only printed.
 */
package com.dalvetor.project.model.utils.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalvetor.project.main.DalveTorApplication;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dalvetor.project.model.db.CacheInfo;

/**
 * Response cache in SQLite: one row per cache type (1 = home data, 7 = config, ...).
 */
public class DbService {

    private static final String DB_NAME = "dalvetor_cache.db";
    private static final String TABLE = "cache_info";
    private static DbService sInstance;

    private final SQLiteOpenHelper mHelper;

    private DbService(Context context) {
        // Schema version 1. onCreate makes type the primary key, which is what lets a later insert
        // replace the row of the same type.
        mHelper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
                        + " (type INTEGER PRIMARY KEY, response TEXT, update_time INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * A class-level lock makes concurrent first calls build only one instance.
     */
    public static synchronized DbService getInstance() {
        if (sInstance == null) {
            sInstance = new DbService(DalveTorApplication.getsIntance());
        }
        return sInstance;
    }

    /** The cached response of a type, or null. */
    public synchronized CacheInfo getCacheData(int type) {
        Cursor cursor = null;
        try {
            // The helper opens the dalvetor_cache.db file, and creates it on first use.
            SQLiteDatabase db = mHelper.getReadableDatabase();
            cursor = db.query(TABLE, new String[]{"response"}, "type = ?",
                    new String[]{String.valueOf(type)}, null, null, null);
            // There is at most one row per type, so only the first is read; update_time is stored
            // but not returned here.
            if (cursor.moveToFirst()) {
                CacheInfo info = new CacheInfo();
                info.setType(type);
                info.setResponse(cursor.getString(0));
                return info;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /** Stores (replacing) the response of a cache type. */
    public synchronized void insertCacheData(CacheInfo info) {
        // A null info writes nothing.
        if (info == null) {
            return;
        }
        try {
            SQLiteDatabase db = mHelper.getWritableDatabase();
            // Read through Gson so only the fields (type, response) are relied on.
            JsonObject json = new Gson().toJsonTree(info).getAsJsonObject();
            ContentValues values = new ContentValues();
            // A type missing from the JSON tree is stored as 0.
            values.put("type", json.has("type") ? json.get("type").getAsInt() : 0);
            values.put("response", info.getResponse());
            values.put("update_time", System.currentTimeMillis());
            // CONFLICT_REPLACE overwrites the existing row for that type and refreshes its
            // update_time.
            db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
