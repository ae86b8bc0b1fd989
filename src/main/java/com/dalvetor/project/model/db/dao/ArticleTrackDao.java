/*
 * Reads and writes the article_track table through the helper it is given. It returns rows whose
 * status is 1, newest insert_date first. One insert method overwrites the row for its id. A
 * second, batch method adds only ids that are not already stored.
 */
package com.dalvetor.project.model.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalvetor.project.model.db.entity.ArticleTrackEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Articles the user has read (status 1) or seen in a list.
 */
public class ArticleTrackDao {

    public static final String TABLE = "article_track";

    private final SQLiteOpenHelper mHelper;

    public ArticleTrackDao(SQLiteOpenHelper helper) {
        mHelper = helper;
    }

    /** Rows with status 1 (opened articles), newest first. */
    public List<ArticleTrackEntity> getReadedArticles() {
        List<ArticleTrackEntity> list = new ArrayList<>();
        // Passes the status as the bound string "1", which SQLite's type affinity compares equal
        // to the integer column value 1.
        Cursor cursor = mHelper.getReadableDatabase().rawQuery(
                "SELECT id, title, img, scr_type, status, insert_date FROM " + TABLE
                        + " WHERE status = ? ORDER BY insert_date DESC", new String[]{"1"});
        try {
            while (cursor.moveToNext()) {
                ArticleTrackEntity entity = new ArticleTrackEntity();
                entity.setId(cursor.getString(0));
                entity.setTitle(cursor.getString(1));
                entity.setImg(cursor.getString(2));
                entity.setScrType(cursor.getInt(3));
                entity.setStatus(cursor.getInt(4));
                // Column insert_date is written back into the entity field named insertData.
                entity.setInsertData(cursor.getLong(5));
                list.add(entity);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** Inserts or replaces one article (an opened article keeps status 1). */
    public void insertActicle(ArticleTrackEntity entity) {
        // A null entity or id is skipped silently, because id is the NOT NULL primary key.
        if (entity == null || entity.getId() == null) {
            return;
        }
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // Replace overwrites all columns of an existing row. For example, a row with id "a" and
        // status 0 becomes status 1 if the entity carries 1.
        db.insertWithOnConflict(TABLE, null, toValues(entity), SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Inserts articles seen in a list; rows that already exist (e.g. read ones) are kept. */
    public void insertArticles(ArticleTrackEntity... entities) {
        if (entities == null) {
            return;
        }
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // A single transaction covers the batch: without setTransactionSuccessful, endTransaction
        // rolls back every insert.
        db.beginTransaction();
        try {
            for (ArticleTrackEntity entity : entities) {
                if (entity != null && entity.getId() != null) {
                    // CONFLICT_IGNORE leaves an existing row untouched. A row with id "a" and
                    // status 1 stays read even if the batch brings "a" with status 0.
                    db.insertWithOnConflict(TABLE, null, toValues(entity), SQLiteDatabase.CONFLICT_IGNORE);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Column order and names must match the CREATE TABLE in V2Database.
     */
    private static ContentValues toValues(ArticleTrackEntity entity) {
        ContentValues values = new ContentValues();
        values.put("id", entity.getId());
        values.put("title", entity.getTitle());
        values.put("img", entity.getImg());
        values.put("scr_type", entity.getScrType());
        values.put("status", entity.getStatus());
        values.put("insert_date", entity.getInsertData());
        return values;
    }
}
