/*
 * Builds the share and landing-page addresses the app hands out, each by formatting a path and
 * query onto ServerUrlConfig.BASE_SERVER_URL; only the default share image comes from the photo
 * server instead. The methods are static, keep no state and can be called in any order.
 */
package com.dalvetor.project.model.utils.share;

import com.dalvetor.project.model.manager.config.ServerUrlConfig;

public class ShareUtils {

    /**
     * Share destinations; none of the URL builders shown here reads them.
     */
    public enum SHARE_TYPE {
        SHARE_WEIXIN,
        SHARE_WEIXIN_FRIENDS,
        SHARE_MESSAGE,
        SHARE_QQ,
        SHARE_QZONE,;
    }

    /**
     * Evaluated once when the class loads, so this string stays fixed even if getPhotoServerUrl
     * would later return something else.
     */
    public static final String DEFAULT_IMAGE_URL = ServerUrlConfig
            .getPhotoServerUrl() + "logo/logo.png";

    /**
     * 获取直播号主页
     *
     * @return
     */
    public static String getLiveAccountUrl(String liveCodeId) {
        // The id goes after the '#/' fragment, so it reaches the page's client-side router rather
        // than the server query; as with every builder here, a null id becomes the text null
        // through %s.
        return String.format("%s/livenumber/index.html#/?liveCodeId=%s", ServerUrlConfig.BASE_SERVER_URL, liveCodeId);
    }

    /**
     * 获取专题页URL
     *
     * @param specialId
     * @return
     */
    public static String getTopicDetailUrl(String specialId) {
        return String.format("%s/specialTopic/dist/index.html?specialId=%s", ServerUrlConfig.BASE_SERVER_URL, specialId);
    }

    /**
     * 获取兑奖详情URL
     *
     * @param prizePaperId
     * @return
     */
    public static String getExchangePrizeUrl(String prizePaperId) {
        return String.format("%s/prize/html/exchangePrizeDetail.html?prizePaperId=%s", ServerUrlConfig.BASE_SERVER_URL, prizePaperId);
    }

    /**
     * 获取我的兑奖详情URL
     *
     * @param prizeLogId
     * @return
     */
    public static String getMyPrizePrizeUrl(String prizeLogId) {
        return String.format("%s/prize/html/myPrizeDetail.html?prizeLogId=%s", ServerUrlConfig.BASE_SERVER_URL, prizeLogId);
    }

    /**
     * 获取曝光台列表
     *
     * @return
     */
    public static String getTipOffListUrl() {
        return String.format("%s/tipOffNew/dist/index.html", ServerUrlConfig.BASE_SERVER_URL);
    }

    /**
     * 根据帖子id获取推广文章url
     *
     * @param id
     * @return
     */
    public static String getArticleDetailUrl(String id) {
        return String.format("%s/activity-html/dist/activityDetail.html?id=%s", ServerUrlConfig.BASE_SERVER_URL, id);
    }

    /**
     * 获取微社区主页
     *
     * @return
     */
    public static String getClubShareUrl(String clubId) {
        return String.format("%s/activity-html/dist/club.html?clubId=%s", ServerUrlConfig.BASE_SERVER_URL, clubId);
    }

    /**
     * 根据类型ID和分享源ID获取小程序码地址
     *
     * @param targetId 分享源id
     * @param shareType 分享类型
     * @param reqPath 请求路径
     * @return
     */
    public static String getMnpCodeUrl(String targetId, int shareType, String reqPath) {
        // Mind the order: shareType fills the first query slot and targetId the second, the
        // reverse of the parameter list; e.g. ("7", 3, "p") gives
        // ...?shareType=3&targetId=7&reqPath=p.
        return String.format("%s/share/getCodeByShareTypeTargetId?shareType=%s&targetId=%s&reqPath=%s", ServerUrlConfig.BASE_SERVER_URL, shareType, targetId, reqPath);
    }

    /**
     * 获取爆料分享url
     *
     * @param id
     * @return
     */
    public static String getTipOffSharUrl(String id) {
        return String.format("%s/baoliao/index.html#/?id=%s", ServerUrlConfig.BASE_SERVER_URL, id);
    }

    /**
     * 获取pk 投票分享 url
     *
     * @param id
     * @return
     */
    public static String getPkOrVoteShareUrl(String id) {
        return String.format("%s/hudong/index.html#/?id=%s", ServerUrlConfig.BASE_SERVER_URL, id);
    }

    /**
     * 看点时互动链接
     *
     * @param id
     * @return
     */
    public static String getKanDianShiHuDongShareUrl(String id, String optvid) {
        // Both values go into one fragment, id first; e.g. ("5", "9") ends in #/?id=5&optvid=9.
        return String.format("%s/dajiapingInteraction/index.html#/?id=%s&optvid=%s",
                ServerUrlConfig.BASE_SERVER_URL, id, optvid);
    }
}
