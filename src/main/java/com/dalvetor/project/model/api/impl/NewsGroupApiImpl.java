/*
 * Wraps the news-group, special-topic and club-list endpoints as asynchronous GET requests whose
 * results reach the caller through an HttpCallback. Each method starts from the base parameter
 * map, adds its own query fields, and hands apiGet an anonymous ResponseCallback. The typed
 * methods treat code 0 as success and parse the JSON with the shared sGson instance. They send any
 * other code down the same onError path as a failed request. The three JSONObject methods skip
 * both the code check and the parsing, passing the raw response and code straight through.
 */
package com.dalvetor.project.model.api.impl;

import com.google.gson.reflect.TypeToken;
import com.dalvetor.project.model.api.HttpCallback;
import com.dalvetor.project.model.api.NewsGroupApi;
import com.dalvetor.project.model.domain.home.ArticleInfo;
import com.dalvetor.project.model.domain.home.NewsGroupInfo;
import com.dalvetor.project.model.http.ResponseCallback;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NewsGroupApiImpl extends BaseHttpApi implements NewsGroupApi {

    @Override
    public void getNewsGroupInfo(String user_id, String news_group_id, final HttpCallback<NewsGroupInfo> callback) {

        Map<String, String> map = getBaseBaseParams();
        map.put("userId", user_id);
        map.put("newsGroupId", news_group_id);
        apiGet("/bxgz/newsGroup/detail", "getNewsGroupInfo", map, new ResponseCallback() {
            @Override
            public void onSuccess(final int code, JSONObject response, String message) {
                // Only code 0 counts as success; the whole response object, not a nested field, is
                // mapped onto NewsGroupInfo.
                if (code == 0) {

                    NewsGroupInfo _doc = sGson.fromJson(response.toString(), NewsGroupInfo.class);
                    if (callback != null) {
                        callback.onSuccess(code, _doc, message);
                    }
                } else {
                    // This calls the anonymous class's own onError, so a nonzero server code
                    // reaches the caller exactly like a transport failure, through
                    // callback.onError.
                    onError(code, message);
                }
            }

            @Override
            public void onError(int code, String message) {
                // A null callback is tolerated: the request still runs and its outcome is simply
                // dropped.
                if (callback != null) {
                    callback.onError(code, message);
                }
            }
        });
    }

    /**
     * The argument order is news_group_id then user_id, the reverse of getNewsGroupInfo. The raw
     * HttpCallback gets the two-argument onSuccess(code, message), and the response body is
     * ignored.
     */
    @Override
    public void subscribeNewsGroup(String news_group_id, String user_id, final HttpCallback callback) {

        Map<String, String> map = getBaseBaseParams();
        map.put("userId", user_id);
        map.put("newsGroupId", news_group_id);
        apiGet("/bxgz/newsGroup/subscribe", "subscribeNewsGroup", map, new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject response, String message) {
                if (callback != null) {
                    // Here the code check sits inside the null check, so with no callback a
                    // failing code is dropped as well. Nonzero codes go straight to
                    // callback.onError without passing through this class's onError.
                    if (code == 0) {
                        callback.onSuccess(code, message);
                    } else {
                        callback.onError(code, message);
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }
        });
    }

    @Override
    public void getSpecialInformationList(String page_no, String doc_content_type, final HttpCallback<List<ArticleInfo>> callback) {
        Map<String, String> map = getBaseBaseParams();
        map.put("pageNo", page_no);
        map.put("contentType", doc_content_type);
        // Page size is fixed at ten items; only pageNo and contentType vary between calls.
        map.put("pageSize", "10");
        apiGet("/specialTopic/getSpecialInformationList", "/specialTopic/getSpecialInformationList", map, new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject response, String message) {
                if (callback != null) {
                    if (code == 0) {
                        // The anonymous TypeToken subclass captures the generic List<ArticleInfo>
                        // type, which Gson needs because List.class alone would lose the element
                        // type.
                        Type t = new TypeToken<List<ArticleInfo>>() {
                        }.getType();
                        // A missing or non-array "array" field is replaced by "[]", so the
                        // callback receives an empty list rather than null. For example, a
                        // response of {"total":0} yields a list of size 0.
                        final List<ArticleInfo> _lists = sGson.fromJson(response.optJSONArray("array") == null ? "[]" : response.optJSONArray("array").toString(), t);
                        if (callback != null) {
                            callback.onSuccess(code, _lists, message);
                        }
                    } else {
                        onError(code, message);
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }
        });
    }

    @Override
    public void unsubscribeNewsGroup(String news_group_id, String user_id, final HttpCallback callback) {

        Map<String, String> map = getBaseBaseParams();
        map.put("userId", user_id);
        map.put("newsGroupId", news_group_id);
        apiGet("/bxgz/newsGroup/unsubscribe", "unsubscribeNewsGroup", map, new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject response, String message) {
                if (callback != null) {
                    if (code == 0) {
                        callback.onSuccess(code, message);
                    } else {
                        callback.onError(code, message);
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }
        });
    }


    @Override
    public void getSubscribedNewsGroupList(String user_id, int page_no, final HttpCallback<List<NewsGroupInfo>> callback) {
        Map<String, String> map = getBaseBaseParams();
        map.put("userId", user_id);
        // The int page number is sent as its decimal string, so 3 becomes "3".
        map.put("pageNo", String.valueOf(page_no));
        apiGet("/bxgz/newsGroup/own", "getSubscribedNewsGroupList", map, new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject response, String message) {
                // Unlike getSpecialInformationList, the code check comes before the null check, so
                // parsing runs even when no callback was given.
                if (code == 0) {
                    Type t = new TypeToken<List<NewsGroupInfo>>() {
                    }.getType();
                    final List<NewsGroupInfo> _lists = sGson.fromJson(response.optJSONArray("array") == null ? "[]" : response.optJSONArray("array").toString(), t);
                    if (callback != null) {
                        callback.onSuccess(code, _lists, message);
                    }
                } else {
                    onError(code, message);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }
        });
    }

    /**
     * The server's JSON is passed through untouched. callback.onSuccess fires with whatever code
     * the server returned, including nonzero ones, so the caller must inspect the code itself. The
     * callback is not null-checked here, so a non-null callback is required.
     */
    @Override
    public void getSubscribedClubList(String user_id, int page_no, final HttpCallback<JSONObject> callback) {
        Map<String, String> map = getBaseBaseParams();
        map.put("userId", user_id);
        map.put("pageNo", String.valueOf(page_no));
        apiGet("/userConcern/clubList", "/userConcern/clubList", map, new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject object, String message) {
                callback.onSuccess(code, object, message);
            }

            @Override
            public void onError(int code, String message) {
                callback.onError(code, message);
            }
        });
    }


    @Override
    public void getRecommendSpecialList(final HttpCallback<JSONObject> callback) {
        // Only the base parameters are sent; no user or page fields are added.
        Map<String, String> map = getBaseBaseParams();
        apiGet("/specialTopic/getRecommendSpecialList", "/userConcern/clubList", map, new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject object, String message) {
                callback.onSuccess(code, object, message);
            }

            @Override
            public void onError(int code, String message) {
                callback.onError(code, message);
            }
        });
    }

    /**
     * This is the same pass-through as getSubscribedClubList, with userId and a stringified
     * pageNo. It likewise requires a non-null callback and leaves the code check to the caller.
     */
    @Override
    public void getSpecialFollowList(String user_id, int page_no, final HttpCallback<JSONObject> callback) {
        Map<String, String> map = getBaseBaseParams();
        map.put("userId", user_id);
        map.put("pageNo", String.valueOf(page_no));
        apiGet("/specialTopic/getSpecialFollowList", "/userConcern/clubList", map, new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject object, String message) {
                callback.onSuccess(code, object, message);
            }

            @Override
            public void onError(int code, String message) {
                callback.onError(code, message);
            }
        });
    }

    @Override
    public String getBaseUrl() {
        return null;
    }
}
