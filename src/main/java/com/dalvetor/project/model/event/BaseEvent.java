/*
 * Gives events a shared what, arg1 and obj, set through one of four constructors and read or
 * changed through accessors. Being abstract, it is only used through subclasses. toString prints
 * the runtime subclass name with all three values.
 */
package com.dalvetor.project.model.event;

/**
 * Base of the EventBus events: a message code, an int argument and an optional payload.
 */
public abstract class BaseEvent {

    protected int what;
    protected int arg1;
    protected Object obj;

    public BaseEvent(int what) {
        this.what = what;
    }

    public BaseEvent(int what, int arg1) {
        this.what = what;
        this.arg1 = arg1;
    }

    /**
     * This overload leaves arg1 at 0. A String payload that needs an arg1 goes through the
     * three-argument constructor instead.
     */
    public BaseEvent(int what, String obj) {
        this.what = what;
        this.obj = obj;
    }

    public BaseEvent(int what, int arg1, Object obj) {
        this.what = what;
        this.arg1 = arg1;
        this.obj = obj;
    }

    public int getWhat() {
        return what;
    }

    public void setWhat(int what) {
        this.what = what;
    }

    public int getArg1() {
        return arg1;
    }

    public void setArg1(int arg1) {
        this.arg1 = arg1;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    @Override
    public String toString() {
        // getClass() reports the runtime subclass, so a subclass named X prints as X{what=...,
        // arg1=..., obj=...}.
        return getClass().getSimpleName() + "{what=" + what + ", arg1=" + arg1 + ", obj=" + obj + "}";
    }
}
