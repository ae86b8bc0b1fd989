// Stand-in for xUtils 2 (not served by any registry here): only what this app calls.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {
    public static String customTagPrefix = "";

    private LogUtils() {
    }

    /**
     * The tag is only the simple class name here, with the prefix when set; xUtils 2 LogUtils
     * builds its tag from the caller's class, method and line number.
     */
    private static String tag() {
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        String name = trace.length > 4 ? trace[4].getClassName() : "LogUtils";
        name = name.substring(name.lastIndexOf('.') + 1);
        return customTagPrefix == null || customTagPrefix.isEmpty() ? name : customTagPrefix + ":" + name;
    }

    public static void e(String content) {
        Log.e(tag(), String.valueOf(content));
    }

    public static void d(String content) {
        Log.d(tag(), String.valueOf(content));
    }
}
