/*
 * Holds at most one progress listener per URL in a process-wide static map. Callers register with
 * expect before a load, download code reports through update, and forget drops the entry; until
 * forget runs, the map keeps the listener referenced.
 */
package com.dalvetor.project.model.glide.okhttp3;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of download-progress listeners by URL for image loads.
 */
public class OkHttpUrlLoader {

    private static final Map<String, UIProgressListener> sListeners = new ConcurrentHashMap<>();

    public static void expect(String url, UIProgressListener listener) {
        // The null guards are needed because ConcurrentHashMap rejects null keys and values. A
        // second expect for the same URL replaces the earlier listener.
        if (url != null && listener != null) {
            sListeners.put(url, listener);
        }
    }

    public static void forget(String url) {
        if (url != null) {
            sListeners.remove(url);
        }
    }

    /** Reports progress for url to its listener; expectedLength Long.MAX_VALUE means connecting. */
    public static void update(String url, long bytesRead, long expectedLength) {
        UIProgressListener listener = url == null ? null : sListeners.get(url);
        if (listener != null) {
            // The listener runs on the thread that called update; nothing here switches to the
            // main thread.
            listener.onProgress(bytesRead, expectedLength);
        }
    }

    public interface UIProgressListener {
        void onProgress(long bytesRead, long expectedLength);
    }
}
