/*
 * Holds three counters for the user center: messages, prizes and comments, each an int that reads
 * 0 until set.
 */
package com.dalvetor.project.model.entity;

import java.io.Serializable;

public class UserCenterInfo implements Serializable {

    private int msgCount;
    private int prizeCount;
    private int commentCount;

    public int getMsgCount() { return msgCount; }
    public void setMsgCount(int msgCount) { this.msgCount = msgCount; }
    public int getPrizeCount() { return prizeCount; }
    public void setPrizeCount(int prizeCount) { this.prizeCount = prizeCount; }
    public int getCommentCount() { return commentCount; }
    public void setCommentCount(int commentCount) { this.commentCount = commentCount; }
}
