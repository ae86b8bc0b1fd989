package com.dalvetor.project.model.callback;

/**
 * Outcome of a one-shot action (login, upload token, subscribe, ...): a message or an error.
 */
public abstract class HandlerCallback {

    public abstract void onHandleSuccess(String msg);

    public abstract void onHandleFail(int code, String msg);
}
