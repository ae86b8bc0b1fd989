package com.dalvetor.project.model.event;

/**
 * Club events: 1 = follow state changed, 2 = new club activity (obj is the activity entity).
 */
public class ClubEvent {

    public static final int WHAT_FOLLOW_CHANGED = 1;
    public static final int WHAT_NEW_ACTIVITY = 2;

    private int what;
    private Object obj;

    public ClubEvent(int what) {
        this.what = what;
    }

    public ClubEvent(int what, Object obj) {
        this.what = what;
        this.obj = obj;
    }

    public int getWhat() {
        return what;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }
}
