/*
 * Immutable message for tip-off screens: the int what code names the event kind, and obj is an
 * optional payload that stays null when the one-argument constructor is used.
 */
package com.dalvetor.project.model.event;

/**
 * Tip-off events; obj carries the tip-off id.
 */
public class TipOffEvent {

    private int what;
    private Object obj;

    public TipOffEvent(int what) {
        this.what = what;
    }

    public TipOffEvent(int what, Object obj) {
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
