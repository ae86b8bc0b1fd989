package com.dalvetor.project.model.utils

import android.text.TextUtils
import com.dalvetor.project.model.manager.config.ServerUrlConfig
import com.dalvetor.project.model.utils.common.DeviceUtil

object ImageUrlBuilder {
    /**
     * Filled in order as source URL, mode, width and height; the one-argument getAbsUrl fills it
     * with mode 1 and a width and height of 0.
     */
    const val IMAGEVIEW2 = "%s?imageView2/%s/w/%s/h/%s"
    const val THUMBNAIL_API = "%s?imageMogr2/thumbnail/!%sp"
    const val VIDEO_FRAME = "%s?vframe/jpg/offset/0/w/%s/h/%s"

    /**
     * 获取绝对地址
     *
     * @param url 图片地址
     * @return 绝对地址
     */
    @JvmStatic
    fun getAbsUrl(url: String?): String {
        var url = url
        // A relative "a.jpg" becomes the photo server address plus "a.jpg?imageView2/1/w/0/h/0". A
        // path that already holds "?imageView2" only gets the server prefix, so its own query is
        // kept.
        if (!url.isNullOrEmpty()) {
            if (!url.startsWith("http://")
                && !url.startsWith("https://")
                && !url.startsWith("file://")
            ) {
                if (!url.contains("?imageView2")) {
                    url = String.format(
                        IMAGEVIEW2,
                        ServerUrlConfig.getPhotoServerUrl() + url, 1, 0, 0
                    )
                } else {
                    url = ServerUrlConfig.getPhotoServerUrl() + url
                }
            }
        }

        return if (url.isNullOrEmpty()) "" else url
    }

    /**
     * Follows the same rules as the one-argument overload but puts the caller's mode and size in
     * the imageView2 query. Absolute URLs come back unchanged, so no size is applied to them.
     */
    fun getAbsUrl(srcUrl: String?, mode: Int, w: Int, h: Int): String {
        var url = srcUrl
        if (!TextUtils.isEmpty(url)) {
            if (!url!!.startsWith("http://") && !url.startsWith("https://") && !url.startsWith(
                    "file://"
                )
            ) {
                if (!url.contains("?imageView2")) {
                    url = String.format(
                        IMAGEVIEW2,
                        ServerUrlConfig.getPhotoServerUrl() + url, mode, w, h
                    )
                } else {
                    url = ServerUrlConfig.getPhotoServerUrl() + url
                }
            }
        }
        return if (url.isNullOrEmpty()) "" else url
    }


    /**
     * The banner size is given for 3x density, so on a screen with density 3.0 the result asks for
     * 1080x540.
     */
    fun getIndexBannerUrl(srcUrl: String?): String {
        return getCompatibleSpecifiedImageUrl(srcUrl, 1, 1080, 540)
    }


    /**
     * 指定长宽获取图片地址
     *
     * @param srcUrl 图片地址
     * @param mode   模式
     * @param w      宽度
     * @param h      高度
     * @return url
     */
    @JvmStatic
    fun getSpecifiedImageUrl(srcUrl: String?, mode: Int, w: Int, h: Int): String {
        // Delegates to ImageUrlBuilderUtils rather than to this object's own getAbsUrl.
        return ImageUrlBuilderUtils.getAbsUrl(srcUrl, mode, w, h)
    }

    /**
     * 指定长宽获取图片地址
     *
     * @param srcUrl 图片地址
     * @param width      宽度
     * @param height      高度
     * @return url
     */
    @JvmStatic
    fun getSpecifiedSizeUrl(srcUrl: String?, width: Int, height: Int): String? {
        return getAbsUrl(srcUrl, 1, width, height)
    }

    /**
     * 根据手机屏幕密度，以 3 倍密度的图片尺寸为基准进行适配
     *
     * @param srcUrl    图片地址
     * @param mode      模式
     * @param baseWidth 基准宽度
     */
    @JvmStatic
    fun getCompatibleSpecifiedImageUrl(
        srcUrl: String?,
        mode: Int,
        baseWidth: Int,
        baseHeight: Int
    ): String {
        // A density of 0 is treated as 2, which gives a scale of 2/3.
        var density = DeviceUtil.getDensity()
        if (density == 0.0f) {
            density = 2f
        }

        // Sizes are given for 3x screens. At density 2 the scale is 0.667, so 1080x540 becomes
        // 720x360 after toInt truncates.
        val scale = density / 3
        val absUrl = getNewAbsUrl(srcUrl)
        if (absUrl.isEmpty()) {
            return ""
        }
        // Unlike getAbsUrl, this adds the query even when the source was already absolute, because
        // getNewAbsUrl only adds the server prefix.
        return String.format(
            IMAGEVIEW2,
            absUrl,
            mode,
            (baseWidth * scale).toInt(),
            (baseHeight * scale).toInt()
        )
    }

    /**
     * Asks for a percentage thumbnail when the screen density differs from the density the image
     * was made for. For example, a current density of 2.0 against an original of 3 gives 66.67,
     * sent as "!66p". Equal densities return the resolved URL with no query.
     */
    @JvmStatic
    fun getCompatibleUrl(srcUrl: String?, originalDensity: Int): String {
        var url = getNewAbsUrl(srcUrl)

        // 密度不相等的情况下需要对图片进行处理
        val currentDensity = DeviceUtil.getDensity()
        val originalDensity1 = originalDensity.toFloat()
        if (currentDensity != originalDensity1) {
            val percent = (100 * DeviceUtil.getDensity()) / originalDensity1
            url = String.format(THUMBNAIL_API, url, percent.toInt())
        }

        return url
    }

    /**
     * 获取绝对地址
     *
     * @param url 视频地址
     * @return 绝对地址
     */
    @JvmStatic
    fun createVideoUrl(url: String): String {
        var url = url
        if (!TextUtils.isEmpty(url) && !url.startsWith("http://") && !url.startsWith("https://")) {
            url = ServerUrlConfig.getVideoServerUrl() + url
        }
        return url
    }

    /**
     * Adds the photo server prefix to relative paths without any imageView2 query, so callers can
     * add their own.
     */
    @JvmStatic
    fun getNewAbsUrl(url: String?): String {
        var temp = url

        if (!url.isNullOrEmpty()) {
            if (!temp!!.startsWith("http://") && !temp.startsWith("https://")
                && !temp.startsWith("file://")
            ) {
                temp = ServerUrlConfig.getPhotoServerUrl() + url
            }
        }

        return if (temp.isNullOrEmpty()) "" else temp
    }

}
