/*
 * Joins stored media paths onto the photo, video or voice server base; empty paths become "", and
 * http, https, file: and data: values are returned unchanged.
 */
package com.dalvetor.project.model.utils.qiniu;

import android.text.TextUtils;

import com.dalvetor.project.model.manager.config.ServerUrlConfig;

/**
 * Turns stored media keys into absolute URLs on the media server; absolute URLs pass unchanged.
 */
public class VersionPhotoUrlBuilder {

    private static String abs(String base, String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        if (path.startsWith("http://") || path.startsWith("https://") || path.startsWith("file:")
                || path.startsWith("data:")) {
            return path;
        }
        // Leading slashes are dropped, so "/a/b.jpg" and "a/b.jpg" both become base + "a/b.jpg".
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        return base + path;
    }

    public static String createVersionImageUrl(String path) {
        return abs(ServerUrlConfig.getPhotoServerUrl(), path);
    }

    /** Small avatar: the image URL with a thumbnail suffix. */
    public static String createThumbialUserAvatar(String path) {
        String url = createVersionImageUrl(path);
        // The thumbnail suffix is added only to photo-server URLs without a query, so URLs from
        // elsewhere and ones that already carry a query pass as they are.
        if (TextUtils.isEmpty(url) || url.contains("?") || !url.startsWith(ServerUrlConfig.getPhotoServerUrl())) {
            return url;
        }
        return url + "?imageView2/1/w/200/h/200";
    }

    public static String createVideoUrl(String path) {
        return abs(ServerUrlConfig.getVideoServerUrl(), path);
    }

    public static String createVoiceUrl(String path) {
        return abs(ServerUrlConfig.getVoiceServerUrl(), path);
    }
}
