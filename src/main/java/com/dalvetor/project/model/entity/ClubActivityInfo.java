/*
 * Holds one club activity as plain mutable Serializable fields: its id, the clubId it is tied to,
 * title, image, content text, two long timestamps and a localNewsId.
 */
package com.dalvetor.project.model.entity;

import java.io.Serializable;

public class ClubActivityInfo implements Serializable {

    private String id;
    private String clubId;
    private String title;
    private String img;
    private String content;
    /**
     * startTime and createTime are separate longs that nothing here orders or checks. A startTime
     * earlier than createTime is stored as given, and both read 0 when unset.
     */
    private long startTime;
    private long createTime;
    private String localNewsId;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getClubId() { return clubId; }
    public void setClubId(String clubId) { this.clubId = clubId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getImg() { return img; }
    public void setImg(String img) { this.img = img; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public long getStartTime() { return startTime; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    public long getCreateTime() { return createTime; }
    public void setCreateTime(long createTime) { this.createTime = createTime; }
    public String getLocalNewsId() { return localNewsId; }
    public void setLocalNewsId(String localNewsId) { this.localNewsId = localNewsId; }
}
