package com.dalvetor.project.widget.webView;

/**
 * A bridge handler that answers nothing but an empty result; subclasses override
 * {@link #handler} for the named call.
 */
public class DefaultHandler implements BridgeHandler {

    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack("");
        }
    }

    @Override
    public void release() {
    }
}
