/*
 * Names video-cache files after the MD5 of the whole URL, with ".ext" added when the URL ends in a
 * short extension after its last slash.
 */
package com.dalvetor.project.news.article.view;

import android.text.TextUtils;

import com.danikula.videocache.ProxyCacheUtils;
import com.danikula.videocache.file.FileNameGenerator;

public class MyFileNameGenerator implements FileNameGenerator {

    /**
     * An extension counts only if it has at most this many characters after the dot.
     */
    private static final int MAX_EXTENSION_LENGTH = 4;

    @Override
    public String generate(String url) {

        String extension = getExtension(url);
        int lastDotIndex = url.lastIndexOf('.');
        String name;

        // For long URLs the name is the MD5 of the whole URL plus the extension, e.g. ".mp4".
        if (url.length() > 18 && lastDotIndex > 18) {
            name = ProxyCacheUtils.computeMD5(url) + (TextUtils.isEmpty(extension) ? "" : "." + extension);
        } else {
            // A URL of 18 characters or fewer, or one whose last dot is at index 18 or lower, gets
            // the hash alone, with ".ext" added only when an extension was found.
            name = ProxyCacheUtils.computeMD5(url);

            if (!TextUtils.isEmpty(extension)) {
                name = name + '.' + extension;
            }
        }


        return name;
    }

    private String getExtension(String url) {

        String extension;
        int dotIndex = url.lastIndexOf('.');
        int slashIndex = url.lastIndexOf('/');
        if (dotIndex != -1 && dotIndex > slashIndex && dotIndex + 2 + MAX_EXTENSION_LENGTH > url.length()) {
            extension = url.substring(dotIndex + 1, url.length());
        } else {
            extension = "";
        }

        return extension;
    }
}
