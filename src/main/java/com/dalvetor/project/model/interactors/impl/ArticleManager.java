/*
 * Implements the article model by sending each request to an API object from ApiFactory and
 * passing its result or error on to the caller's callback, nearly always behind a null check.
 * Besides passing results on, it keeps local state: a five-entry LRU cache of loaded ArticleInfo
 * objects, an in-memory set of read ids, and a static map from topic id to topic base info.
 * Loading an article rewrites its HTML, then records it through the article-track DAO and writes
 * its content to a file on an IO thread, and only after that delivers it on the main thread.
 * Successful home and index responses of type 0 are stored as cache type 1 through DbService, and
 * the local-data getters read them back from there. init creates the read-id set, so it has to run
 * before any path that adds to or reads that set.
 */
package com.dalvetor.project.model.interactors.impl;

import android.text.TextUtils;

import androidx.collection.LruCache;

import com.dalvetor.project.InternalLinksTool;
import com.dalvetor.project.model.api.ApiFactory;
import com.dalvetor.project.model.api.ArticleApi;
import com.dalvetor.project.model.api.CommentApi;
import com.dalvetor.project.model.api.CommonApi;
import com.dalvetor.project.model.api.HomeApi;
import com.dalvetor.project.model.api.HttpCallback;
import com.dalvetor.project.model.api.LiveApi;
import com.dalvetor.project.model.api.TopicApi;
import com.dalvetor.project.model.callback.ArticleCallback;
import com.dalvetor.project.model.callback.HandlerCallback;
import com.dalvetor.project.model.database.DbManager;
import com.dalvetor.project.model.db.CacheInfo;
import com.dalvetor.project.model.db.dao.ArticleTrackDao;
import com.dalvetor.project.model.db.entity.ArticleTrackEntity;
import com.dalvetor.project.model.domain.home.ArticleInfo;
import com.dalvetor.project.model.domain.home.ConcernInfo;
import com.dalvetor.project.model.domain.home.HomeInfo;
import com.dalvetor.project.model.domain.home.SearchMoreResult;
import com.dalvetor.project.model.domain.home.SearchResult;
import com.dalvetor.project.model.domain.home.subject.SubjectArticle;
import com.dalvetor.project.model.domain.profile.CollectionsInfo;
import com.dalvetor.project.model.entity.DiscussionInfo;
import com.dalvetor.project.model.entity.IndexInfo;
import com.dalvetor.project.model.entity.IndexItem;
import com.dalvetor.project.model.entity.NavBarViewObj;
import com.dalvetor.project.model.entity.PromoItem;
import com.dalvetor.project.model.entity.SliderViewObj;
import com.dalvetor.project.model.entity.TopicArticleGroup;
import com.dalvetor.project.model.entity.TopicInfo;
import com.dalvetor.project.model.entity.TopicInfoDetail;
import com.dalvetor.project.model.entity.WinnerInfo;
import com.dalvetor.project.model.interactors.ArticleModel;
import com.dalvetor.project.model.interactors.MasterInteractor;
import com.dalvetor.project.model.manager.ModelFactory;
import com.dalvetor.project.model.utils.common.SDCardUtil;
import com.dalvetor.project.model.utils.common.StorageUtil;
import com.dalvetor.project.model.utils.dao.DbService;
import com.dalvetor.project.model.utils.parse.JsonParser;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class ArticleManager implements ArticleModel
{
    /**
     * Holds at most five articles keyed by id. loadArticleInfo fills it and getArticleInfo reads
     * it, so loading a sixth distinct article evicts the one used least recently.
     */
    private LruCache<String, ArticleInfo> mArticleCache = new LruCache<>(5);
    private List<ArticleTrackEntity> mUnreadArticle;
    /**
     * Ids counted as read. init creates it, and loadArticleInfo and loadNewsTalkContent add to it.
     * getUnreadArticleIds replaces its contents with the ids from the DAO, and the synchronized
     * getters return or query it.
     */
    private Set<String> mReadedArticles;
    /**
     * Static, so every instance shares it. It is created lazily, either by getCacheTopic or on a
     * successful getTopicIndexData, and maps a topic id to the base info taken from the detail
     * response.
     */
    private static Map<String, TopicInfo> sToppicCache;

    /**
     * Returns whatever instance ModelFactory supplies for the ArticleModel interface instead of
     * building one here.
     */
    public static ArticleModel getInstance()
    {
        return ModelFactory.getModel(ArticleModel.class);
    }

    @Override
    public void getConcernList(String tags, int plateId, long timeId, ArticleCallback callback)
    {
        // timeId is sent as its decimal text. A success passes the ConcernInfo on with an empty
        // message, and an error passes its type code and text to the failure callback.
        ApiFactory.getApi(ArticleApi.class).getPeopleTopicList(tags, plateId, String.valueOf(timeId), new HttpCallback<ConcernInfo>()
        {
            public void onSuccess(int type, ConcernInfo result, Object... extras)
            {
                if (callback != null)
                {
                    callback.onGetConcernList(result, "");
                }
            }

            public void onError(int type, String result, Object... extras)
            {
                if (callback != null)
                {
                    callback.onGetConcernListFail(type, result);
                }
            }
        });
    }

    @Override
    public void searchArticle(String key, ArticleListCallback callback)
    {
        // A success always passes true as the second argument, whatever the size of the list, and
        // errors go to onGetListFail.
        ApiFactory.getApi(ArticleApi.class).searchArticle(key, new HttpCallback<List<SearchResult.ResultBean>>()
        {
            public void onSuccess(int type, List<SearchResult.ResultBean> result, Object... extras)
            {
                if (callback != null)
                {
                    callback.onSearchArticleBean(result, true, "");
                }
            }

            public void onError(int type, String result, Object... extras)
            {
                if (callback != null)
                {
                    callback.onGetListFail(type, result);
                }
            }
        });
    }

    @Override
    public void searchArticleMore(String key, String time, ArticleListCallback callback)
    {
        // Pages by the time string the caller supplies. As in searchArticle, every success reports
        // true, and errors share onGetListFail.
        ApiFactory.getApi(ArticleApi.class).searchArticleMore(key, time, new HttpCallback<List<SearchMoreResult.ResultBean>>()
        {
            public void onSuccess(int type, List<SearchMoreResult.ResultBean> result, Object... extras)
            {
                if (callback != null)
                {
                    callback.onSearchArticleMoreBean(result, true, "");
                }
            }

            public void onError(int type, String result, Object... extras)
            {
                if (callback != null)
                {
                    callback.onGetListFail(type, result);
                }
            }
        });
    }

    @Override
    public void getDiscussionList(int plateId, ArticleListCallback callback)
    {
        ApiFactory.getApi(ArticleApi.class).getDiscussionArticle(plateId, new HttpCallback<List<DiscussionInfo>>()
        {
            public void onSuccess(int type, List<DiscussionInfo> result, Object... extras)
            {
                if (callback != null)
                {
                    // The end flag is true only for a non-null list of fewer than 10 items. For
                    // example, 7 items give true and 10 give false, and a null list gives false.
                    callback.onGetList(result, result != null && result.size() < 10, "");
                }
            }

            public void onError(int type, String result, Object... extras)
            {
                if (callback != null)
                {
                    callback.onGetListFail(type, result);
                }
            }
        });
    }

    @Override
    public void getVideoList(String id, int plateId, long timeId, ArticleCallback callback)
    {
        // Adding timeId to the empty string produces the same decimal text that String.valueOf
        // gives in getConcernList.
        ApiFactory.getApi(ArticleApi.class).getVideoList(id, plateId, "" + timeId, new HttpCallback<List<ArticleInfo>>()
        {
            public void onSuccess(int type, List<ArticleInfo> result, Object... extras)
            {
                if (callback != null)
                {
                    // Uses the same end-flag rule as getDiscussionList: 9 videos give true, and 10
                    // videos or a null list give false.
                    callback.onGetVideoList(result, result != null && result.size() < 10, "");
                }
            }

            public void onError(int type, String result, Object... extras)
            {
                if (callback != null)
                {
                    callback.onGetVideoListFail(type, result);
                }
            }
        });
    }

    @Override
    public void getArticleWinnerList(String id, WinnerCallback callback)
    {
        ApiFactory.getApi(ArticleApi.class).getArticleWinnerList(id, new HttpCallback<List<WinnerInfo>>()
        {
            public void onSuccess(int type, List<WinnerInfo> result, Object... extras)
            {
                if (callback != null)
                {
                    // Depends on the API putting the message string first in extras; the cast
                    // fails if that first extra is not a String.
                    callback.onGetWinners(result, (String) extras[0]);
                }
            }

            public void onError(int type, String result, Object... extras)
            {
                if (callback != null)
                {
                    callback.onGetWinnersFail(type, result);
                }
            }
        });
    }

    /**
     * For any non-empty id the result is never null. On a cache miss it builds a fresh ArticleInfo
     * holding only the id and does not cache it, so changes made to that object are not seen by
     * later calls.
     */
    @Override
    public ArticleInfo getArticleInfo(String id)
    {
        // A null or empty id returns null, which is why collectArticle checks the result before
        // setting the flag.
        if (TextUtils.isEmpty(id))
        {
            return null;
        }
        ArticleInfo info = mArticleCache.get(id);
        if (info == null)
        {
            info = new ArticleInfo();
            info.setId(id);
        }
        return info;
    }


    public void loadArticleInfo(final String id, final ArticleCallback callback)
    {
        ApiFactory.getApi(ArticleApi.class).getArticleInfo(id, new HttpCallback<ArticleInfo>()
        {
            public void onSuccess(int type, ArticleInfo result, Object... extras)
            {
                String contentRep = "";
                if (result != null)
                {
                    if (result.getContent() != null)
                    {
                        // replaceAll reads its first argument as a regex, but "</head>" holds no
                        // special characters, so the bundled asset script and stylesheet tags go
                        // before every closing head tag. Content without that tag passes through
                        // unchanged.
                        contentRep = result.getContent().replaceAll("</head>", "<script type=\"text/javascript\" src=\"file:///android_asset/v2_article.js\"></script><link href=\"file:///android_asset/v2_article.css\" rel=\"stylesheet\" type=\"text/css\"></head>");
                    }
                    // A null content becomes the empty string, so the file write and the callback
                    // never receive null content.
                    result.setContent(contentRep);
                    // Marks the article read in memory at once, before the database record is
                    // written, and throws if init has not created the set.
                    mReadedArticles.add(result.getId());
                    // contentRep is reassigned above and so is not effectively final; this copy is
                    // what lets the lambda capture the value.
                    final String finalContentRep = contentRep;
                    // Record the read article and cache its content off the main thread
                    Single<String> single = Single.just(contentRep).doOnSuccess(s -> {
                        // The entity is built inside doOnSuccess, so both building it and
                        // inserting it run on the IO thread chosen by subscribeOn.
                        ArticleTrackEntity articleTrackEntity = new ArticleTrackEntity();
                        articleTrackEntity.setId(result.getId());
                        articleTrackEntity.setImg(result.getThumbialUrl());
                        articleTrackEntity.setInsertData(System.currentTimeMillis());
                        articleTrackEntity.setScrType(InternalLinksTool.SRC_ARTICLE);
                        articleTrackEntity.setTitle(result.getTitle());
                        articleTrackEntity.setStatus(1);
                        try {
                            // Database and file errors are logged and swallowed here, so a failed
                            // write never blocks the callback.
                            getArticleDao().insertActicle(articleTrackEntity);
                            // Stores the rewritten HTML, not the raw server content, in the per-id
                            // cache file.
                            saveArticleContent(finalContentRep, id);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                    // subscribeOn moves the insert and the file write to an IO thread, and
                    // observeOn brings the callback back to the main thread. The caller therefore
                    // hears back only after the write was attempted, with extras[0] turned into
                    // the message by toString.
                    single.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s -> {
                        if (callback != null) {
                            callback.onGetArticleInfo(type, extras[0].toString(), result);
                        }
                    });
                    // Runs on the thread that delivered the response, so the article is cached
                    // before the background write and the callback happen. A null result is not
                    // cached, recorded or reported.
                    mArticleCache.put(result.getId(), result);
                }
            }

            public void onError(int type, String result, Object... extras)
            {
                if (callback != null)
                {
                    // Errors use the same callback method as success but with a null article, and
                    // the null is how callers tell a failure from a success.
                    callback.onGetArticleInfo(type, result, null);
                }
            }
        });
    }

    /**
     * Creates the file through StorageUtil at the path SDCardUtil gives for this id and writes the
     * whole string into it. An IOException while writing is printed, not thrown, and finally
     * closes the writer even after a failed write. Exceptions from creating the file propagate to
     * the catch in loadArticleInfo.
     */
    private void saveArticleContent(String article, String id) throws Exception {
        File file = StorageUtil.createNewFileInSDCard(SDCardUtil.getArtcleCacheFile(id));
        FileWriter fileWriter = null;
        try {
            fileWriter = new FileWriter(file);
            fileWriter.write(article);
            fileWriter.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void collectArticle(String id, boolean isCollect, ArticleCallback callback)
    {
        // Both branches call MasterManager's interactor with 0 as the second argument. Success
        // sets the collect flag on the object getArticleInfo returns and then reports the new
        // state. An error reports which direction failed through the boolean.
        if (isCollect)
        {
            MasterManager.getInteractor().addFavoriteSrcId(id, 0, new MasterInteractor.FavoriteCallback()
            {
                public void onError(int code, String msg)
                {
                    if (callback != null)
                    {
                        callback.onCollectArticleFail(true, code, msg);
                    }
                }

                // This id is the one the interactor hands back, and it shadows the id parameter of
                // collectArticle.
                public void onAddFavorite(String id)
                {
                    // On a cache hit this updates the cached article; on a miss the flag goes onto
                    // a fresh object that nothing keeps.
                    ArticleInfo articleInfo = getArticleInfo(id);
                    if (articleInfo != null)
                    {
                        articleInfo.setCollect(true);
                    }
                    if (callback != null)
                    {
                        callback.onCollectArticle(true);
                    }
                }

                // Only onAddFavorite and onError matter for an add request, so the other callbacks
                // are left empty.
                @Override
                public void onRemoveFavorite(String id)
                {

                }

                @Override
                public void onLoadFavorite(List<CollectionsInfo> tempList)
                {

                }
            });
        } else
        {
            MasterManager.getInteractor().removeFavoriteSrcId(id, 0, new MasterInteractor.FavoriteCallback()
            {
                public void onError(int code, String msg)
                {
                    if (callback != null)
                    {
                        callback.onCollectArticleFail(false, code, msg);
                    }
                }

                public void onRemoveFavorite(String id)
                {
                    // Mirrors the add path: it clears the flag on the cached article if one is
                    // present, then reports false.
                    ArticleInfo articleInfo = getArticleInfo(id);
                    if (articleInfo != null)
                    {
                        articleInfo.setCollect(false);
                    }
                    if (callback != null)
                    {
                        callback.onCollectArticle(false);
                    }
                }

                @Override
                public void onAddFavorite(String id)
                {
                }

                @Override
                public void onLoadFavorite(List<CollectionsInfo> tempList)
                {

                }
            });
        }
    }

    @Override
    public void getTopicList(int cate, long offset, ArticleCallback callback)
    {
        // offset is passed unchanged for paging. The end test here counts a null list as the end,
        // unlike getDiscussionList and getVideoList, where null gives false.
        ApiFactory.getApi(TopicApi.class).getTopicList(cate, offset, new HttpCallback<List<TopicInfo>>()
        {
            public void onSuccess(int type, List<TopicInfo> result, Object... extras)
            {
                if (callback != null)
                {
                    // Fewer than 10 topics (or none) marks the end of the list.
                    callback.onGetTopicList(result, result == null || result.size() < 10, "");
                }
            }

            public void onError(int type, String result, Object... extras)
            {
                if (callback != null)
                {
                    callback.onGetTopicListFail(type, result);
                }
            }
        });
    }

    @Override
    public void getLiveIngList(PromoItemDataCallback callback) {
        // Wraps the caller's callback and ignores the hasMore value from the API, recomputing it
        // as whether the list is non-empty. A list of 3 items gives true and an empty list gives
        // false.
        ApiFactory.getApi(LiveApi.class).getLiveIng(new PromoItemDataCallback() {
            @Override
            public void onSuccess(List<? extends PromoItem> data, boolean hasMore, String msg) {
                if (callback != null)
                {
                    callback.onSuccess(data, data.size() > 0, msg);
                }
            }

            @Override
            public void onError(int type, String result) {
                if (callback != null)
                {
                    callback.onError(type, result);
                }
            }
        });
    }

    @Override
    public void getWeather(PromoItemDataCallback callback) {
        // Passes results on the same way as getLiveIngList, for CommentApi's weather request:
        // hasMore is again whether the list is non-empty.
        ApiFactory.getApi(CommentApi.class).getWeather(new PromoItemDataCallback() {
            @Override
            public void onSuccess(List<? extends PromoItem> data, boolean hasMore, String msg) {
                if (callback != null)
                {
                    callback.onSuccess(data, data.size() > 0, msg);
                }
            }

            @Override
            public void onError(int type, String result) {
                if (callback != null)
                {
                    callback.onError(type, result);
                }
            }
        });
    }

    @Override
    public void getHomeIndexTop(PromoItemDataCallback callback) {
        // Same wrapping as getWeather, for the top items of the home index.
        ApiFactory.getApi(CommentApi.class).getHomeIndexTop(new PromoItemDataCallback() {
            @Override
            public void onSuccess(List<? extends PromoItem> data, boolean hasMore, String msg) {
                if (callback != null)
                {
                    callback.onSuccess(data, data.size() > 0, msg);
                }
            }

            @Override
            public void onError(int type, String result) {
                if (callback != null)
                {
                    callback.onError(type, result);
                }
            }
        });
    }

    @Override
    public HomeInfo getAppLocalHomeData() {
        // Reads the cache entry of type 1 that cacheHomeData writes and parses its stored JSON
        // text as HomeInfo. It returns null when there is no entry.
        CacheInfo cacheInfo = DbService.getInstance().getCacheData(1);
        if (cacheInfo != null) {
            return JsonParser.parseObject(cacheInfo.getResponse(), HomeInfo.class);
        }
        return null;
    }

    @Override
    public IndexInfo getAppLocalIndexData() {
        // Reads the same type-1 cache entry as getAppLocalHomeData but parses it as IndexInfo.
        // Both network paths below write to that type, so this returns whichever response was
        // stored there.
        CacheInfo cacheInfo = DbService.getInstance().getCacheData(1);
        if (cacheInfo != null) {
            return JsonParser.parseObject(cacheInfo.getResponse(), IndexInfo.class);
        }
        return null;
    }

    @Override
    public void getNetHomeData(ArticleCallback callback) {
        ApiFactory.getApi(HomeApi.class).getHomeData(new HttpCallback<HomeInfo>() {
            @Override
            public void onSuccess(int type, HomeInfo result, Object... extras) {
                // Only a success of type 0 is cached and reported. Any other type returns without
                // calling the callback.
                if (type != 0) {
                    return;
                }
                // extras[0] must hold the raw response text. It is stored as-is under cache type 1
                // before the callback runs, so getAppLocalHomeData can parse it later.
                cacheHomeData((String) extras[0]);

                if (callback != null) {
                    callback.onGetHomeData(result, "");
                }
            }

            @Override
            public void onError(int type, String result, Object... extras) {
                if (callback != null) {
                    // Errors go to the overload of onGetHomeData that takes the type code and the
                    // error text.
                    callback.onGetHomeData(type, result);
                }
            }
        });
    }

    @Override
    public void getNetIndexData(IndexDataCallback callback) {
        ApiFactory.getApi(CommonApi.class).getIndexData(new HttpCallback<IndexInfo>() {
            @Override
            public void onSuccess(int type, IndexInfo result, Object... extras) {
                if (type != 0) {
                    return;
                }
                // Writes under the same cache type 1 as getNetHomeData, so the two home requests
                // share one local cache slot.
                cacheHomeData((String) extras[0]);

                if (callback != null) {
                    callback.onGetIndexData(result, "");
                }
            }

            @Override
            public void onError(int type, String result, Object... extras) {
                if (callback != null) {
                    callback.onGetIndexDataFail(type, result);
                }
            }
        });
    }

    @Override
    public void getJYQNetIndexData(IndexDataCallback callback) {
        // Same as getNetIndexData except that the response is not written to the cache.
        ApiFactory.getApi(CommonApi.class).getJYQIndexData(new HttpCallback<IndexInfo>() {
            @Override
            public void onSuccess(int type, IndexInfo result, Object... extras) {
                if (type != 0) {
                    return;
                }

                if (callback != null) {
                    callback.onGetIndexData(result, "");
                }
            }

            @Override
            public void onError(int type, String result, Object... extras) {
                if (callback != null) {
                    callback.onGetIndexDataFail(type, result);
                }
            }
        });
    }

    @Override
    public void getNetIndexBarData(IndexNavBarCallback callback, int router) {
        // router is passed to the API after the callback. Only type-0 successes are reported, and
        // nothing is cached.
        ApiFactory.getApi(CommonApi.class).getIndexBarData(new HttpCallback<List<NavBarViewObj>>() {
            @Override
            public void onSuccess(int type, List<NavBarViewObj> result, Object... extras) {
                if (type != 0) {
                    return;
                }
                if (callback != null) {
                    callback.onGetIndexData(result, "");
                }
            }

            @Override
            public void onError(int type, String result, Object... extras) {
                if (callback != null) {
                    callback.onGetIndexDataFail(type, result);
                }
            }
        }, router);
    }

    @Override
    public void getNetIndexListData(IndexDataListCallback callback, int router) {
        // Same type-0 filter as getNetIndexBarData, this time for the list of index items for the
        // given router.
        ApiFactory.getApi(CommonApi.class).getIndexListData(new HttpCallback<List<IndexItem>>() {
            @Override
            public void onSuccess(int type, List<IndexItem> result, Object... extras) {
                if (type != 0) {
                    return;
                }
                if (callback != null) {
                    callback.onGetIndexData(result, "");
                }
            }

            @Override
            public void onError(int type, String result, Object... extras) {
                if (callback != null) {
                    callback.onGetIndexDataFail(type, result);
                }
            }
        }, router);
    }

    @Override
    public void getNetIndexSlidersData(IndexSlidersCallback callback, int router) {
        // Same type-0 filter and router argument as the other index requests, for the slider
        // entries. Nothing is cached.
        ApiFactory.getApi(CommonApi.class).getIndexSidData(new HttpCallback<List<SliderViewObj>>() {
            @Override
            public void onSuccess(int type, List<SliderViewObj> result, Object... extras) {
                if (type != 0) {
                    return;
                }
                String info = (String) extras[0];
                if (callback != null) {
                    callback.onGetIndexData(result, "");
                }
            }

            @Override
            public void onError(int type, String result, Object... extras) {
                if (callback != null) {
                    callback.onGetIndexDataFail(type, result);
                }
            }
        }, router);
    }

    /**
     * Builds an ArticleTrackEntity from the info id, image URL and title of each promo item in
     * each index group, then inserts them as one batch on an IO thread. Null data, a null promo
     * list or a group with a null list add nothing, and an empty batch never touches the database.
     * Unlike loadArticleInfo, it sets no status on these entities.
     */
    private void insertIndexArticle(IndexInfo data) {
        if (data == null || data.getPromos() == null) {
            return;
        }
        final List<ArticleTrackEntity> articles = new ArrayList<>();
        for (IndexItem indexItem : data.getPromos()) {
            if (indexItem.getList() != null) {
                for (PromoItem promoItem : indexItem.getList()) {
                    //insert into db
                    try {
                        ArticleTrackEntity articleTrackEntity = new ArticleTrackEntity();
                        articleTrackEntity.setId(promoItem.getInfoid());
                        articleTrackEntity.setImg(promoItem.getImageUrl());
                        articleTrackEntity.setInsertData(System.currentTimeMillis());
                        articleTrackEntity.setScrType(InternalLinksTool.SRC_ARTICLE);
                        articleTrackEntity.setTitle(promoItem.getTitle());
                        articles.add(articleTrackEntity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }
        if (articles.size() > 0) {
            // map runs the batch insert inside the stream, and the empty string it returns carries
            // no meaning. The error consumer prints failures, so they do not reach RxJava's global
            // error handler.
            Single.just(articles)
                    .map(new Function<List<ArticleTrackEntity>, String>() {
                        @Override
                        public String apply(List<ArticleTrackEntity> list) throws Exception {
                            getArticleDao().insertArticles(list.toArray(new ArticleTrackEntity[0]));
                            return "";
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .subscribe(s -> {
                    }, Throwable::printStackTrace);
        }
    }

    /**
     * Fetches the DAO from DbManager's v2 database on every call instead of holding a reference.
     */
    ArticleTrackDao getArticleDao() {
        return DbManager.getInstance().getV2Database().articleTrackDao();
    }

    @Override
    public TopicInfo getCacheTopic(String topId) {
        // If the map does not exist yet, the call creates it with capacity 10 and returns null.
        // Later calls return the entry for the id, or null if getTopicIndexData has not stored
        // one.
        if (sToppicCache == null) {
            sToppicCache = new HashMap<>(10);
            return null;
        }
        return sToppicCache.get(topId);
    }

    @Override
    public void getTopicIndexData(String topId, TopicDataCallback callback) {
        ApiFactory.getApi(TopicApi.class).getTopicInfo(topId, new HttpCallback<TopicInfoDetail>() {
            @Override
            public void onSuccess(int type, TopicInfoDetail result, Object... extras) {
                // Only non-null results are cached, and only their base info. The callback gets
                // the full detail in every case, including a null result.
                if (result != null) {
                    if (sToppicCache == null) {
                        sToppicCache = new HashMap<>();
                    }
                    sToppicCache.put(topId, result.getBaseInfo());
                }
                if (callback != null) {
                    callback.onGetTopicData(result, "");
                }
            }

            @Override
            public void onError(int type, String result, Object... extras) {
                if (callback != null) {
                    callback.onGetTopicDataFail(type, result);
                }
            }
        });
    }

    @Override
    public void loadTopicArticleGroups(String topId, TopicArticleGroupCallback callback) {
        // Passes the topic's article groups, or the error, straight to the matching callback
        // methods.
        ApiFactory.getApi(TopicApi.class).getTopicArticleGroup(topId, new HttpCallback<List<TopicArticleGroup>>() {
            @Override
            public void onSuccess(int type, List<TopicArticleGroup> result, Object... extras) {
                if (callback != null) {
                    callback.onGetArticleGroup(result, "");
                }
            }

            @Override
            public void onError(int type, String result, Object... extras) {
                if (callback != null) {
                    callback.onGetArticleGroupFail(type, result);
                }
            }
        });
    }

    @Override
    public void getTopicArticles(String topId, int cateId, TopicDataCallback callback) {
        // Errors reuse onGetTopicDataFail from the topic-detail request, so one callback serves
        // both requests.
        ApiFactory.getApi(TopicApi.class).getTopicArticleList(topId, cateId, new HttpCallback<List<SubjectArticle>>() {
            @Override
            public void onSuccess(int type, List<SubjectArticle> result, Object... extras) {
                if (callback != null) {
                    callback.onGetTopicArticle(result, "");
                }
            }

            @Override
            public void onError(int type, String result, Object... extras) {
                if (callback != null) {
                    callback.onGetTopicDataFail(type, result);
                }
            }
        });
    }

    @Override
    public void getTopicArticlesV2(String topId, String cateId, String pageTag, int pageSize, HttpCallback<JSONObject> callback) {
        // Passes success and error on with the same type and extras the API supplied.
        ApiFactory.getApi(TopicApi.class).getTopicArticleListV2(topId, cateId, pageTag, pageSize, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(int type, JSONObject result, Object... extras) {
                if (callback != null) {
                    callback.onSuccess(type, result, extras);
                }
            }

            @Override
            public void onError(int type, String result, Object... extras) {
                if (callback != null) {
                    callback.onError(type, result, extras);
                }
            }
        });
    }

    @Override
    public void getTopicListBanner(HttpCallback<JSONObject> callback) {
        // Hands the caller's callback directly to the API, with no wrapping or null check in this
        // method. The next three methods do the same.
        ApiFactory.getApi(TopicApi.class).getTopicListBanner(callback);
    }

    @Override
    public void getTopicListClass(HttpCallback<JSONObject> callback) {
        ApiFactory.getApi(TopicApi.class).getTopicListClass(callback);
    }

    @Override
    public void getTopicListOfClassId(String classId, int pageTag, HttpCallback<JSONObject> callback) {
        ApiFactory.getApi(TopicApi.class).getTopicListOfClassId(classId, pageTag, callback);
    }

    @Override
    public void loadTopicArticleGroupsV2(String topId, HttpCallback<JSONObject> callback) {
        // Passes on the grouped topic articles as raw JSON.
        ApiFactory.getApi(TopicApi.class).getTopicArticleGroupsV2(topId, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(int type, JSONObject result, Object... extras) {
                if (callback != null) {
                    callback.onSuccess(type, result, extras);
                }
            }

            @Override
            public void onError(int type, String result, Object... extras) {
                if (callback != null) {
                    // Errors are passed on without the extras, while the success path forwards
                    // them.
                    callback.onError(type, result);
                }
            }
        });
    }

    @Override
    public void addPlayCount(String articleId, HandlerCallback callback) {
        // Sends the play-count request and passes the response text or the error to the handler
        // callback.
        ApiFactory.getApi(ArticleApi.class).addPlayCount(articleId, new HttpCallback<String>() {
            @Override
            public void onSuccess(int type, String result, Object... extras) {
                if (callback != null) {
                    callback.onHandleSuccess(result);
                }
            }

            @Override
            public void onError(int type, String result, Object... extras) {
                if (callback != null) {
                    callback.onHandleFail(type, result);
                }
            }
        });
    }

    /**
     * Emits the set of ids returned by the DAO's getReadedArticles. Nothing runs until the
     * Flowable is subscribed, and each subscription runs the query again.
     */
    @Override
    public Flowable<Set<String>> getUnreadArticleIds() {

        // The empty string only starts the chain; its value is ignored, and the query runs on the
        // IO thread.
        return Flowable.just("").map(s -> {
            return getArticleDao().getReadedArticles();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(articleTrackEntities -> {
                    // This map runs on the main thread, after observeOn, so the in-memory set is
                    // rebuilt there.
                    Set<String> readIds = new HashSet<>();
                    for (ArticleTrackEntity articleTrackEntity : articleTrackEntities) {
                        readIds.add(articleTrackEntity.getId());
                    }
                    // clear followed by addAll keeps the same set object, so references from
                    // getReadArticleIds see the new contents.
                    mReadedArticles.clear();
                    mReadedArticles.addAll(readIds);
                    return readIds;
                });
    }

    @Override
    public void getHistoryArticles(int page, int pageSize, HttpCallback<JSONObject> callback) {
        ApiFactory.getApi(ArticleApi.class).getReadHistory(page, pageSize, callback);
    }

    /**
     * Returns the set object itself, not a copy, so callers see later changes to it.
     */
    @Override
    public synchronized Set<String> getReadArticleIds() {
        return mReadedArticles;
    }

    @Override
    public synchronized boolean articleRead(String articleId) {
        // Checks the in-memory set, so an article loaded in this session counts as read as soon as
        // its response arrives.
        return mReadedArticles.contains(articleId);
    }

    @Override
    public void loadNewsTalkContent(String weekDay, ArticleCallback callback) {
        ApiFactory.getApi(ArticleApi.class).loadNewsTalkContent(weekDay, new HttpCallback<ArticleInfo>() {
            @Override
            public void onSuccess(int type, ArticleInfo result, Object... extras) {
                String contentRep = "";
                if (result != null) {
                    if (result.getContent() != null) {
                        // Applies the same head-tag rewrite as loadArticleInfo, adding the bundled
                        // script and stylesheet.
                        contentRep = result.getContent().replaceAll("</head>", "<script type=\"text/javascript\" src=\"file:///android_asset/v2_article.js\"></script><link href=\"file:///android_asset/v2_article.css\" rel=\"stylesheet\" type=\"text/css\"></head>");
                    }
                    result.setContent(contentRep);
                    // Adds the weekDay string, not an article id, to the read set.
                    mReadedArticles.add(weekDay);
                    // Reports directly on the thread that delivered the response, with no database
                    // record, file write or cache entry, unlike loadArticleInfo.
                    callback.onGetArticleInfo(type, "", result);
                }
            }

            @Override
            public void onError(int type, String result, Object... extras) {
                if (callback != null) {
                    callback.onGetArticleInfo(type, result, null);
                }
            }
        });
    }

    @Override
    public void loadNewsTalkContentByDate(String date, ArticleCallback callback) {
        // Passes the article on untouched: no HTML rewrite and no read marking.
        ApiFactory.getApi(ArticleApi.class).loadNewsTalkContentByDate(date, new HttpCallback<ArticleInfo>() {
            @Override
            public void onSuccess(int type, ArticleInfo result, Object... extras) {
                if (callback != null) {
                    callback.onGetArticleInfo(type, "", result);
                }
            }

            @Override
            public void onError(int type, String result, Object... extras) {
                if (callback != null) {
                    callback.onGetArticleInfo(type, result, null);
                }
            }
        });
    }

    @Override
    public void loadArticleBanner(String type, ArticleBannersCallback callback) {
        ApiFactory.getApi(ArticleApi.class).getArticleBanner(type, new HttpCallback<List<SliderViewObj>>() {

            @Override
            public void onSuccess(int type, List<SliderViewObj> result, Object... extras) {
                // A null list triggers no callback. A non-null list is reported with false and a
                // null message.
                if (result != null) {
                    callback.onGetList(result, false, null);
                }
            }

            @Override
            public void onError(int type, String result, Object... extras) {
                if (callback != null) {
                    callback.onGetListFail(type, result);
                }
            }
        });
    }

    @Override
    public void loadHotKeys(HttpCallback<List<String>> httpCallback) {
        // Hands the hot-key request and the caller's callback straight to the API.
        ApiFactory.getApi(ArticleApi.class).getSearchHotKeys(httpCallback);
    }

    /**
     * Stores the object's JSON text under cache type 1, the type both local-data getters read.
     */
    public static void cacheHomeData(JSONObject jsonObject) {
        CacheInfo cacheData = new CacheInfo();
        cacheData.setResponse(jsonObject.toString());
        cacheData.setType(1);
        DbService.getInstance().insertCacheData(cacheData);
    }

    /**
     * The string form used by the network paths, storing the raw response text unchanged under the
     * same type.
     */
    public static void cacheHomeData(String data) {
        CacheInfo cacheData = new CacheInfo();
        cacheData.setResponse(data);
        cacheData.setType(1);
        DbService.getInstance().insertCacheData(cacheData);
    }


    /**
     * Creates the read-id set. Until this runs, loadArticleInfo, the read-id getters and the
     * mapping in getUnreadArticleIds find the field null.
     */
    public void init()
    {
        mReadedArticles = new HashSet<>();
    }

    /**
     * Does nothing, so the article cache, the read set and the static topic map all keep their
     * contents.
     */
    @Override
    public void release()
    {

    }
}
