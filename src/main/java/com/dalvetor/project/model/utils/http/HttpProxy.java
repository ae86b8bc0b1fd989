/*
 * Cancels pending requests by tag through RequestManager; a null tag is skipped, and a failure is
 * printed instead of thrown.
 */
package com.dalvetor.project.model.utils.http;

import com.dalvetor.project.model.http.RequestManager;

/**
 * Cancels queued HTTP requests by tag.
 */
public class HttpProxy {

    public static void removeRequestTask(String tag) {
        if (tag == null) {
            return;
        }
        try {
            RequestManager.cancelAll(tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
