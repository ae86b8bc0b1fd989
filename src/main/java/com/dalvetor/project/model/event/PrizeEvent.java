package com.dalvetor.project.model.event;

/**
 * Prize events (for example an exchange finished), posted on EventBus.
 */
public class PrizeEvent {

    private int what;
    private Object obj;

    public PrizeEvent(int what) {
        this.what = what;
    }

    public PrizeEvent(int what, Object obj) {
        this.what = what;
        this.obj = obj;
    }

    public int getWhat() {
        return what;
    }

    public Object getObj() {
        return obj;
    }
}
