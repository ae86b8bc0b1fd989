/*
 * Lazy process-wide access to the two SQLite helpers. Each is created on first request under a
 * lock on DbManager.class. The application instance from DalveTorApplication supplies the context,
 * so callers need no Context of their own.
 */
package com.dalvetor.project.model.database;

import android.content.Context;

import com.dalvetor.project.main.DalveTorApplication;

/**
 * Entry point to the local databases: getInstance().getV2Database() and getCommonDb().
 */
public class DbManager {

    private static volatile DbManager sInstance;
    /**
     * Volatile, so a thread that sees a non-null value sees a fully built CommonDb.
     */
    private static volatile CommonDb sCommonDb;

    private final V2Database mV2Database;

    private DbManager(Context context) {
        // Uses the application context so the helper does not hold on to a shorter-lived context.
        mV2Database = new V2Database(context.getApplicationContext());
    }

    public static DbManager getInstance() {
        // Double-checked locking: the second null check inside the lock stops two racing threads
        // from each creating a helper.
        if (sInstance == null) {
            synchronized (DbManager.class) {
                if (sInstance == null) {
                    sInstance = new DbManager(DalveTorApplication.getsIntance());
                }
            }
        }
        return sInstance;
    }

    public static CommonDb getCommonDb() {
        if (sCommonDb == null) {
            synchronized (DbManager.class) {
                if (sCommonDb == null) {
                    sCommonDb = new CommonDb(DalveTorApplication.getsIntance().getApplicationContext());
                }
            }
        }
        return sCommonDb;
    }

    public V2Database getV2Database() {
        return mV2Database;
    }
}
