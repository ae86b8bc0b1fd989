// Stand-in for the Youzan shop SDK (vendor SDK, not served here): only what this app calls.
package com.youzan.spiderman.utils;

public class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
