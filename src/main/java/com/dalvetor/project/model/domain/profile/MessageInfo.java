/*
 * Holds one message as mutable Serializable fields with no logic of their own: id, title, body
 * text (msg), a long createTime and an int isNew flag.
 */
package com.dalvetor.project.model.domain.profile;

import java.io.Serializable;

public class MessageInfo implements Serializable {

    private String id;
    private String title;
    private String msg;
    private long createTime;
    /**
     * isNew is an int, not a boolean, so its meaning rests on the numbers callers store. Unset, it
     * reads 0.
     */
    private int isNew;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public long getCreateTime() { return createTime; }
    public void setCreateTime(long createTime) { this.createTime = createTime; }
    public int getIsNew() { return isNew; }
    public void setIsNew(int isNew) { this.isNew = isNew; }
}
