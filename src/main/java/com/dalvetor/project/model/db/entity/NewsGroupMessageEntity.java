/*
 * Serializable row of news_group_message, written and read by NewsGroupMessageDao; id is the
 * news-group key.
 */
package com.dalvetor.project.model.db.entity;

import java.io.Serializable;

public class NewsGroupMessageEntity implements Serializable {

    private String id;
    private String title;
    private String content;
    /**
     * When the value is zero or negative, NewsGroupMessageDao.insert stores the current time in
     * its place.
     */
    private long createTime;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public long getCreateTime() { return createTime; }
    public void setCreateTime(long createTime) { this.createTime = createTime; }
}
