/*
 * Serializable row of the article_track table, filled and read by ArticleTrackDao.
 * ArticleTrackDao's read query selects status 1.
 */
package com.dalvetor.project.model.db.entity;

import java.io.Serializable;

public class ArticleTrackEntity implements Serializable {

    private String id;
    private String title;
    private String img;
    /**
     * Stored in column scr_type.
     */
    private int scrType;
    private int status;
    /**
     * Stored in and read from the insert_date column, and used by ArticleTrackDao to order rows
     * newest first.
     */
    private long insertData;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getImg() { return img; }
    public void setImg(String img) { this.img = img; }
    public int getScrType() { return scrType; }
    public void setScrType(int scrType) { this.scrType = scrType; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public long getInsertData() { return insertData; }
    public void setInsertData(long insertData) { this.insertData = insertData; }
}
