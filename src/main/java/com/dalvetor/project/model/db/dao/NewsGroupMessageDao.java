/*
 * Stores one message per news-group id in news_group_message. Inserting again with the same id
 * replaces the stored message. Messages are deleted by id, and the whole table is read as a list
 * ordered by create_time, newest first. Reads go through an RxJava Flowable, so the query runs
 * when subscribed, on whatever scheduler the subscriber uses.
 */
package com.dalvetor.project.model.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalvetor.project.model.db.entity.NewsGroupMessageEntity;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Flowable;

/**
 * Unread push messages of subscribed news groups, one row per news group id.
 */
public class NewsGroupMessageDao {

    public static final String TABLE = "news_group_message";

    private final SQLiteOpenHelper mHelper;

    public NewsGroupMessageDao(SQLiteOpenHelper helper) {
        mHelper = helper;
    }

    public void insert(NewsGroupMessageEntity entity) {
        // A null entity or id is skipped because id is the NOT NULL primary key.
        if (entity == null || entity.getId() == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("id", entity.getId());
        values.put("title", entity.getTitle());
        values.put("content", entity.getContent());
        // A create time of zero or less is replaced by the current time, so such rows still sort
        // as new. An entity with createTime 0, for example, gets the insert moment.
        values.put("create_time", entity.getCreateTime() > 0 ? entity.getCreateTime() : System.currentTimeMillis());
        // Replace keeps a single row per news-group id, so the latest message overwrites the
        // earlier one.
        mHelper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteById(String id) {
        if (id == null) {
            return;
        }
        mHelper.getWritableDatabase().delete(TABLE, "id = ?", new String[]{id});
    }

    /** Emits all stored messages once, read when subscribed. */
    public Flowable<List<NewsGroupMessageEntity>> getAll() {
        // fromCallable defers the query until subscription and emits the list once before
        // completing. Subscribing again runs a fresh query.
        return Flowable.fromCallable(this::queryAll);
    }

    private List<NewsGroupMessageEntity> queryAll() {
        List<NewsGroupMessageEntity> list = new ArrayList<>();
        Cursor cursor = mHelper.getReadableDatabase().rawQuery(
                "SELECT id, title, content, create_time FROM " + TABLE + " ORDER BY create_time DESC", null);
        try {
            while (cursor.moveToNext()) {
                NewsGroupMessageEntity entity = new NewsGroupMessageEntity();
                entity.setId(cursor.getString(0));
                entity.setTitle(cursor.getString(1));
                entity.setContent(cursor.getString(2));
                entity.setCreateTime(cursor.getLong(3));
                list.add(entity);
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
