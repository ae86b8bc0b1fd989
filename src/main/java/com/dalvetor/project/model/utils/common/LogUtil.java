/*
 * Wraps android.util.Log so that all output depends on the public isDebug flag, which starts true.
 * Null tags fall back to the shared default tag, and messages of any type become text through
 * String.valueOf, so a null message logs as "null".
 */
package com.dalvetor.project.model.utils.common;

import android.util.Log;

/**
 * Logging switch for the app. Debug output is on unless isDebug is cleared.
 */
public class LogUtil {

    /**
     * Public and mutable: clearing it at runtime silences every method here, eTJ included.
     */
    public static boolean isDebug = true;
    private static final String TAG = "dalvetor";

    public static void d(Object msg) {
        d(TAG, msg);
    }

    public static void d(String tag, Object msg) {
        if (isDebug) {
            Log.d(tag == null ? TAG : tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, Object msg) {
        if (isDebug) {
            Log.i(tag == null ? TAG : tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, Object msg) {
        if (isDebug) {
            Log.w(tag == null ? TAG : tag, String.valueOf(msg));
        }
    }

    public static void e(Object msg) {
        e(TAG, msg);
    }

    public static void e(String tag, Object msg) {
        if (isDebug) {
            Log.e(tag == null ? TAG : tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, Object msg, Throwable tr) {
        if (isDebug) {
            Log.e(tag == null ? TAG : tag, String.valueOf(msg), tr);
        }
    }

    /** Request tracing (URLs of outgoing requests). */
    public static void eTJ(Object msg) {
        // Uses its own fixed tag at error level and ignores the default tag.
        if (isDebug) {
            Log.e("TJ", String.valueOf(msg));
        }
    }
}
