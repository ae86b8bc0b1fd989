/*
 * Strips every whitespace character from a string; a null input gives an empty string.
 */
package com.dalvetor.project.model.utils.common;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    private static final Pattern BLANK = Pattern.compile("\\s*|\t|\r|\n");

    /** Removes spaces, tabs and line breaks. */
    public static String replaceBlank(String str) {
        if (str == null) {
            return "";
        }
        // Zero-length matches are replaced with nothing, so " a\tb\n" becomes "ab".
        Matcher m = BLANK.matcher(str);
        return m.replaceAll("");
    }
}
