package com.dalvetor.project.widget.webView;

/**
 * Answers one JS bridge call: the value goes back to the page under the call's callback id.
 */
public abstract class CallBackFunction {

    private final String callbackId;

    public CallBackFunction() {
        this(null);
    }

    public CallBackFunction(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public abstract void onCallBack(String data);
}
