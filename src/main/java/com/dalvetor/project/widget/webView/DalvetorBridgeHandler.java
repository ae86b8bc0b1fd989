package com.dalvetor.project.widget.webView;

/**
 * A bridge handler that answers later: it keeps the page's callback until {@link #callback}
 * sends the result, then releases it.
 */
public class DalvetorBridgeHandler implements BridgeHandler {

    private CallBackFunction mPending;

    @Override
    public void handler(String data, CallBackFunction function) {
        mPending = function;
    }

    public void callback(String data) {
        CallBackFunction function = mPending;
        if (function != null) {
            function.onCallBack(data);
        }
        release();
    }

    @Override
    public void release() {
        mPending = null;
    }
}
