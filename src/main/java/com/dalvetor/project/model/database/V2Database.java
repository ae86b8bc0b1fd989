/*
 * SQLite helper for v2_database.db. It creates three tables: article tracks, news-group messages
 * and heated tip-off ids. It builds one DAO per table on this same helper, so all three share one
 * connection pool and one schema version. Callers reach the DAOs through
 * DbManager.getInstance().getV2Database() and the accessor methods.
 */
package com.dalvetor.project.model.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalvetor.project.model.db.dao.ArticleTrackDao;
import com.dalvetor.project.model.db.dao.NewsGroupMessageDao;
import com.dalvetor.project.model.db.dao.TipOffUserHeatedDao;

/**
 * The app's local database (read articles, news-group push messages, heated tip-offs).
 */
public class V2Database extends SQLiteOpenHelper {

    private static final String DB_NAME = "v2_database.db";
    private static final int DB_VERSION = 1;

    private final ArticleTrackDao mArticleTrackDao;
    private final NewsGroupMessageDao mNewsGroupMessageDao;
    private final TipOffUserHeatedDao mTipOffUserHeatedDao;

    public V2Database(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        // The DAOs only keep the helper; no database is opened until a DAO first calls getReadable
        // or getWritableDatabase.
        mArticleTrackDao = new ArticleTrackDao(this);
        mNewsGroupMessageDao = new NewsGroupMessageDao(this);
        mTipOffUserHeatedDao = new TipOffUserHeatedDao(this);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The ids are text primary keys, which the DAOs' insert-with-conflict calls depend on to
        // replace or ignore rows with the same id.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + ArticleTrackDao.TABLE + " ("
                + "id TEXT PRIMARY KEY NOT NULL, title TEXT, img TEXT, scr_type INTEGER, "
                + "status INTEGER, insert_date INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + NewsGroupMessageDao.TABLE + " ("
                + "id TEXT PRIMARY KEY NOT NULL, title TEXT, content TEXT, create_time INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TipOffUserHeatedDao.TABLE + " ("
                + "id TEXT PRIMARY KEY NOT NULL, heat_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only missing tables get created. A table that already exists keeps its columns when
        // DB_VERSION rises.
        onCreate(db);
    }

    public ArticleTrackDao articleTrackDao() {
        return mArticleTrackDao;
    }

    public NewsGroupMessageDao newsGroupMessageDAO() {
        return mNewsGroupMessageDao;
    }

    public TipOffUserHeatedDao tipOffUserHeatedDao() {
        return mTipOffUserHeatedDao;
    }
}
