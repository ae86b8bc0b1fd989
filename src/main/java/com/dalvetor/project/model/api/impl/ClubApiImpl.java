/*
 * Club, club-activity and club-chat requests. Each method builds a fresh parameter map from
 * getBaseBaseParams, adds its own keys, and sends it with apiGet for reads or authPost for follow,
 * chat and upload-token calls. ApiResults parsers or inline callbacks turn each reply into typed
 * values. The page-numbered activity lists share pageParams and the prebuilt ACT_LIST type, and
 * the chat history and new-message calls share MSG_LIST and a timestamp cursor. Both message sends
 * hit one endpoint, differing in type and payload field. getClubInformationList alone returns an
 * RxJava Observable instead of taking a callback.
 */
package com.dalvetor.project.model.api.impl;

import com.google.gson.reflect.TypeToken;
import com.dalvetor.project.model.api.ClubApi;
import com.dalvetor.project.model.api.HttpCallback;
import com.dalvetor.project.model.entity.ClubActivityInfo;
import com.dalvetor.project.model.entity.ClubBaseInfo;
import com.dalvetor.project.model.entity.ClubDetailInfo;
import com.dalvetor.project.model.entity.ClubMessageInfo;
import com.dalvetor.project.model.http.ApiException;
import com.dalvetor.project.model.http.ResponseCallback;
import com.dalvetor.project.model.manager.config.ServerUrlConfig;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

import org.json.JSONObject;

/**
 * Clubs, their activities (通告) and club chat. Lists are read from result.array.
 */
public class ClubApiImpl extends BaseHttpApi implements ClubApi {

    /**
     * Sent by pageParams, so every page-numbered activity list here asks for 10 items;
     * getClubInformationList takes its page size from the caller instead.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * The list types are captured once as static fields, since Gson needs a TypeToken subclass to
     * keep the generic element type.
     */
    private static final Type ACT_LIST = new TypeToken<List<ClubActivityInfo>>() {}.getType();
    private static final Type MSG_LIST = new TypeToken<List<ClubMessageInfo>>() {}.getType();

    @Override
    public String getBaseUrl() {
        return ServerUrlConfig.SERVER_URL;
    }

    /**
     * Returns a new map on each call, so callers can add keys such as sortBy or clubId without
     * touching any other request.
     */
    private Map<String, String> pageParams(int page) {
        Map<String, String> params = getBaseBaseParams();
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(PAGE_SIZE));
        return params;
    }

    @Override
    public void getClubs(HttpCallback<List<ClubBaseInfo>> callback) {
        // Not paged: one call returns the whole club list.
        apiGet(API_GET_CLUB_LIST, API_GET_CLUB_LIST, getBaseBaseParams(),
                ApiResults.list(null, new TypeToken<List<ClubBaseInfo>>() {}.getType(), callback));
    }

    @Override
    public void getClubIndexDetail(String clubId, HttpCallback<ClubDetailInfo> callback) {
        Map<String, String> params = getBaseBaseParams();
        params.put("clubId", clubId);
        apiGet(API_GET_CLUB_INDEX_DETAIL, API_GET_CLUB_INDEX_DETAIL, params,
                ApiResults.object(null, ClubDetailInfo.class, callback));
    }

    @Override
    public void getHotActList(int page, HttpCallback<List<ClubActivityInfo>> callback) {
        apiGet(API_GET_HOT_ACT_LIST, API_GET_HOT_ACT_LIST, pageParams(page), ApiResults.list(null, ACT_LIST, callback));
    }

    @Override
    public void getAttentionActList(int page, HttpCallback<List<ClubActivityInfo>> callback) {
        apiGet(API_GET_ATTENTION_ACT_LIST, API_GET_ATTENTION_ACT_LIST, pageParams(page),
                ApiResults.list(null, ACT_LIST, callback));
    }

    @Override
    public void getFilterActList(int page, String sortBy, String tags, HttpCallback<List<ClubActivityInfo>> callback) {
        Map<String, String> params = pageParams(page);
        // Null sortBy or tags become empty strings, so both filter keys are always sent.
        params.put("sortBy", sortBy != null ? sortBy : "");
        params.put("tags", tags != null ? tags : "");
        apiGet(API_GET_ACT_LIST_KEYS, API_GET_ACT_LIST_KEYS, params, ApiResults.list(null, ACT_LIST, callback));
    }

    @Override
    public void getClubDetail(String clubId, HttpCallback<ClubDetailInfo.ClubUserDetail> callback) {
        Map<String, String> params = getBaseBaseParams();
        params.put("clubId", clubId);
        // Sends the same clubId parameter as getClubIndexDetail but parses the reply into the
        // nested ClubUserDetail type.
        apiGet(API_GET_CLUB_DETAIL, API_GET_CLUB_DETAIL, params,
                ApiResults.object(null, ClubDetailInfo.ClubUserDetail.class, callback));
    }

    @Override
    public void getMyActList(int page, HttpCallback<List<ClubActivityInfo>> callback) {
        apiGet(API_GET_MY_ACT, API_GET_MY_ACT, pageParams(page), ApiResults.list(null, ACT_LIST, callback));
    }

    @Override
    public Observable<JSONObject> getClubInformationList(String clubId, int page, int pageSize) {
        // The map is built once, when this method runs. Observable.create defers the request until
        // subscription, so each subscriber triggers its own apiGet with these same parameters.
        final Map<String, String> params = getBaseBaseParams();
        params.put("clubId", clubId);
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        return Observable.create(emitter -> apiGet(API_GET_CLUB_INFORMATION_LIST, API_GET_CLUB_INFORMATION_LIST,
                params, new ResponseCallback() {
                    @Override
                    public void onSuccess(int code, JSONObject result, String msg) {
                        // Code 0 emits one JSONObject, an empty one if result is null, and then
                        // completes. Any other code, or a transport error, ends the stream with an
                        // ApiException carrying msg and code.
                        if (code == 0) {
                            emitter.onNext(result != null ? result : new JSONObject());
                            emitter.onComplete();
                        } else {
                            emitter.onError(new ApiException(msg, code));
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        emitter.onError(new ApiException(msg, code));
                    }
                }));
    }

    @Override
    public void attention(String tenantClubId, HttpCallback<Object> callback) {
        Map<String, String> params = getBaseBaseParams();
        params.put("tenantClubId", tenantClubId);
        // Follow and unfollow are both authPost calls keyed by tenantClubId, with replies passed
        // to ApiResults.raw.
        authPost(API_AUTH_ATTENTION, API_AUTH_ATTENTION, params, ApiResults.raw(callback));
    }

    @Override
    public void cancelAttention(String tenantClubId, HttpCallback<Object> callback) {
        Map<String, String> params = getBaseBaseParams();
        params.put("tenantClubId", tenantClubId);
        authPost(API_AUTH_CANCEL_ATTENTION, API_AUTH_CANCEL_ATTENTION, params, ApiResults.raw(callback));
    }

    @Override
    public void getClubActList(String clubId, int page, HttpCallback<List<ClubActivityInfo>> callback) {
        Map<String, String> params = pageParams(page);
        params.put("clubId", clubId);
        apiGet(API_GET_ACTS_BY_CLUB, API_GET_ACTS_BY_CLUB, params, ApiResults.list(null, ACT_LIST, callback));
    }

    @Override
    public void getClubMessageHis(String clubId, long lastTime, HttpCallback<List<ClubMessageInfo>> callback) {
        Map<String, String> params = getBaseBaseParams();
        params.put("clubId", clubId);
        // lastTime is the paging cursor, sent as a decimal string; the history and new-message
        // calls differ only in endpoint.
        params.put("timestamp", String.valueOf(lastTime));
        authPost(API_AUTH_GET_HISTORY_MESSAGES, API_AUTH_GET_HISTORY_MESSAGES, params,
                ApiResults.list(null, MSG_LIST, callback));
    }

    @Override
    public void getClubMessageNew(String clubId, long lastTime, HttpCallback<List<ClubMessageInfo>> callback) {
        Map<String, String> params = getBaseBaseParams();
        params.put("clubId", clubId);
        params.put("timestamp", String.valueOf(lastTime));
        authPost(API_AUTH_GET_NEW_MESSAGES, API_AUTH_GET_NEW_MESSAGES, params,
                ApiResults.list(null, MSG_LIST, callback));
    }

    @Override
    public void sendClubImgMessage(String clubId, String imgKey, HttpCallback<ClubMessageInfo> callback) {
        Map<String, String> params = getBaseBaseParams();
        params.put("clubId", clubId);
        // Image messages send type "2" with an img key to the same endpoint as text. The reply is
        // read with the key clubChatRecord, whereas the other object calls in this document pass
        // null.
        params.put("type", "2");
        params.put("img", imgKey);
        authPost(API_AUTH_CLUB_SEND_TEXT, API_AUTH_CLUB_SEND_TEXT, params,
                ApiResults.object("clubChatRecord", ClubMessageInfo.class, callback));
    }

    @Override
    public void sendClubTextMessage(String clubId, String content, HttpCallback<ClubMessageInfo> callback) {
        Map<String, String> params = getBaseBaseParams();
        params.put("clubId", clubId);
        // Text variant of the same request: type "1" with content in place of img.
        params.put("type", "1");
        params.put("content", content);
        authPost(API_AUTH_CLUB_SEND_TEXT, API_AUTH_CLUB_SEND_TEXT, params,
                ApiResults.object("clubChatRecord", ClubMessageInfo.class, callback));
    }

    @Override
    public void getChatUploadToken(final HttpCallback callback) {
        authPost(API_AUTH_GET_CHAT_UPLOAD_TOKEN, API_AUTH_GET_CHAT_UPLOAD_TOKEN, getBaseBaseParams(), new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject result, String msg) {
                if (callback == null) {
                    return;
                }
                // optString yields "" for a missing token, so code 0 without a token becomes error
                // -1, while a non-zero code keeps its own value. For example, code 0 with
                // {"token":"abc"} succeeds with "abc", and code 0 with {} fails as -1.
                String token = result != null ? result.optString("token") : "";
                if (code == 0 && !token.isEmpty()) {
                    // The token is passed with no msg extra.
                    callback.onSuccess(code, token);
                } else {
                    callback.onError(code == 0 ? -1 : code, msg);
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
}
