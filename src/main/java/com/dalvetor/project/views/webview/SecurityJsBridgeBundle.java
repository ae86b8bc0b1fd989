package com.dalvetor.project.views.webview;

/**
 * A JS bridge method registered on the X5 web view by name and run when the page calls it.
 */
public abstract class SecurityJsBridgeBundle {

    private final String mMethodName;

    public SecurityJsBridgeBundle(String methodName) {
        mMethodName = methodName;
    }

    public String getMethodName() {
        return mMethodName;
    }

    public abstract void onCallMethod();
}
