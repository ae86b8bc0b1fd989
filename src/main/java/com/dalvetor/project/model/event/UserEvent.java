/*
 * Message that user-account code posts on EventBus after a login, logout, profile, coin,
 * user-center, password or WeChat action. Four constructors fill the three fields, and any field a
 * constructor leaves out keeps its Java default, so status reads 0 and obj reads null. Only obj
 * can be replaced after construction, through setObj.
 */
package com.dalvetor.project.model.event;

/**
 * User events. what is one of the EVENT_* codes, status the server code, obj an optional payload
 * (for example the WeChat SendAuth.Resp / BaseResp).
 */
public class UserEvent {

    public static final int EVENT_LOGIN = 1;
    public static final int EVENT_LOGOUT = 2;
    public static final int EVENT_LOAD_USER_INFO = 3;
    public static final int EVENT_SET_PWD = 4;
    public static final int EVENT_LOAD_USER_COIN = 5;
    public static final int EVENT_LOAD_USER_CENTER = 6;
    public static final int EVENT_LOGIN_BY_WX = 7;
    public static final int EVENT_PAY_BY_WX = 8;

    private int what;
    private int status;
    private Object obj;

    public UserEvent(int what) {
        this.what = what;
    }

    public UserEvent(int what, int status) {
        this.what = what;
        this.status = status;
    }

    public UserEvent(int what, Object obj) {
        this.what = what;
        this.obj = obj;
    }

    public UserEvent(int what, int status, Object obj) {
        this.what = what;
        this.status = status;
        this.obj = obj;
    }

    public int getWhat() {
        return what;
    }

    public int getStatus() {
        return status;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }
}
