/*
 * Declares the article requests: each section pairs a relative path constant with asynchronous
 * methods that deliver their result through HttpCallback. ApiFactory serves this interface with
 * ArticleApiImpl, the same object it hands out for TipOffApi. The sections cover read history,
 * article detail and winners, banners, praise, list paging, play counts, discussion articles,
 * search and hot keywords, video lists and the discussion detail by id or by date. Result types
 * differ per method, from raw JSONObject or String to entity lists, so callers parse only where
 * the callback is untyped JSON.
 */
package com.dalvetor.project.model.api;

import com.dalvetor.project.model.domain.home.ArticleInfo;
import com.dalvetor.project.model.domain.home.ConcernInfo;
import com.dalvetor.project.model.domain.home.SearchMoreResult;
import com.dalvetor.project.model.domain.home.SearchResult;
import com.dalvetor.project.model.entity.DiscussionInfo;
import com.dalvetor.project.model.entity.SliderViewObj;
import com.dalvetor.project.model.entity.WinnerInfo;

import java.util.List;

import org.json.JSONObject;

/**
 * @info: 文章相关接口
 */
public interface ArticleApi extends HttpApi {

    //===================================仅仅区分用户历史=====================================================
    /**
     * 获取阅读历史
     *
     * @param page     页面索引
     * @param pageSize 分页大小
     * @param callback
     */
    String READ_HISTORY = "/user/userReadRecord/getPageList";

    /**
     * Pages by index and size, and hands back the raw JSONObject for the caller to read.
     */
    void getReadHistory(int page, int pageSize, HttpCallback<JSONObject> callback);
//======================================end=====================================================

    /**
     * 文章详情接口
     */
    String API_ARTICLE_DETAIL = "/information/getInformation";

    /**
     * Delivers the parsed ArticleInfo for one articleId.
     */
    void getArticleInfo(String articleId, HttpCallback<ArticleInfo> callback);

    /**
     * 获取赢取奖品的Winner 接口
     */
    String API_ARTICLE_WINNERS = "/prizeXwdjp/getPrizeXwdjpWinner";

    void getArticleWinnerList(String id, HttpCallback<List<WinnerInfo>> callback);

//=================================banner=======================================================

    String API_ARTICLE_BANNERS = "/information/getSliders";

    /**
     * Banners are requested per channelId.
     */
    void getArticleBanner(String channelId, HttpCallback<List<SliderViewObj>> httpCallback);

    // ===========================================点赞相关============================================

    /**
     * 点赞接口
     */
    String PRAISE_UPDATEPRAISE = "/praise/updatePraise";

    /**
     * Takes only the item id, and the answer stays a raw JSONObject.
     */
    void updatePraise(String id, HttpCallback<JSONObject> callback);

    //=====================================分页相关================================================

    /**
     * 刷新、加载更多接口
     */
    String API_ARTICLE_LIST = "/information/getBxgzInfos";

    /**
     * The refresh half of the refresh and load-more pair. It takes no startId and is filtered by
     * version and channelId.
     */
    void getNewPeopleTopicList(int version, String channelId, HttpCallback<ConcernInfo> callback);

    /**
     * The load-more half. startId marks where the previous list ended.
     */
    void getPeopleTopicList(String startId, int version, String channelId, HttpCallback<ConcernInfo> callback);


//===========================================播放量更新============================================

    /**
     * 播放量增加、更新
     */
    String API_ADD_BROWSE_COUNT = "/information/addBrowseNum";

    /**
     * The reply is delivered as a plain String.
     */
    void addPlayCount(String articleId, HttpCallback<String> callback);


//================================大家评模块[只是知道标题和内容]========================================

    String API_DISCUSSION_ARTICLES = "/information/getDaJiaPing";

    /**
     * Takes a count rather than a page or id.
     */
    void getDiscussionArticle(int lastCount, HttpCallback<List<DiscussionInfo>> callback);


//================================搜索 联想 模块========================================

    String API_SEARCH_ARTICLE = "/information/searchClassification";

    /**
     * Returns SearchResult.ResultBean items.
     */
    void searchArticle(String keyword, HttpCallback<List<SearchResult.ResultBean>> callback);

    /**
     * lastId continues the search from a previous result. Note the item type differs:
     * SearchMoreResult.ResultBean, not SearchResult.ResultBean.
     */
    void searchArticleMore(String keyword, String lastId, HttpCallback<List<SearchMoreResult.ResultBean>> callback);

//============================热门搜索关键词===========================================

    String API_GET_HOT_SEARCH_KEYS = "/hotSearch/list";

    /**
     * Needs no parameters and yields bare keyword strings.
     */
    void getSearchHotKeys(HttpCallback<List<String>> callback);

//============================获取视频列表===========================================

    String API_VIDEO_LIST = "/information/getVideoInfoList";

    /**
     * Filtered by type and version, paged by startId like getPeopleTopicList.
     */
    void getVideoList(String type, int version, String startId, HttpCallback<List<ArticleInfo>> callback);


//============================根据栏目ID获取栏目数据===========================================

    String API_GET_CHANNEL_INFO = "/information/getInfoListByChannelId";

    //----------------------------大家评---------------------------------

    String API_NEWS_TALK_DETAIL = "/information/getNewestDaJiaPing";

    /**
     * Takes the discussion id and delivers one ArticleInfo.
     */
    void loadNewsTalkContent(String id, HttpCallback<ArticleInfo> callback);

    String API_NEWS_TALK_CONETNET_DATE = "/information/getDaJiaPingByDate";

    /**
     * Takes a date where loadNewsTalkContent takes an id. The endpoint also differs,
     * API_NEWS_TALK_CONETNET_DATE versus API_NEWS_TALK_DETAIL.
     */
    void loadNewsTalkContentByDate(String date, HttpCallback<ArticleInfo> callback);

}
