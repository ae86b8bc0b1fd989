package com.dalvetor.project.widget.webView;

/**
 * A JS bridge method registered on a web view by name; {@code function} is null when the page
 * passed no callback id.
 */
public interface BridgeHandler {

    void handler(String data, CallBackFunction function);

    default void release() {
    }
}
