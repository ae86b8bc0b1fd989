/*
 * Turns stored image and video paths into full URLs on remote media servers, adding imageView2
 * resize, vframe or imageMogr2 thumbnail query strings. Absolute http, https and file URLs pass
 * through unchanged, while relative paths get the photo server prefix from ServerUrlConfig and,
 * unless they already hold "?imageView2", a resize suffix. Most fixed-size helpers go through
 * getCompatibleSpecifiedImageUrl or getSpecifiedSizeUrl and end in getAbsUrl(url, mode, width,
 * height), scaling sizes by the device density from DeviceUtil.
 */
package com.dalvetor.project.model.utils;

import android.text.TextUtils;

import com.dalvetor.project.model.manager.config.ServerUrlConfig;
import com.dalvetor.project.model.utils.common.DeviceUtil;

public class ImageUrlBuilderUtils {

    /**
     * Placeholders are filled in order: base URL, mode, width, height.
     */
    public static final String IMAGEVIEW2 = "%s?imageView2/%s/w/%s/h/%s";
    public static final String INDEX_BANNER = "%s?imageView2/1/w/1080/h/540";
    public static final String LIST_VIDEO = "%s?imageView2/1/w/1080/h/608";
    public static final String LIVE_COVER = "%s?imageView2/1/w/1080/h/500";
    public static final String VIDEO_FRAME = "%s?vframe/jpg/offset/0/w/%s/h/%s";
    public static final String THUMBNAIL_API = "%s?imageMogr2/thumbnail/!%sp";

    public static final String ARTIVLE_THUMBNAIL = "%s?imageView2/1/w/1080/h/608";

    /**
     * A relative path without a suffix gets mode 1 and zero width and height, so "a.jpg" becomes
     * the photo server prefix plus "a.jpg?imageView2/1/w/0/h/0"; null becomes "" and an empty
     * string is returned as is.
     */
    public static String getAbsUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://")) {
                return url;
            } else {
                // A path that already carries "?imageView2" only gets the prefix, so a second
                // query string is never appended.
                if (url.indexOf("?imageView2") == -1) {
                    return String.format(IMAGEVIEW2, ServerUrlConfig.getPhotoServerUrl() + url, 1, 0, 0);
                } else {
                    return ServerUrlConfig.getPhotoServerUrl() + url;
                }
            }
        }
        return url == null ? "" : url;
    }

    /**
     * Same resolution as the one-argument form, but with the caller's mode and size; absolute URLs
     * ignore all three.
     */
    public static String getAbsUrl(String url, int mode, int width, int height) {
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://")) {
                return url;
            } else {
                if (url.indexOf("?imageView2") == -1) {
                    return String.format(IMAGEVIEW2, ServerUrlConfig.getPhotoServerUrl() + url, mode, width, height);
                } else {
                    return ServerUrlConfig.getPhotoServerUrl() + url;
                }
            }
        }
        return url == null ? "" : url;
    }

    public static String getSpecifiedImageUrl(String url, int mode, int width, int height) {
        return getAbsUrl(url, mode, width, height);
    }

    // 宽高以屏幕密度 3.0 为基准，按当前设备密度缩放
    public static String getCompatibleSpecifiedImageUrl(String url, int mode, int width, int height) {
        float fullWidthDensity = 3.0f;
        // Example: at density 2.0 the scale is 2/3, so 1080x500 becomes 720x333, since the int
        // casts truncate.
        float scale = DeviceUtil.getDensity() / fullWidthDensity;
        return getAbsUrl(url, mode, (int)(width * scale), (int)(height * scale));
    }

    public static String getSpecifiedSizeUrl(String url, int width, int height) {
        // Resolved in one step, so a relative path gets the given width and height.
        return getSpecifiedImageUrl(url, 1, width, height);
    }

    /**
     * Example: density 2.0 with densityP 3 gives percent (int)(200 / 3) = 66, appending
     * "?imageMogr2/thumbnail/!66p"; equal densities leave the URL unchanged.
     */
    public static String getCompatibleUrl(String url, int densityP) {
        String compatibleUrl = ImageUrlBuilder.getNewAbsUrl(url);
        if (DeviceUtil.getDensity() != densityP) {
            int percent = (int)(DeviceUtil.getDensity() * 100.0f / densityP);
            compatibleUrl = String.format(THUMBNAIL_API, compatibleUrl, percent);
        }
        return compatibleUrl;
    }

    public static String getTopicCoverUrl(String url) {
        return getCompatibleSpecifiedImageUrl(url, 1, 1080, 500);
    }

    /**
     * Sizes are given for density 3.0 and shrink on lower-density screens, like the other cover
     * and banner helpers.
     */
    public static String getmultiImageUrl(String url) {
        return getCompatibleSpecifiedImageUrl(url,1,322,242);
    }

    public static String getLiveCoverUrl(String url) {
        return getCompatibleSpecifiedImageUrl(url , 1 , 1080 , 500);
    }

    public static String getIndexBannerUrl(String url) {
        return getCompatibleSpecifiedImageUrl(url , 1 , 1080 , 540);
    }

    public static String createVideoUrl(String videoId) {
        if (!TextUtils.isEmpty(videoId)) {
            if (videoId.startsWith("http://") || videoId.startsWith("https://")) {
                return videoId;
            } else {
                return ServerUrlConfig.getVideoServerUrl() + videoId;
            }
        }
        return videoId ;
    }

    public static String getListVideoUrl(String url) {
        return getCompatibleSpecifiedImageUrl(url , 1 , 1080 , 608);
    }

    /**
     * The thumbnail helpers use a fixed 270x202 or 200x200 size with mode 1 and no density
     * scaling.
     */
    public static String getThumbUrl(String picurl) {
        return getThumbUrlV7(picurl) ;
    }

    public static String getThumbUrlV7(String picurl) {
        return getSpecifiedSizeUrl(picurl , 270 , 202);
    }

    public static String getThumbUrlV6(String picurl) {
        return getSpecifiedSizeUrl(picurl , 200 , 200);
    }

}
