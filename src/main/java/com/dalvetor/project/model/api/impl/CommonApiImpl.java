/*
 * Implements the app's common server calls, among them version check, startup config, home and
 * navigation data, upload tokens, share records and push history, on top of the request helpers
 * inherited from BaseHttpApi. Each public method starts from getBaseBaseParams, adds its own keys,
 * and passes an anonymous ResponseCallback that turns a JSON reply into a typed value for the
 * caller's HttpCallback. Most methods treat code 0 with a parsable result as success and send
 * everything else to onError; the share calls and the bridge call pass replies on with less
 * checking. The static sJsFiter set is shared state: the constructor seeds it, getJsFilter
 * replaces it from the server, and jsSecretPost forwards a page request only when its path is in
 * it.
 */
package com.dalvetor.project.model.api.impl;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.dalvetor.project.main.DalveTorApplication;
import com.dalvetor.project.model.api.CommonApi;
import com.dalvetor.project.model.api.HttpCallback;
import com.dalvetor.project.model.domain.VersionInfo;
import com.dalvetor.project.model.entity.IndexInfo;
import com.dalvetor.project.model.entity.IndexItem;
import com.dalvetor.project.model.entity.MyLifeNavBar;
import com.dalvetor.project.model.entity.NavBarViewObj;
import com.dalvetor.project.model.entity.NoticeHistoryBean;
import com.dalvetor.project.model.entity.SliderViewObj;
import com.dalvetor.project.model.http.ResponseCallback;
import com.dalvetor.project.model.manager.config.ServerUrlConfig;
import com.dalvetor.project.model.utils.common.AppUtil;

import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonApiImpl extends BaseHttpApi implements CommonApi {

    /**
     * Paths the page bridge may reach through jsSecretPost. Because the field is static, every
     * instance reads and writes this one set, and it holds whatever the constructor or the last
     * successful getJsFilter reply put there.
     */
    private static Set<String> sJsFiter = new HashSet<>();

    /**
     * Adds four default paths each time an instance is built. Since the set is static, building
     * another instance after getJsFilter has replaced the list adds these four back alongside the
     * server's entries.
     */
    public CommonApiImpl() {
        sJsFiter.add("/game/createGamePrize");
        sJsFiter.add("/game/saveReceive");
        sJsFiter.add("/nbBrokeNews/saveNbBrokeNew");
        sJsFiter.add("/game/lottery");
    }


    /**
     * The version object comes as a JSON string under "version" and is parsed with Gson. Any
     * exception while parsing is reported through onError with the server's own code and message,
     * so a failure here can arrive with code 0.
     */
    @Override
    public void getNewVersion(final HttpCallback<VersionInfo> callback) {
        apiGet("/welcome/getNowVersion", "/welcome/getNowVersion", getBaseBaseParams(), new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject result, String message) {
                if (callback != null) {
                    if (code == 0) {
                        try {
                            VersionInfo info = sGson.fromJson(result.optString("version"), VersionInfo.class);
                            callback.onSuccess(code, info);
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onError(code, message);
                        }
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


    /**
     * Config values are handed to the caller as the raw result object, with no typed parsing. Only
     * code 0 counts as success; any other code goes to onError with the server's message.
     */
    @Override
    public void getConfig(final HttpCallback callback) {
        apiGet("/welcome/config", "/welcome/config", getBaseBaseParams(), new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject result, String message) {
                if (callback != null) {
                    if (code == 0) {
                        // Stores how far the server clock is ahead of the device. For example,
                        // serverTime 1,000,500 ms against a local 1,000,000 ms gives an offset of
                        // 500. The offset is updated only when a callback was passed and the code
                        // is 0, since this line sits inside both checks.
                        offsetTime = result.optLong("serverTime") - System.currentTimeMillis();
                        callback.onSuccess(code, result);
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
        // The whitelist request is issued right after apiGet returns, whatever the config reply
        // turns out to be, so calling getConfig also refreshes sJsFiter.
        getJsFilter(null);
    }

    /**
     * Parses the whole result object into IndexInfo and also hands the raw JSON string to the
     * three-argument onSuccess. Only JsonSyntaxException is caught, and it is reported as code -1
     * with an empty message rather than the server's values.
     */
    @Override
    public void getJYQIndexData(final HttpCallback<IndexInfo> callback) {
        apiGet("/southRecruitment/getExtensions", "/southRecruitment/getExtensions", getBaseBaseParams(), new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject result, String message) {
                if (callback != null) {
                    if (code == 0) {
                        try {
                            String json = result.toString();
                            IndexInfo info = sGson.fromJson(json, IndexInfo.class);
                            callback.onSuccess(code, info, json);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            callback.onError(-1, "");
                        }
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

    /**
     * Requests label groups with the type fixed at 3 and decodes the list stored under "array".
     */
    @Override
    public void getMyLifeBar(final HttpCallback<List<MyLifeNavBar.ResultBean>> callback) {
        Map<String, String> map = getBaseBaseParams();
        map.put("type", String.valueOf(3));
        apiGet("/navigationBar/getLabelGroupList", "/navigationBar/getLabelGroupList", map, new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject result, String message) {
                if (callback != null) {
                    if (code == 0) {
                        // This branch already has code 0, so only a null result leads to onError
                        // here.
                        if (result == null || code != 0) {
                            callback.onError(code, message);
                        } else {
                            // The anonymous TypeToken subclass keeps the generic element type that
                            // a plain class literal would lose to erasure, so Gson builds
                            // MyLifeNavBar.ResultBean objects instead of generic maps.
                            Type type = new TypeToken<List<MyLifeNavBar.ResultBean>>() {
                            }.getType();
                            try {
                                List<MyLifeNavBar.ResultBean> data = sGson.fromJson(result.optString("array"), type);
                                Log.e("lbt", "asd");
                                callback.onSuccess(code, data, message);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Parse failures keep the server code, which is 0 on this path,
                                // but replace the message with an empty string.
                                callback.onError(code, "");
                            }
                        }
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

    /**
     * Same parsing as getJYQIndexData against the home data endpoint: the whole result becomes
     * IndexInfo, the raw JSON is passed along, and a syntax error becomes code -1 with an empty
     * message.
     */
    @Override
    public void getIndexData(final HttpCallback<IndexInfo> callback) {
        apiGet("/home/homeData", "/home/homeData", getBaseBaseParams(), new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject result, String message) {
                if (callback != null) {
                    if (code == 0) {
                        try {
                            String json = result.toString();
                            IndexInfo info = sGson.fromJson(json, IndexInfo.class);
                            callback.onSuccess(code, info, json);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            callback.onError(-1, "");
                        }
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

    /**
     * The type argument is sent as the "type" query value. Inside the callback a local Type
     * variable of the same name shadows it, so the int parameter is not reachable there.
     */
    @Override
    public void getIndexBarData(final HttpCallback<List<NavBarViewObj>> callback, int type) {
        Map<String, String> map = getBaseBaseParams();
        map.put("type", String.valueOf(type));
        apiGet("/navigationBar/getList", "/navigationBar/getList", map, new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject result, String message) {
                if (callback != null) {
                    // A null result is treated like a non-zero code, so onError can be called with
                    // code 0 and the server's message.
                    if (result == null || code != 0) {
                        callback.onError(code, message);
                    } else {

                        Type type = new TypeToken<List<NavBarViewObj>>() {
                        }.getType();
                        try {
                            // optString returns "" when "array" is absent, and Gson returns null
                            // for empty input, so onSuccess can receive a null list rather than an
                            // error.
                            List<NavBarViewObj> data = sGson.fromJson(result.optString("array"), type);
                            callback.onSuccess(code, data, message);
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onError(code, "");
                        }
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

    /**
     * Same request and decode pattern as getIndexBarData, against the extension type list,
     * producing IndexItem entries from "array".
     */
    @Override
    public void getIndexListData(final HttpCallback<List<IndexItem>> callback, int type) {

        Map<String, String> map = getBaseBaseParams();
        map.put("type", String.valueOf(type));
        apiGet("/extensionType/getList", "/extensionType/getList", map, new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject result, String message) {
                if (callback != null) {
                    if (result == null || code != 0) {
                        callback.onError(code, message);
                    } else {
                        Type type = new TypeToken<List<IndexItem>>() {
                        }.getType();
                        try {
                            List<IndexItem> data = sGson.fromJson(result.optString("array"), type);
                            callback.onSuccess(code, data, message);
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onError(code, "");
                        }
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

    /**
     * Same pattern again for slider entries. The caller's type is sent as "type", and the list
     * under "array" is decoded into SliderViewObj items.
     */
    @Override
    public void getIndexSidData(final HttpCallback<List<SliderViewObj>> callback, int type) {

        Map<String, String> map = getBaseBaseParams();
        map.put("type", String.valueOf(type));
        apiGet("/slider/getList", "/slider/getList", map, new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject result, String message) {
                if (callback != null) {
                    if (result == null || code != 0) {
                        callback.onError(code, message);
                    } else {
                        Type type = new TypeToken<List<SliderViewObj>>() {
                        }.getType();
                        try {
                            List<SliderViewObj> data = sGson.fromJson(result.optString("array"), type);
                            callback.onSuccess(code, data, message);
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onError(code, "");
                        }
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

    /**
     * Success depends on the token alone. A missing or empty "token" (optString yields "") goes to
     * onError even when the code is 0, and any non-empty token is passed to onSuccess whatever the
     * code is.
     */
    @Override
    public void getImageUploadToken(final HttpCallback callback) {
        Map<String, String> map = getBaseBaseParams();
        authPost("/common/getUploadImgToken", "/common/getUploadImgToken", map, new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject result, String message) {

                // Starting from null lets a null result fall through to the same empty-token check
                // as a missing key.
                String token = null;
                if (result != null) {
                    token = result.optString("token");
                }
                if (callback != null) {
                    if (TextUtils.isEmpty(token)) {
                        callback.onError(code, message);
                    } else {

                        callback.onSuccess(code, token);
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

    /**
     * Same token rule as getImageUploadToken, applied to the video upload endpoint.
     */
    @Override
    public void getImageVideoToken(final HttpCallback callback) {
        Map<String, String> map = getBaseBaseParams();
        authPost("/common/getUploadVideoToken", "/common/getUploadVideoToken", map, new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject result, String message) {

                String token = null;
                if (result != null) {
                    token = result.optString("token");
                }
                if (callback != null) {
                    if (TextUtils.isEmpty(token)) {
                        callback.onError(code, message);
                    } else {

                        callback.onSuccess(code, token);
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

    /**
     * Same token rule as getImageUploadToken, applied to the voice upload endpoint.
     */
    @Override
    public void getImageVoiceToken(final HttpCallback callback) {
        Map<String, String> map = getBaseBaseParams();
        authPost("/common/getUploadVoiceToken", "/common/getUploadVoiceToken", map, new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject result, String message) {

                String token = null;
                if (result != null) {
                    token = result.optString("token");
                }
                if (callback != null) {
                    if (TextUtils.isEmpty(token)) {
                        callback.onError(code, message);
                    } else {
                        callback.onSuccess(code, token);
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

    /**
     * Refreshes sJsFiter from the server reply. Transport errors and non-zero codes leave the
     * current set as it was.
     */
    @Override
    public void getJsFilter(HttpCallback callback) {
        Map<String, String> map = getBaseBaseParams();
        apiGet("/common/jsBridgeWhiteList", "/common/jsBridgeWhiteList", map, new ResponseCallback() {

            @Override
            public void onSuccess(int code, JSONObject result, String message) {
                if (code == 0) {
                    Type type = new TypeToken<List<String>>() {
                    }.getType();
                    List<String> datas = null;
                    try {
                        // Parse exceptions are swallowed here, so datas stays null and the check
                        // below keeps the old paths.
                        datas = sGson.fromJson(result.optString("jsBridgeWhiteList"), type);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The set is cleared and refilled only when a list was parsed. A missing key
                    // yields "" and then null, which leaves the previous paths in place, while an
                    // empty JSON array does clear the set.
                    if (datas != null) {
                        sJsFiter.clear();
                        sJsFiter.addAll(datas);
                    }
                }
            }

            @Override
            public void onError(int code, String message) {

            }
        });

    }

    @Override
    public String getBaseUrl() {
        return null;
    }

    /**
     * Forwards a page's POST through authPost when remoteHost is a whitelisted path. For any other
     * path nothing is sent and the callback is not called. Every outcome of a forwarded request,
     * server errors included, reaches callback.onSuccess as a JSON object holding code and
     * message, plus result when the request succeeded.
     */
    @Override
    public void jsSecretPost(final String remoteHost, JSONObject params, final HttpCallback<JSONObject> callback) {
        // Lookup is an exact string match on the path. For example "/game/lottery" passes, but
        // "/game/lottery/" or a full URL does not.
        if (sJsFiter.contains(remoteHost)) {
            Type type = new TypeToken<Map<String, String>>() {
            }.getType();
            Map<String, String> map;
            try {
                // The page's params must flatten to a map of string values. A nested object or
                // array makes Gson throw JsonSyntaxException, which takes the branch below.
                map = sGson.fromJson(params.toString(), type);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                // Answered like a failed request (see onError below): the bridge callers only
                // pass onSuccess on to the page, so the page still gets {code, message}.
                JSONObject data = new JSONObject();
                try {
                    data.put("code", -1);
                    data.put("message", "");
                } catch (JSONException ignored) {
                }
                if (callback != null) {
                    callback.onSuccess(-1, data);
                }
                return;
            }
            Map<String, String> baseParams = getBaseBaseParams();
            // Page values are laid over the base parameters, so a page key with the same name
            // replaces the base value sent to the server.
            baseParams.putAll(map);
            authPost(remoteHost, remoteHost, baseParams, new ResponseCallback() {
                @Override
                public void onSuccess(int code, JSONObject result, String message) {
                    JSONObject data = new JSONObject();
                    try {
                        data.put("code", code);
                        data.put("message", message);
                        // If result is null, JSONObject.put removes the key, so the page then
                        // receives only code and message.
                        data.put("result", result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (callback != null) {
                        callback.onSuccess(code, data);
                    }
                }

                @Override
                public void onError(int code, String message) {
                    JSONObject data = new JSONObject();
                    try {
                        data.put("code", code);
                        data.put("message", message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (callback != null) {
                        callback.onSuccess(code, data);
                    }
                }
            });
        }
    }

    /**
     * Builds the URL from the configured server base and this build's version name. For example,
     * version name 2.3.1 gives BASE_SERVER_URL followed by "/v1/api/android/version/2.3.1". The
     * reply text arrives as message and is passed on as the success value. The callback is not
     * null-checked, so callers must supply one.
     */
    @Override
    public void getServerVersion(final HttpCallback<String> callback) {
        String url = String.format("%s/v1/api/android/version/%s", ServerUrlConfig.BASE_SERVER_URL, AppUtil.getVersionName(DalveTorApplication.getsIntance()));
        stringGet(url, null, new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject result, String message) {
                callback.onSuccess(code, message);
            }

            @Override
            public void onError(int code, String message) {
                callback.onError(code, message);
            }
        });
    }

    /**
     * Records one share event. targetId is sent only when non-empty, while shareConfigId and
     * shareTitle are always put, and shareStatus goes out under the key "shareState". The raw
     * result is passed to onSuccess with whatever code the server gave, without checking it for 0.
     */
    @Override
    public void shareLogSave(String targetId, String shareConfigId, String shareTitle, int channel, int shareStatus, final HttpCallback<JSONObject> callback) {
        Map<String, String> map = getBaseBaseParams();
        if (!TextUtils.isEmpty(targetId)) {
            map.put("targetId", targetId);
        }
        map.put("shareConfigId", shareConfigId);
        map.put("shareTitle", shareTitle);
        map.put("channel", String.valueOf(channel));
        map.put("shareState", String.valueOf(shareStatus));

        apiGet("/share/shareRecords/save", "/share/shareRecords/save", map, new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject result, String message) {
                if (callback != null) {
                    callback.onSuccess(code, result);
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
     * Decodes the list stored under "pushMessageList". A null result or a non-zero code goes to
     * onError, and a missing key can yield a null list on success, as with the "array" lookups
     * above.
     */
    @Override
    public void getNoticeHistory(final HttpCallback<List<NoticeHistoryBean>> callback) {
        apiGet("/pushMessage/list", "/pushMessage/list", getBaseBaseParams(), new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject result, String message) {
                if (callback != null) {
                    if (result == null || code != 0) {
                        callback.onError(code, message);
                    } else {

                        Type type = new TypeToken<List<NoticeHistoryBean>>() {
                        }.getType();
                        try {
                            List<NoticeHistoryBean> data = sGson.fromJson(result.optString("pushMessageList"), type);
                            callback.onSuccess(code, data, message);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Decoding errors keep the server code but send an empty message.
                            callback.onError(code, "");
                        }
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

    /**
     * Passes the config result through unchanged, whatever the code. Unlike most calls here, the
     * second apiGet argument is an empty string, and the callback is used without a null check.
     */
    @Override
    public void getShareConfig(final HttpCallback<JSONObject> callback) {

        apiGet("/share/getConfigList", "", getBaseBaseParams(), new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject result, String message) {
                callback.onSuccess(code, result);
            }

            @Override
            public void onError(int code, String message) {
                callback.onError(code, message);
            }
        });

    }

    /**
     * Reads the link from "result" with getString, which throws when the key is missing or its
     * value is null. That case reaches onError with the exception text instead of the server
     * message. The callback must not be null.
     */
    @Override
    public void getShareLink(int type, final HttpCallback<String> callback) {
        Map<String, String> map = getBaseBaseParams();
        map.put("type", String.valueOf(type));
        apiGet("/share/getShareLink", "", map, new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject result, String message) {
                try {
                    String share_link = result.getString("result");
                    callback.onSuccess(code, share_link, message);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onError(code, e.getMessage());
                }
            }

            @Override
            public void onError(int code, String message) {
                callback.onError(code, message);
            }
        });
    }

    /**
     * Same request and pass-through as getShareConfig. Only the callback's declared type differs,
     * since it is raw here.
     */
    @Override
    public void getSharePosterConfig(final HttpCallback callback) {

        apiGet("/share/getConfigList", "", getBaseBaseParams(), new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject result, String message) {
                callback.onSuccess(code, result);
            }

            @Override
            public void onError(int code, String message) {
                callback.onError(code, message);
            }
        });

    }

}
