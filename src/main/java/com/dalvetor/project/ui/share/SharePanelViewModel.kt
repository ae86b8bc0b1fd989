/*
 * Prepares share content for one shared item and turns it into ShareSDK share parameters.
 * Assigning shareInfo runs a fixed chain: the link gets the logged-in user's id and invite code,
 * the share config and poster are looked up, and a mini-program code URL is derived from the
 * config. Later calls to getShareModel and getShareParams only read these cached fields.
 * getShareParams picks the share type for WeChat, Moments, QQ or QZone from the item's image flag,
 * an optional poster file path and the config.
 */
package com.dalvetor.project.ui.share

import androidx.lifecycle.ViewModel

import cn.sharesdk.framework.Platform
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.tencent.qzone.QZone
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.dalvetor.project.model.domain.ShareInfo
import com.dalvetor.project.model.entity.ShareConfigBean
import com.dalvetor.project.model.entity.SharePosterBean
import com.dalvetor.project.model.interactors.ShareInteractor
import com.dalvetor.project.model.interactors.impl.MasterManager
import com.dalvetor.project.model.manager.ModelFactory
import com.dalvetor.project.model.utils.ImageUrlBuilder
import com.dalvetor.project.model.utils.share.ShareUtils

class SharePanelViewModel : ViewModel() {
    private val mShareInteractor = ModelFactory.getModel(ShareInteractor::class.java)
    var shareConfig: ShareConfigBean? = null
        private set
    var sharePoster: SharePosterBean? = null
        private set
    var nmpCodeUrl: String? = null
        private set


    /**
     * The setter's order matters. initShareConfig must run before initNmpCodeUrl, because the code
     * URL reads shareConfig.imgUrl.
     */
    var shareInfo: ShareInfo? = null
        set(value) {
            field = value
            initHref()
            initShareConfig()
            initNmpCodeUrl()
        }


    private fun initHref() {
        // UNKNOWN and DEF source types, and a null shareInfo, keep their href unchanged.
        if (shareInfo == null || shareInfo!!.srcType == ShareContract.SHARE_TYPE.UNKNOWN || shareInfo?.srcType == ShareContract.SHARE_TYPE.DEF) {
            return
        }

        MasterManager.getInteractor().let { masterInteractor ->
            if (masterInteractor.isLogin) {
                // This rewrites href on the assigned ShareInfo object itself, and only for a
                // logged-in user.
                shareInfo!!.href =
                    shareInfo!!.href.run {
                        var tempHref = this
                        // A link without a query gets "?" first. For example, "/a" becomes
                        // "/a?&userId=7&invCode=AB", while "/a?b=1" becomes
                        // "/a?b=1&userId=7&invCode=AB".
                        if (!contains("?")) {
                            tempHref = "$tempHref?"
                        }
                        "${tempHref}&userId=${MasterManager.getInteractor().userId}&invCode=${MasterManager.getInteractor().masterInfo.invcode}"
                    }
            }
        }
    }

    private fun initShareConfig() {
        shareInfo?.let {
            // Both fields are overwritten on every non-null assignment, even with null results.
            // The poster is also keyed by targedId.
            shareConfig = mShareInteractor.getShareConfig(it.srcType.index)
            sharePoster = mShareInteractor.getSharePoster(shareInfo!!.srcType.index, shareInfo!!.targedId)
        }
    }

    /**
     * nmpCodeUrl is replaced only when the config has a non-empty imgUrl. Otherwise it keeps any
     * value from an earlier assignment.
     */
    private fun initNmpCodeUrl() {
        shareInfo?.let { shareInfo ->
            if (!shareConfig?.imgUrl.isNullOrEmpty()) {
                nmpCodeUrl = ShareUtils.getMnpCodeUrl(shareInfo.targedId, shareInfo.srcType.index, shareConfig?.imgUrl)
            }
        }
    }


    /**
     * A loaded poster always yields 1. Without a poster, the config's shareMode is returned, with
     * 1 or 3 lowered to 2 when canDrawPoster is false. For example, shareMode 3 for a DEF item
     * gives 2. With no config, the result is 2.
     */
    fun getShareModel(): Int {
        if (sharePoster != null) {
            //绘制图片
            return 1
        }
        shareConfig?.let {
            var shareModel = it.shareMode
            if ((shareModel == 1 || shareModel == 3) && !canDrawPoster()) {
                shareModel = 2
            }

            return shareModel
        }
        return 2
    }

    /**
     * Only the listed source types return true. A null shareInfo returns false.
     */
    private fun canDrawPoster(): Boolean {
        shareInfo?.let {
            return when (it.srcType) {
                ShareContract.SHARE_TYPE.ARTICLE, ShareContract.SHARE_TYPE.LIVE_STUDIO,
                ShareContract.SHARE_TYPE.BROKE_NEWS_LIST, ShareContract.SHARE_TYPE.CLUB,
                ShareContract.SHARE_TYPE.NEWS_GROUP, ShareContract.SHARE_TYPE.EARLY_BUS,
                ShareContract.SHARE_TYPE.ARTICLE_VIDEO, ShareContract.SHARE_TYPE.PK_OR_VOTE,
                ShareContract.SHARE_TYPE.KAN_DIAN_SHI -> true

                else -> false
            }
        }

        return false
    }


    /**
     * 根据参数起初分享参数设置分享时的参数
     * @see Platform.ShareParams
     */
    fun getShareParams(platformName: String, posterImgPath: String? = null): Platform.ShareParams? {
        // A null shareInfo gives null. A platform name that matches none of the branches gets an
        // empty ShareParams.
        shareInfo?.let {
            val shareParams = Platform.ShareParams()
            // WeChat branches are checked in this order: image flag, then poster path, then
            // mini-program, then webpage.
            if (platformName == Wechat.NAME || platformName == WechatMoments.NAME) {
                //微信分享
                if (it.isShareImage) {
                    //分享图片
                    shareParams.title = getShareTitle()
                    shareParams.imageUrl = ImageUrlBuilder.getAbsUrl(it.imageUrl)
                    shareParams.shareType = Platform.SHARE_IMAGE
                } else if (!posterImgPath.isNullOrEmpty()) {
                    shareParams.title = getShareTitle()
                    shareParams.imagePath = posterImgPath
                    shareParams.shareType = Platform.SHARE_IMAGE
                } else {

                    // The mini-program card is used only for WeChat chats, not Moments, and only
                    // when originId is set.
                    if (!shareConfig?.originId.isNullOrEmpty() && (platformName == Wechat.NAME)) {
                        shareParams.shareType = Platform.SHARE_WXMINIPROGRAM //分享微信小程序
                        shareParams.title = getShareTitle()
                        shareParams.wxUserName = shareConfig?.originId
                        shareParams.wxPath = "${shareConfig?.miniProgramPath}${it.targedId}" //小程序路径
                        shareParams.url = it.href
                        shareParams.text = getShareText()
                        shareParams.imageUrl = ImageUrlBuilder.getAbsUrl(it.imageUrl)
                    } else {
                        //网页分享
                        shareParams.shareType = Platform.SHARE_WEBPAGE
                        shareParams.title = getShareTitle()
                        shareParams.text = getShareText()
                        shareParams.imageUrl = ImageUrlBuilder.getAbsUrl(it.imageUrl)
                        shareParams.url = it.href
                    }

                }

            } else if (platformName == QQ.NAME) {
                // The QQ image cases set only the image, with no title or shareType.
                if (it.isShareImage) {
                    shareParams.imageUrl = ImageUrlBuilder.getAbsUrl(it.imageUrl)
                } else if (!posterImgPath.isNullOrEmpty()) {
                    shareParams.imagePath = posterImgPath
                } else {
                    shareParams.title = getShareTitle()
                    shareParams.titleUrl = it.href
                    shareParams.text = getShareText()
                    shareParams.imageUrl = ImageUrlBuilder.getAbsUrl(it.imageUrl)
                }

            } else if (platformName == QZone.NAME) {
                if (it.isShareImage) {
                    shareParams.imageUrl = ImageUrlBuilder.getAbsUrl(it.imageUrl)
                } else if (!posterImgPath.isNullOrEmpty()) {
                    shareParams.imagePath = posterImgPath
                } else {
                    shareParams.title = getShareTitle()
                    shareParams.titleUrl = it.href
                    shareParams.text = getShareText()
                    shareParams.imageUrl = ImageUrlBuilder.getAbsUrl(it.imageUrl)
                    // QZone also sets site and siteUrl, using the same title and href.
                    shareParams.site = getShareTitle()
                    shareParams.siteUrl = it.href
                }

            }

            return shareParams
        }
        return null
    }

    private fun getShareText(): String? {
        var text: String? = null

        // The config's content is a format template filled with the description. For example,
        // "Read: %s" with "News" gives "Read: News".
        text = shareConfig?.run {
            content?.let {
                String.format(it, shareInfo!!.description)
            }
        }

        // When the template gives null or empty text, the description is used, and then a fixed
        // default. shareInfo must be non-null here, as it is when called from getShareParams.
        return if (text.isNullOrEmpty()) shareInfo!!.description ?: "示例APP，打开美好生活新天地" else text
    }

    /**
     * 分享标题的生成
     */
    private fun getShareTitle(): String? {

        var title: String? = shareInfo!!.title

        // Live statuses 1, 2 and 3 prefix the title with preview, live or replay. Any other
        // non-zero status keeps the plain title.
        var liveStatus = shareInfo!!.liveStatus
        if (liveStatus != 0) {
            title = if (shareInfo!!.liveStatus == 1) {
                "预告：${shareInfo!!.title}"
            } else if (shareInfo!!.liveStatus == 2) {
                "直播：${shareInfo!!.title}"
            } else if (shareInfo!!.liveStatus == 3) {
                "回放：${shareInfo!!.title}"
            } else {
                shareInfo!!.title
            }

        } else if (!shareConfig?.shareTitle.isNullOrEmpty()) {
            // The config title template is applied only when liveStatus is 0. For example, "%s -
            // App" with "Match" gives "Match - App".
            title = shareConfig?.shareTitle?.let {
                String.format(it, shareInfo!!.title)
            }
        }

        return title
    }

}
