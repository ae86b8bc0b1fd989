/*
 * Declares the content data layer for articles, topics, search, home and index screens, play
 * counts, read tracking and weather. Most calls answer through a callback: either a nested
 * interface with success and failure methods, or a generic HttpCallback carrying raw JSONObject or
 * typed data. A few calls return values directly, such as local home and index data, cached topics
 * and read ids. Paged calls take a page index, a lastId cursor or both, and some list callbacks
 * hand back the next lastId and whether loading has finished.
 */
package com.dalvetor.project.model.interactors;

import com.dalvetor.project.model.api.HttpCallback;
import com.dalvetor.project.model.callback.ArticleCallback;
import com.dalvetor.project.model.callback.HandlerCallback;
import com.dalvetor.project.model.domain.home.ArticleInfo;
import com.dalvetor.project.model.domain.home.HomeInfo;
import com.dalvetor.project.model.domain.home.SearchMoreResult;
import com.dalvetor.project.model.domain.home.SearchResult;
import com.dalvetor.project.model.domain.home.subject.SubjectArticle;
import com.dalvetor.project.model.entity.IndexInfo;
import com.dalvetor.project.model.entity.IndexItem;
import com.dalvetor.project.model.entity.MyLifeNavBar;
import com.dalvetor.project.model.entity.NavBarViewObj;
import com.dalvetor.project.model.entity.PromoItem;
import com.dalvetor.project.model.entity.SliderViewObj;
import com.dalvetor.project.model.entity.TopicArticleGroup;
import com.dalvetor.project.model.entity.TopicInfo;
import com.dalvetor.project.model.entity.TopicInfoDetail;
import com.dalvetor.project.model.entity.WinnerInfo;

import io.reactivex.Flowable;

import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public interface ArticleModel extends BaseModel {

    void loadArticleBanner(String position, ArticleBannersCallback callback);

    void loadArticleInfo(String id, ArticleCallback callback);

    void loadNewsTalkContent(String id, ArticleCallback callback);

    void loadNewsTalkContentByDate(String date, ArticleCallback callback);

    /**
     * Network and local forms come in pairs: getNetHomeData answers through ArticleCallback, while
     * getAppLocalHomeData returns a HomeInfo directly. The index data follows the same split.
     */
    void getNetHomeData(ArticleCallback callback);

    HomeInfo getAppLocalHomeData();

    void getNetIndexData(IndexDataCallback callback);

    IndexInfo getAppLocalIndexData();

    public interface IndexDataCallback{
        void onGetIndexData(IndexInfo info, String msg);

        void onGetIndexDataFail(int errorCode, String msg);
    }

    void loadTopicArticleGroups(String topicId, TopicArticleGroupCallback callback);

    /**
     * The V2 form returns a raw JSONObject through HttpCallback instead of parsed
     * TopicArticleGroup lists.
     */
    void loadTopicArticleGroupsV2(String topicId, HttpCallback<JSONObject> callback);

    void loadHotKeys(HttpCallback<List<String>> callback);

    public interface TopicArticleGroupCallback {
        void onGetArticleGroup(List<TopicArticleGroup> groups, String msg);

        void onGetArticleGroupFail(int errorCode, String msg);
    }

    void collectArticle(String articleId, boolean isCollect, ArticleCallback callback);

    void addPlayCount(String articleId, HandlerCallback handlerCallback);

    void getTopicIndexData(String topicId, TopicDataCallback callback);

    void getTopicArticles(String topicId, int pageIndex, TopicDataCallback callback);

    /**
     * Index data and a page of articles arrive through separate success methods, so one
     * implementation can serve both getTopicIndexData and getTopicArticles.
     */
    public interface TopicDataCallback {
        void onGetTopicData(TopicInfoDetail topicInfo, String msg);

        void onGetTopicArticle(List<SubjectArticle> articles, String msg);

        void onGetTopicDataFail(int errorCode, String msg);
    }

    /**
     * Takes a lastId, a page index and a long date together; getTopicList takes only the page and
     * the date.
     */
    void getConcernList(String lastId, int pageIndex, long date, ArticleCallback callback);

    void getTopicList(int pageIndex, long date, ArticleCallback callback);

    /**
     * 根据话题分级Id
     */
    void getTopicListOfClassId(String classId, int pageIndex, HttpCallback<JSONObject> callback);

    void getTopicListClass(HttpCallback<JSONObject> callback);
    /**
     * 获取顶部Banner
     */
    void getTopicListBanner(HttpCallback<JSONObject> callback);


    /**
     * A direct lookup by id, unlike the callback-based topic loaders.
     */
    TopicInfo getCacheTopic(String id);

    void getDiscussionList(int pageIndex, ArticleListCallback callback);

    void getVideoList(String lastId, int pageIndex, long date, ArticleCallback callback);

    void searchArticle(String keywords, ArticleListCallback callback);

    void searchArticleMore(String keywords, String lastId, ArticleListCallback callback);

    void getLiveIngList(final PromoItemDataCallback callback);

    void getHomeIndexTop(final PromoItemDataCallback callback);

    /**
     * These index loaders take the callback first and an int index second, the reverse of the
     * argument order used elsewhere here.
     */
    void getNetIndexBarData(final IndexNavBarCallback callback, int index);

    void getNetIndexSlidersData(final IndexSlidersCallback callback, int index);

    void getNetIndexListData(final IndexDataListCallback callback, int index);

    void getJYQNetIndexData(final IndexDataCallback callback);

    public interface PromoItemDataCallback {

        /**
         * isLoadFinished and lastId let the caller decide whether to request another page and
         * where it should start.
         */
        void onSuccess(List<? extends PromoItem> items, boolean isLoadFinished, String lastId);

        void onError(int errorCode, String msg);
    }

    /**
     * Implementers must provide all four methods; plain lists and the two search result shapes
     * arrive through separate methods.
     */
    public interface ArticleListCallback {

        void onGetList(List<? extends ArticleInfo> items, boolean isLoadFinished, String lastId);

        void onGetListFail(int errorCode, String msg);

        void onSearchArticleBean(List<SearchResult.ResultBean> articles, boolean isLoadFinished, String lastId);

        void onSearchArticleMoreBean(List<SearchMoreResult.ResultBean> articles, boolean isLoadFinished, String lastId);
    }

    public interface ArticleBannersCallback {

        void onGetList(List<SliderViewObj> items, boolean isLoadFinished, String lastId);

        void onGetListFail(int errorCode, String msg);


    }

    public interface IndexNavBarCallback{
        void onGetIndexData(List<NavBarViewObj> sliders, String msg);

        void onGetIndexDataFail(int errorCode, String msg);
    }

    public interface IndexSlidersCallback{
        void onGetIndexData(List<SliderViewObj> sliders, String msg);

        void onGetIndexDataFail(int errorCode, String msg);
    }
    public interface IndexDataListCallback{
        void onGetIndexData(List<IndexItem> dataList, String msg);

        void onGetIndexDataFail(int errorCode, String msg);
    }



    /**
     * Carries MyLifeNavBar.ResultBean items, with the same success and failure shape as the other
     * index callbacks.
     */
    public interface MyLifeBarCallback{
        void onGetIndexData(List<MyLifeNavBar.ResultBean> nav, String msg);

        void onGetIndexDataFail(int errorCode, String msg);
    }


    /**
     * Read tracking: the read set comes back directly, the unread set as a Flowable, and
     * articleRead answers for a single id.
     */
    Set<String> getReadArticleIds();

    Flowable<Set<String>> getUnreadArticleIds();

    boolean articleRead(String id);

    public interface WinnerCallback {

        void onGetWinners(List<WinnerInfo> winners, String msg);

        void onGetWinnersFail(int errorCode, String msg);
    }

    void getArticleWinnerList(String articleId, WinnerCallback callback);


    /**
     * 获取文章详情
     * @param articleId
     */
    ArticleInfo getArticleInfo(String articleId);

    /**
     * Pages by lastId and also takes a labelId and a page size, returning raw JSON.
     */
    void getTopicArticlesV2(String  topicId, String lastId, String labelId, int size, HttpCallback<JSONObject> callback);

    void getHistoryArticles(int page,int pageSize, HttpCallback<JSONObject> listener);

    /**
     * Reuses PromoItemDataCallback, so weather arrives as PromoItem items.
     */
    void getWeather(final PromoItemDataCallback callback);
}
