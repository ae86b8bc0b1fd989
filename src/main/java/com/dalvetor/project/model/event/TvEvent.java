/*
 * Immutable message with an int what code naming the event and an optional obj payload, which
 * stays null when the one-argument constructor is used.
 */
package com.dalvetor.project.model.event;

/**
 * TV page events, posted on EventBus.
 */
public class TvEvent {

    private int what;
    private Object obj;

    public TvEvent(int what) {
        this.what = what;
    }

    public TvEvent(int what, Object obj) {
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
