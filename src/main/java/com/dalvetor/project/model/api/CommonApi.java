/*
 * Declares app-wide requests: app config, upload tokens for images, voice and video, version
 * check, server time, index and ring data, share config, share logging and links, life labels, js
 * filter list and notice history. ApiFactory serves this interface with CommonApiImpl. Each method
 * reports through HttpCallback. Those with a raw callback leave the payload type to the caller,
 * while typed ones state it, such as VersionInfo or lists of entities.
 */
package com.dalvetor.project.model.api;

import com.dalvetor.project.model.domain.VersionInfo;
import com.dalvetor.project.model.entity.IndexInfo;
import com.dalvetor.project.model.entity.IndexItem;
import com.dalvetor.project.model.entity.MyLifeNavBar;
import com.dalvetor.project.model.entity.NavBarViewObj;
import com.dalvetor.project.model.entity.NoticeHistoryBean;
import com.dalvetor.project.model.entity.SliderViewObj;

import java.util.List;

import org.json.JSONObject;

public interface CommonApi extends HttpApi {

    //====================================获取app配置====================================================

    String API_CONFIG = "/welcome/config";

    void getConfig(HttpCallback callback);

    //====================================获取七牛上传图片的token====================================================

    String API_IMG_TOKEN = "/common/getUploadImgToken";

    void getImageUploadToken(HttpCallback callback);

    //====================================获取七牛上传语音的token====================================================

    String API_VOICE_TOKEN = "/common/getUploadVoiceToken";

    /**
     * Declared under API_VOICE_TOKEN, separate from getImageUploadToken.
     */
    void getImageVoiceToken(HttpCallback callback);


    //====================================获取七牛上传视频的token====================================================

    String API_VIDEOTOKEN = "/common/getUploadVideoToken";

    /**
     * Declared under API_VIDEOTOKEN, the video token path.
     */
    void getImageVideoToken(HttpCallback callback);

    //====================================检查最新的app版本====================================================

    String API_NEW_VERSION = "/welcome/getNowVersion";

    void getNewVersion(HttpCallback<VersionInfo> callback);

    //====================================获取服务器版本====================================================

    String API_SERVER_TIME = "/common/serverTime";

    /**
     * Sits in the API_SERVER_TIME section and delivers a String.
     */
    void getServerVersion(HttpCallback<String> callback);

    //====================================获取聚瑆圈首页的扩展卡片、导航栏、Slider====================================================

    String API_JYQ_INDEX_DATA = "/southRecruitment/getExtensions";

    void getJYQIndexData(HttpCallback<IndexInfo> callback);

    //====================================获取首页的扩展卡片、导航栏、Slider====================================================
    //首页列表
    String API_INDEX_DATA = "/home/homeData";
    //列表
    String API_JYQ_INDEX_DATA_LIST = "/extensionType/getList";
    //title bar
    String API_JYQ_INDEX_DATA_NAVBARS = "/navigationBar/getList";
    //slider
    String API_JYQ_INDEX_DATA_Slider = "/slider/getList";

    /**
     * Fetches the whole index in one IndexInfo.
     */
    void getIndexData(HttpCallback<IndexInfo> callback);

    /**
     * In these three index calls the callback comes first. List items page by pageNum.
     */
    void getIndexListData(HttpCallback<List<IndexItem>> callback, final int pageNum);

    /**
     * Bars and sliders are chosen by a location number.
     */
    void getIndexBarData(HttpCallback<List<NavBarViewObj>> callback, final int location);

    void getIndexSidData(HttpCallback<List<SliderViewObj>> callback, final int location);

    //====================================获取分享的配置====================================================

    String API_SHARE_CONFIG = "/share/getConfigList";

    /**
     * Delivers the share configuration as a raw JSONObject.
     */
    void getShareConfig(HttpCallback<JSONObject> callback);

    //====================================获取海报分享的配置====================================================

    void getSharePosterConfig(HttpCallback<JSONObject> callback);

    //====================================加密提交====================================================

    void jsSecretPost(String netUrl, JSONObject body, HttpCallback<JSONObject> callback);

    /**
     * type分享端类型（iOS：1,Android：2）
     *
     * @param type 0:文章详情分享 1：直播列表
     */
    //====================================分享log保存====================================================
    String API_SHARE_LOG_SAVE = "/share/shareRecords/save";

    /**
     * type is a String, while shareType and shareState are ints. They go with cardId and userId,
     * and the reply is a raw JSONObject.
     */
    void shareLogSave(String cardId, String userId, String type, int shareType, int shareState, HttpCallback<JSONObject> callback);

    //====================================我的生活标签====================================================


    String API_MY_LIFE_NAV_BAR = "/navigationBar/getLabelGroupList";

    /**
     * Yields MyLifeNavBar.ResultBean items.
     */
    void getMyLifeBar(HttpCallback<List<MyLifeNavBar.ResultBean>> callback);

    //====================================获取js 过滤列表====================================================

    String API_GET_JS_FILTER = "/common/jsBridgeWhiteList";

    void getJsFilter(HttpCallback callback);

    //====================================获取分享配置链接====================================================


    String API_GET_SHARE_LINK = "/share/getShareLink";

    /**
     * pos selects which link; the link comes back as a String.
     */
    void getShareLink(int pos, HttpCallback<String> callback);

    //====================================消息通知====================================================

    String API_NOTICE_LIST = "/pushMessage/list";

    /**
     * Takes no paging parameter and delivers the list in one call.
     */
    void getNoticeHistory(HttpCallback<List<NoticeHistoryBean>> callback);

}
