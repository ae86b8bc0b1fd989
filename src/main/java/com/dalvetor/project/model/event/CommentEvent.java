/*
 * Carries one comment action to subscribers as a code from the WHAT_ constants, a status and a
 * payload. Everything can be changed through setters after construction.
 */
package com.dalvetor.project.model.event;

import com.dalvetor.project.model.domain.home.CommentInfo;

/**
 * Comment events: 1 = added, 2 = replied, 3 = deleted, 4 = liked. status is the server code
 * (0 = success); obj is the CommentInfo.
 */
public class CommentEvent {

    public static final int WHAT_ADD = 1;
    public static final int WHAT_REPLY = 2;
    public static final int WHAT_DELETE = 3;
    public static final int WHAT_LIKE = 4;

    private int what;
    private int status;
    private Object obj;

    /**
     * This constructor leaves status at 0, which reads as success, and leaves obj null.
     */
    public CommentEvent(int what) {
        this.what = what;
    }

    /**
     * Only this constructor requires a CommentInfo payload. setObj takes any Object, so a
     * subscriber must check the type before casting.
     */
    public CommentEvent(int what, int status, CommentInfo obj) {
        this.what = what;
        this.status = status;
        this.obj = obj;
    }

    public int getWhat() {
        return what;
    }

    public void setWhat(int what) {
        this.what = what;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    @Override
    public String toString() {
        return "CommentEvent{what=" + what + ", status=" + status + ", obj=" + obj + "}";
    }
}
