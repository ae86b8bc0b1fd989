/*
 * Holds one club message record as mutable Serializable values with no logic, defaulting to null
 * or 0. It has ids for the message, club and sender, the sender's username and avatar, a text
 * content, an img, an int type and a long createTime.
 */
package com.dalvetor.project.model.entity;

import java.io.Serializable;

public class ClubMessageInfo implements Serializable {

    private String id;
    private String clubId;
    private String userId;
    private String username;
    private String avatar;
    private String content;
    private String img;
    /**
     * type is a bare int with no constants here, so callers decide which values to set and how to
     * read them. Unset, it reads 0.
     */
    private int type;
    private long createTime;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getClubId() { return clubId; }
    public void setClubId(String clubId) { this.clubId = clubId; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getImg() { return img; }
    public void setImg(String img) { this.img = img; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public long getCreateTime() { return createTime; }
    public void setCreateTime(long createTime) { this.createTime = createTime; }
}
