/*
 * Builds request parameters for article, search, video, news-talk and tip-off endpoints and hands
 * each request to the inherited apiGet, or to authPost for actions such as praise, publish,
 * support, report and delete. Every method starts from a fresh map from getBaseBaseParams and adds
 * its own keys. Most methods pass parsing to the ApiResults helpers. Five methods use inline
 * ResponseCallback adapters instead: the channel loader, play count, hot keys, tip-off publish and
 * tip-off detail. These adapters ignore a null callback, send non-zero codes to onError, and in
 * the two that parse objects also report a null result or a parse exception there. The only shared
 * state is the PAGE_SIZE constant.
 */
package com.dalvetor.project.model.api.impl;

import com.google.gson.reflect.TypeToken;
import com.dalvetor.project.model.api.ArticleApi;
import com.dalvetor.project.model.api.HttpCallback;
import com.dalvetor.project.model.api.TipOffApi;
import com.dalvetor.project.model.domain.home.ArticleInfo;
import com.dalvetor.project.model.domain.home.ConcernInfo;
import com.dalvetor.project.model.domain.home.SearchMoreResult;
import com.dalvetor.project.model.domain.home.SearchResult;
import com.dalvetor.project.model.entity.DiscussionInfo;
import com.dalvetor.project.model.entity.SliderViewObj;
import com.dalvetor.project.model.entity.TipOffInfo;
import com.dalvetor.project.model.entity.TipOffType;
import com.dalvetor.project.model.entity.WinnerInfo;
import com.dalvetor.project.model.http.ResponseCallback;
import com.dalvetor.project.model.manager.config.ServerUrlConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Article and tip-off calls (ApiFactory maps both ArticleApi and TipOffApi here). Lists are read
 * from result.array; single objects from the whole result.
 */
public class ArticleApiImpl extends BaseHttpApi implements ArticleApi, TipOffApi {

    /**
     * Sent as pageSize by the channel, discussion, video and all three tip-off list calls;
     * getReadHistory sends the caller's own pageSize instead.
     */
    private static final int PAGE_SIZE = 10;

    @Override
    public String getBaseUrl() {
        // The other API classes in this document return the same server root.
        return ServerUrlConfig.SERVER_URL;
    }

    //=================================== ArticleApi ===================================

    @Override
    public void getReadHistory(int page, int pageSize, HttpCallback<JSONObject> callback) {
        Map<String, String> params = getBaseBaseParams();
        // Page and page size go out as decimal strings, and the reply is handed to ApiResults.raw
        // rather than to a typed parser.
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        apiGet(READ_HISTORY, READ_HISTORY, params, ApiResults.raw(callback));
    }

    @Override
    public void getArticleInfo(String articleId, HttpCallback<ArticleInfo> callback) {
        Map<String, String> params = getBaseBaseParams();
        params.put("id", articleId);
        // A null first argument to ApiResults.object, used by every object call in this class,
        // maps the whole result onto ArticleInfo; articleId is put as given, with no null
        // substitution.
        apiGet(API_ARTICLE_DETAIL, API_ARTICLE_DETAIL, params, ApiResults.object(null, ArticleInfo.class, callback));
    }

    @Override
    public void getArticleWinnerList(String id, HttpCallback<List<WinnerInfo>> callback) {
        Map<String, String> params = getBaseBaseParams();
        params.put("id", id);
        // The anonymous TypeToken subclass keeps the generic element type that Gson needs, since
        // List<WinnerInfo> alone would be erased at runtime.
        apiGet(API_ARTICLE_WINNERS, API_ARTICLE_WINNERS, params,
                ApiResults.list(null, new TypeToken<List<WinnerInfo>>() {}.getType(), callback));
    }

    @Override
    public void getArticleBanner(String channelId, HttpCallback<List<SliderViewObj>> httpCallback) {
        Map<String, String> params = getBaseBaseParams();
        params.put("channelId", channelId);
        apiGet(API_ARTICLE_BANNERS, API_ARTICLE_BANNERS, params,
                ApiResults.list(null, new TypeToken<List<SliderViewObj>>() {}.getType(), httpCallback));
    }

    @Override
    public void updatePraise(String id, HttpCallback<JSONObject> callback) {
        Map<String, String> params = getBaseBaseParams();
        params.put("id", id);
        // Praise changes the server state, so it goes through authPost; the article reads above
        // use apiGet.
        authPost(PRAISE_UPDATEPRAISE, PRAISE_UPDATEPRAISE, params, ApiResults.raw(callback));
    }

    @Override
    public void getNewPeopleTopicList(int page, String channelId, HttpCallback<ConcernInfo> callback) {
        // Reuses the channel loader with the timestamp fixed at "0", the same value loadChannel
        // substitutes for a null timestamp, so any page given is sent with timestamp=0.
        loadChannel(channelId, page, "0", callback);
    }

    /**
     * Callers pass (channelId, page, timestamp cursor) here, see ArticleManager.getConcernList.
     */
    @Override
    public void getPeopleTopicList(String channelId, int page, String timestamp, HttpCallback<ConcernInfo> callback) {
        loadChannel(channelId, page, timestamp, callback);
    }

    /**
     * Shared by both topic-list methods: sends channelId, page, timestamp cursor and PAGE_SIZE,
     * then builds one ConcernInfo from the reply. A null channelId becomes "" and a null timestamp
     * becomes "0", so both keys are always present.
     */
    private void loadChannel(String channelId, int page, String timestamp, final HttpCallback<ConcernInfo> callback) {
        Map<String, String> params = getBaseBaseParams();
        params.put("channelId", channelId != null ? channelId : "");
        params.put("page", String.valueOf(page));
        params.put("timestamp", timestamp != null ? timestamp : "0");
        params.put("pageSize", String.valueOf(PAGE_SIZE));
        apiGet(API_ARTICLE_LIST, API_ARTICLE_LIST, params, new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject result, String msg) {
                // With no callback the reply is dropped; the request has already been sent.
                if (callback == null) {
                    return;
                }
                // A non-zero code or an absent result is reported with the server's own code and
                // message and is not parsed.
                if (code != 0 || result == null) {
                    callback.onError(code, msg);
                    return;
                }
                try {
                    // The whole result is first mapped onto ConcernInfo; if that leaves its
                    // article list null, the list is read from the result's "array" field instead.
                    // A null parse becomes an empty list, so a reply carrying two entries only
                    // under array ends with a two-item list, and one with neither ends with an
                    // empty list.
                    ConcernInfo info = sGson.fromJson(result.toString(), ConcernInfo.class);
                    if (info.getArticleInfos() == null) {
                        List<ArticleInfo> list = sGson.fromJson(ApiResults.arrayOf(result, "array").toString(),
                                new TypeToken<List<ArticleInfo>>() {}.getType());
                        info.setArticleInfos(list != null ? list : new ArrayList<ArticleInfo>());
                    }
                    // msg travels as the first extra after the parsed value.
                    callback.onSuccess(code, info, msg);
                } catch (Exception e) {
                    // Any parse failure is reported as code -1 and keeps the server message.
                    e.printStackTrace();
                    callback.onError(-1, msg);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (callback != null) {
                    // Transport-level errors are forwarded with their code and message unchanged.
                    callback.onError(code, msg);
                }
            }
        });
    }

    @Override
    public void addPlayCount(String articleId, final HttpCallback<String> callback) {
        Map<String, String> params = getBaseBaseParams();
        params.put("id", articleId);
        apiGet(API_ADD_BROWSE_COUNT, API_ADD_BROWSE_COUNT, params, new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject result, String msg) {
                if (callback == null) {
                    return;
                }
                // On code 0 the value is result.result, falling back to msg when that key is
                // absent or result is null, and to "" if that is null too. For example,
                // {"result":"57"} gives "57", and {} with msg "ok" gives "ok". Unlike the other
                // adapters, a null result is not an error here.
                if (code == 0) {
                    String value = result != null ? result.optString("result", msg) : msg;
                    // This success call passes no msg extra.
                    callback.onSuccess(code, value != null ? value : "");
                } else {
                    callback.onError(code, msg);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }
        });
    }

    @Override
    public void getDiscussionArticle(int page, HttpCallback<List<DiscussionInfo>> callback) {
        Map<String, String> params = getBaseBaseParams();
        params.put("page", String.valueOf(page));
        // Page-numbered, with the class-wide PAGE_SIZE.
        params.put("pageSize", String.valueOf(PAGE_SIZE));
        apiGet(API_DISCUSSION_ARTICLES, API_DISCUSSION_ARTICLES, params,
                ApiResults.list(null, new TypeToken<List<DiscussionInfo>>() {}.getType(), callback));
    }

    @Override
    public void searchArticle(String keyword, HttpCallback<List<SearchResult.ResultBean>> callback) {
        Map<String, String> params = getBaseBaseParams();
        // A null keyword is sent as an empty string so the key is always present.
        params.put("keyword", keyword != null ? keyword : "");
        apiGet(API_SEARCH_ARTICLE, API_SEARCH_ARTICLE, params,
                ApiResults.list(null, new TypeToken<List<SearchResult.ResultBean>>() {}.getType(), callback));
    }

    /**
     * Callers pass (keyword, lastId), see ArticleManager.searchArticleMore.
     */
    @Override
    public void searchArticleMore(String keyword, String lastId, HttpCallback<List<SearchMoreResult.ResultBean>> callback) {
        Map<String, String> params = getBaseBaseParams();
        params.put("keyword", keyword != null ? keyword : "");
        params.put("lastId", lastId != null ? lastId : "");
        // Search paging uses a lastId cursor, not a page number. The path is the same as
        // searchArticle's, but the second apiGet argument carries a "/more" suffix, so the two
        // calls pass distinct values there.
        apiGet(API_SEARCH_ARTICLE, API_SEARCH_ARTICLE + "/more", params,
                ApiResults.list(null, new TypeToken<List<SearchMoreResult.ResultBean>>() {}.getType(), callback));
    }

    @Override
    public void getSearchHotKeys(final HttpCallback<List<String>> callback) {
        // Sends only the base parameters.
        apiGet(API_GET_HOT_SEARCH_KEYS, API_GET_HOT_SEARCH_KEYS, getBaseBaseParams(), new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject result, String msg) {
                if (callback == null) {
                    return;
                }
                // Only the code is checked; a null result is not rejected here and goes straight
                // to ApiResults.arrayOf, called with a null name unlike loadChannel's "array".
                if (code != 0) {
                    callback.onError(code, msg);
                    return;
                }
                JSONArray array = ApiResults.arrayOf(result, null);
                List<String> keys = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    // Elements may be objects or plain values. An object yields keyword, else
                    // name, else title (optString falls back only when a key is absent); a plain
                    // value yields its string form. Empty strings are dropped, so
                    // [{"keyword":"a"},{"name":"b"},"c",{}] gives [a, b, c], the {} producing ""
                    // from the missing title.
                    JSONObject item = array.optJSONObject(i);
                    String key = item != null ? item.optString("keyword", item.optString("name", item.optString("title")))
                            : array.optString(i);
                    if (key != null && !key.isEmpty()) {
                        keys.add(key);
                    }
                }
                // An empty list, when every entry was blank, is still reported as success.
                callback.onSuccess(code, keys, msg);
            }

            @Override
            public void onError(int code, String msg) {
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }
        });
    }

    /**
     * Callers pass (type, page, timestamp cursor), see ArticleManager.getVideoList.
     */
    @Override
    public void getVideoList(String type, int page, String timestamp, HttpCallback<List<ArticleInfo>> callback) {
        Map<String, String> params = getBaseBaseParams();
        // A null type becomes "" and a null timestamp becomes "0", the same defaults loadChannel
        // applies.
        params.put("type", type != null ? type : "");
        params.put("page", String.valueOf(page));
        params.put("timestamp", timestamp != null ? timestamp : "0");
        params.put("pageSize", String.valueOf(PAGE_SIZE));
        apiGet(API_VIDEO_LIST, API_VIDEO_LIST, params,
                ApiResults.list(null, new TypeToken<List<ArticleInfo>>() {}.getType(), callback));
    }

    @Override
    public void loadNewsTalkContent(String id, HttpCallback<ArticleInfo> callback) {
        Map<String, String> params = getBaseBaseParams();
        // Unlike getArticleInfo, a null id is sent as an empty string.
        params.put("id", id != null ? id : "");
        apiGet(API_NEWS_TALK_DETAIL, API_NEWS_TALK_DETAIL, params, ApiResults.object(null, ArticleInfo.class, callback));
    }

    @Override
    public void loadNewsTalkContentByDate(String date, HttpCallback<ArticleInfo> callback) {
        Map<String, String> params = getBaseBaseParams();
        // The date string is sent as the caller formats it; null becomes "".
        params.put("date", date != null ? date : "");
        apiGet(API_NEWS_TALK_CONETNET_DATE, API_NEWS_TALK_CONETNET_DATE, params,
                ApiResults.object(null, ArticleInfo.class, callback));
    }

    //=================================== TipOffApi ===================================

    @Override
    public void publishHotTipOff(Map<String, String> map, final HttpCallback<Boolean> callback) {
        Map<String, String> params = getBaseBaseParams();
        // Caller entries are added after the base parameters, so a caller key with the same name
        // replaces the base value; a null map sends only the base set.
        if (map != null) {
            params.putAll(map);
        }
        authPost(HOT_TIP_OFF_PUBLISH_API, HOT_TIP_OFF_PUBLISH_API, params, new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject result, String msg) {
                if (callback == null) {
                    return;
                }
                // Success carries only Boolean.TRUE; the result body is not read.
                if (code == 0) {
                    callback.onSuccess(code, Boolean.TRUE, msg);
                } else {
                    callback.onError(code, msg);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }
        });
    }

    @Override
    public void getTipoffInfo(String nbBrokeNewsId, final HttpCallback<TipOffInfo> callback) {
        Map<String, String> params = getBaseBaseParams();
        params.put("id", nbBrokeNewsId);
        apiGet(GET_TIPOFF_BY_ID_API, GET_TIPOFF_BY_ID_API, params, new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject result, String msg) {
                if (callback == null) {
                    return;
                }
                // Same checks as loadChannel: a non-zero code or null result goes to onError, and
                // a parse failure below becomes code -1.
                if (code != 0 || result == null) {
                    callback.onError(code, msg);
                    return;
                }
                try {
                    // No extras: TipOffManager reads an optional Integer mode from extras[0].
                    callback.onSuccess(code, sGson.fromJson(result.toString(), TipOffInfo.class));
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError(-1, msg);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }
        });
    }

    /**
     * Callers pass (contentType, createTime cursor, newType), see TipOffManager.getTipOffList.
     */
    @Override
    public void getNewTipOffList(int contentType, long createTime, int newType, HttpCallback<List<TipOffInfo>> callback) {
        Map<String, String> params = getBaseBaseParams();
        // createTime is the paging cursor, sent as the decimal form of the long; contentType and
        // newType are sent as given, along with PAGE_SIZE.
        params.put("contentType", String.valueOf(contentType));
        params.put("createTime", String.valueOf(createTime));
        params.put("newType", String.valueOf(newType));
        params.put("pageSize", String.valueOf(PAGE_SIZE));
        apiGet(TIPOFF_LIST_API, TIPOFF_LIST_API, params,
                ApiResults.list(null, new TypeToken<List<TipOffInfo>>() {}.getType(), callback));
    }

    @Override
    public void supportTipOff(String tipOffId, boolean value, HttpCallback callback) {
        Map<String, String> params = getBaseBaseParams();
        params.put("id", tipOffId);
        // Sent as "true" or "false", the String.valueOf form of the boolean.
        params.put("praise", String.valueOf(value));
        authPost(SUPPORT_TIP_OFF_API, SUPPORT_TIP_OFF_API, params, ApiResults.message(callback));
    }

    @Override
    public void heat(String tipOffId, HttpCallback callback) {
        Map<String, String> params = getBaseBaseParams();
        params.put("id", tipOffId);
        // Unlike the support, report and delete calls, heat passes the reply to ApiResults.raw
        // instead of ApiResults.message.
        authPost(TIP_OFF_HEAT_API, TIP_OFF_HEAT_API, params, ApiResults.raw(callback));
    }

    @Override
    public void postTipoffReport(String newsId, String memo, HttpCallback callback) {
        Map<String, String> params = getBaseBaseParams();
        params.put("id", newsId);
        // A null memo is sent as an empty string; the tip-off id is put as given.
        params.put("memo", memo != null ? memo : "");
        authPost(SAVE_REPORT_TIP_OFF_API, SAVE_REPORT_TIP_OFF_API, params, ApiResults.message(callback));
    }

    /**
     * Callers pass (userId of the author, createTime cursor), see TipOffManager.getUserTipOffList.
     */
    @Override
    public void getUserTipOffList(String userId, long createTime, HttpCallback<List<TipOffInfo>> callback) {
        Map<String, String> params = getBaseBaseParams();
        // The author filter goes out as createUserId, empty when userId is null, with the same
        // createTime cursor as getNewTipOffList.
        params.put("createUserId", userId != null ? userId : "");
        params.put("createTime", String.valueOf(createTime));
        params.put("pageSize", String.valueOf(PAGE_SIZE));
        apiGet(MY_TIPOFF_LIST_API, MY_TIPOFF_LIST_API, params,
                ApiResults.list(null, new TypeToken<List<TipOffInfo>>() {}.getType(), callback));
    }

    /**
     * Callers pass (contentType, page), see TipOffManager.getHotTipOffList.
     */
    @Override
    public void getHotTipOffList(int contentType, int page, HttpCallback<List<TipOffInfo>> callback) {
        Map<String, String> params = getBaseBaseParams();
        // Uses page-number paging, unlike the createTime cursor of the other two tip-off lists.
        params.put("contentType", String.valueOf(contentType));
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(PAGE_SIZE));
        apiGet(TIPOFF_HOT_LIST_API, TIPOFF_HOT_LIST_API, params,
                ApiResults.list(null, new TypeToken<List<TipOffInfo>>() {}.getType(), callback));
    }

    @Override
    public void getHotTipOffTypeList(HttpCallback<List<TipOffType>> callback) {
        // Takes no parameters beyond the base set.
        apiGet(HOT_TIP_OFF_TYPE_API, HOT_TIP_OFF_TYPE_API, getBaseBaseParams(),
                ApiResults.list(null, new TypeToken<List<TipOffType>>() {}.getType(), callback));
    }

    @Override
    public void deleteTipOff(String tipOffId, HttpCallback callback) {
        Map<String, String> params = getBaseBaseParams();
        params.put("id", tipOffId);
        // Deletion goes through authPost and reports through ApiResults.message.
        authPost(DELETE_TIP_OFF_API, DELETE_TIP_OFF_API, params, ApiResults.message(callback));
    }

    @Override
    public void getListByHeat(HttpCallback<List<TipOffType>> callback) {
        // Parses into the same TipOffType list type as getHotTipOffTypeList, but from the
        // listByHeat path.
        apiGet(listByHeat, listByHeat, getBaseBaseParams(),
                ApiResults.list(null, new TypeToken<List<TipOffType>>() {}.getType(), callback));
    }
}
