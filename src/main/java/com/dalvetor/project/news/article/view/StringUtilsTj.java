package com.dalvetor.project.news.article.view;

/**
 * Null-safe string helpers for the search and special screens.
 */
public class StringUtilsTj {

    /**
     * The value as a string, or defaultValue when it is null, empty or the text "null".
     */
    public static String getNoNullString(Object value, String defaultValue) {
        if (stringIsNull(value)) {
            return defaultValue;
        }
        return String.valueOf(value);
    }

    public static boolean stringIsNull(Object value) {
        if (value == null) {
            return true;
        }
        String s = String.valueOf(value);
        return s.trim().isEmpty() || "null".equalsIgnoreCase(s.trim());
    }
}
