package com.dalvetor.project.news.article;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting for list rows.
 */
public class DateUtilsTj {

    /**
     * Formats a millisecond timestamp given as a string with the pattern. A value that is not a
     * number gives "".
     */
    public static String dateToString(String millis, String pattern) {
        if (TextUtils.isEmpty(millis)) {
            return "";
        }
        try {
            long time = Long.parseLong(millis.trim());
            return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
        } catch (Exception e) {
            return "";
        }
    }
}
