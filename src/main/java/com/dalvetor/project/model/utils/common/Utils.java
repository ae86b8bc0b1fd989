/*
 * Holds two list and URL helpers: one cuts a list into fixed-size groups, the other takes a file
 * name out of a URL.
 */
package com.dalvetor.project.model.utils.common;

import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class Utils {

    /**
     * Splits list (from index start) into consecutive groups of groupSize items; an empty input
     * gives one empty group.
     */
    public static List<List> splitArr(int start, int groupSize, List list) {
        List<List> result = new ArrayList<>();
        // A non-positive group size is treated as 1, so the loop below always advances.
        if (groupSize <= 0) {
            groupSize = 1;
        }
        if (list == null || list.size() <= start) {
            result.add(new ArrayList());
            return result;
        }
        for (int i = Math.max(0, start); i < list.size(); i += groupSize) {
            // Each group is copied out of the subList view; with 5 items, start 1 and size 2 this
            // gives [items 1-2], [items 3-4].
            result.add(new ArrayList(list.subList(i, Math.min(list.size(), i + groupSize))));
        }
        return result;
    }

    /** Last path segment of a URL, without query; "download" when none. */
    public static String getUrlFilename(String url) {
        if (TextUtils.isEmpty(url)) {
            return "download";
        }
        try {
            String segment = Uri.parse(url).getLastPathSegment();
            if (!TextUtils.isEmpty(segment)) {
                return segment;
            }
        } catch (Exception ignored) {
        }
        String name = url;
        int q = name.indexOf('?');
        if (q >= 0) {
            name = name.substring(0, q);
        }
        int slash = name.lastIndexOf('/');
        if (slash >= 0) {
            name = name.substring(slash + 1);
        }
        return TextUtils.isEmpty(name) ? "download" : name;
    }
}
