/*
 * SQLite helper for common.db, which holds a single version_info table. VersionInfoTable is built
 * with this helper and reads and writes through it, so the database opens only when the table is
 * first used.
 */
package com.dalvetor.project.model.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Small key tables shared by the whole app (latest server version info).
 */
public class CommonDb extends SQLiteOpenHelper {

    private static final String DB_NAME = "common.db";
    private static final int DB_VERSION = 1;

    private final VersionInfoTable mVersionInfoTable;

    public CommonDb(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        mVersionInfoTable = new VersionInfoTable(this);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column layout that VersionInfoTable reads and writes: an integer id key, the JSON text
        // and save_time.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + VersionInfoTable.TABLE + " ("
                + "id INTEGER PRIMARY KEY NOT NULL, json TEXT, save_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Re-runs onCreate. Because the statement says IF NOT EXISTS, an existing table keeps its
        // old columns.
        onCreate(db);
    }

    public VersionInfoTable getVersionInfoTable() {
        return mVersionInfoTable;
    }
}
