/*
 * Wraps the server's live-studio, chat-comment, vote and watch-TV endpoints behind the LiveApi
 * methods. Most methods start from getBaseBaseParams, add their own query values, and pass the map
 * to apiGet, apiPost or authPost along with an endpoint path, a tag string and a ResponseCallback.
 * That callback treats state 0 as success: it reads one key of the data object as JSON text,
 * parses it with the Gson instance inherited from the base class, and forwards the beans to the
 * caller's HttpCallback. A non-zero state sends the server's state and message to onError, and
 * parse failures caught here are reported as state -1 with an empty message. All results arrive
 * through callbacks; getBaseUrl is the only method that returns a value.
 */
package com.dalvetor.project.model.api.impl;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.dalvetor.project.model.api.HttpCallback;
import com.dalvetor.project.model.api.LiveApi;
import com.dalvetor.project.model.domain.BaseDataBean;
import com.dalvetor.project.model.domain.home.ArticleInfo;
import com.dalvetor.project.model.domain.home.CommentInfo;
import com.dalvetor.project.model.entity.AdInfo;
import com.dalvetor.project.model.entity.IndexItem;
import com.dalvetor.project.model.entity.InteractionInfo;
import com.dalvetor.project.model.entity.LiveAccountBean;
import com.dalvetor.project.model.entity.LiveAcountVo;
import com.dalvetor.project.model.entity.LiveInfoBean;
import com.dalvetor.project.model.entity.LiveInfoBeanNew;
import com.dalvetor.project.model.entity.LiveInfoDetail;
import com.dalvetor.project.model.entity.LiveLineBean;
import com.dalvetor.project.model.entity.NowImgBean;
import com.dalvetor.project.model.http.ResponseCallback;
import com.dalvetor.project.model.interactors.ArticleModel;
import com.dalvetor.project.model.manager.config.ServerUrlConfig;
import com.dalvetor.project.model.sensorsdata.StatUtils;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes its request helpers (apiGet, apiPost, authPost, getBaseBaseParams) and both the sGson
 * field and getGson() from BaseHttpApi; the class declares no fields of its own.
 */
public class LiveApiImpl extends BaseHttpApi implements LiveApi {
    /**
     * Posts the studio id to /liveStudio/getLiveStudio and delivers the
     * "liveStudioRecommendations" object parsed as LiveInfoDetail. Endpoint and parsing match
     * getLiveStudio, but this variant sends no enableAddCount flag and uses the path itself as the
     * tag.
     */
    @Override
    public void getLiveList(String liveCodeId, final HttpCallback<LiveInfoBean> callback) {
        Map<String, String> params = getBaseBaseParams();
        params.put("id", liveCodeId);
        // Runs after the id is put and before apiPost, so anything it adds to params is sent along
        // with the id.
        StatUtils.addPrepareAttribute(params);
        apiPost("/liveStudio/getLiveStudio", "/liveStudio/getLiveStudio",params, new ResponseCallback() {

            @Override
            public void onSuccess(int state, JSONObject data, String msg) {
                // With a null callback the whole reply is dropped, error states included, although
                // the request is still sent.
                if (callback!= null) {
                    if (state==0){
                        try{
                            // optString returns the nested object as JSON text, or "" when the key
                            // is absent; Gson yields null for that empty text, so the callback
                            // then receives a null detail with state 0.
                            LiveInfoDetail liveInfoDetail = sGson.fromJson(data.optString("liveStudioRecommendations"), LiveInfoDetail.class);
                            callback.onSuccess(state, liveInfoDetail, msg);
                        }catch (JsonSyntaxException e){
                            e.printStackTrace();
                            callback.onError(-1, "");
                        }
                    }else {
                        // Any non-zero state from the server is passed on unchanged with the
                        // server's own message.
                        callback.onError(state,msg);
                    }
                }
            }

            // Transport-level failures keep the state that the network layer passed in.
            @Override
            public void onError(int state, String message) {
                if (callback!= null) callback.onError(state,message);
            }
        });
    }

    /**
     * Same POST as getLiveList(String, ...), but it adds enableAddCount and tags the request
     * "LiveStudio". The flag is sent as text, so true becomes "true" and false becomes "false".
     */
    @Override
    public void getLiveStudio(String liveCodeId,boolean enableAddCount, final HttpCallback<LiveInfoBean> callback) {
        Map<String, String> params = getBaseBaseParams();
        params.put("id", liveCodeId);
        params.put("enableAddCount", String.valueOf(enableAddCount));
        // As in getLiveList, this runs last, so any entries it puts into params reach the server.
        StatUtils.addPrepareAttribute(params);
        apiPost("/liveStudio/getLiveStudio", "LiveStudio",params, new ResponseCallback() {

            @Override
            public void onSuccess(int state, JSONObject data, String msg) {
                if (callback!= null) {
                    // Parsing and error mapping match getLiveList: state 0 parses
                    // "liveStudioRecommendations", malformed JSON gives onError(-1, ""), and any
                    // other state forwards the server's message.
                    if (state==0){
                        try{
                            LiveInfoDetail liveInfoDetail = sGson.fromJson(data.optString("liveStudioRecommendations"), LiveInfoDetail.class);
                            callback.onSuccess(state, liveInfoDetail, msg);
                        }catch (JsonSyntaxException e){
                            e.printStackTrace();
                            callback.onError(-1, "");
                        }
                    }else {
                        callback.onError(state,msg);
                    }
                }
            }

            @Override
            public void onError(int state, String message) {
                if (callback!= null) callback.onError(state,message);
            }
        });
    }

    /**
     * Refreshes a studio's summary with a GET to /liveStudio/refreshLiveStudioInfo. Unlike the two
     * POST variants it does not call StatUtils, and it parses the "liveStudioRefresh" object as
     * LiveInfoBean.
     */
    @Override
    public void getLiveStudioBase(String liveCodeId, final HttpCallback<LiveInfoBean> callback) {
        Map<String, String> params = getBaseBaseParams();
        params.put("id", liveCodeId);
        apiGet("/liveStudio/refreshLiveStudioInfo", "LiveStudio",params, new ResponseCallback() {

            @Override
            public void onSuccess(int state, JSONObject data, String msg) {
                if (callback!= null) {
                    if (state==0){
                        try{
                            // A missing "liveStudioRefresh" key gives Gson an empty string, so
                            // onSuccess receives a null bean rather than an error.
                            LiveInfoBean liveInfoBean = sGson.fromJson(data.optString("liveStudioRefresh"), LiveInfoBean.class);
                            callback.onSuccess(state, liveInfoBean, msg);
                        }catch (JsonSyntaxException e){
                            e.printStackTrace();
                            callback.onError(-1, "");
                        }
                    }else {
                        callback.onError(state,msg);
                    }
                }
            }

            @Override
            public void onError(int state, String message) {
                if (callback!= null) callback.onError(state,message);
            }
        });
    }
    /**
     * Loads help articles of the given type, with a fixed page size of 10 and the timestamp sent
     * as decimal text; for example, 1500 becomes "1500".
     */
    @Override
    public void getHelpArticleList(long timestamp, int pageNo,int helpContentType,final HttpCallback<List<ArticleInfo>> callback) {
        Map<String, String> params = getBaseBaseParams();
        params.put("type", String.valueOf(helpContentType));
        params.put("pageSize", "10");
        params.put("timestamp", String.valueOf(timestamp));
        apiGet("/nbBrokeNews/getNbBrokeNewsByType", "API_GET_CHANNEL_INFO",params, new ResponseCallback() {

            @Override
            public void onSuccess(int state, JSONObject data, String msg) {
                if (callback!= null) {
                    if (state==0){
                        // The anonymous TypeToken subclass keeps the List<ArticleInfo> element
                        // type, which List.class would lose, so Gson builds ArticleInfo objects
                        // and not generic maps.
                        Type type=new TypeToken<List<ArticleInfo>>(){}.getType();
                        // There is no try block here, so a JsonSyntaxException from a malformed
                        // "array" is thrown out of onSuccess and does not reach callback.onError.
                        List<ArticleInfo> articles=sGson.fromJson(data.optString("array"),type);
                        // Uses the four-argument onSuccess form, with 0 for both extra values.
                        callback.onSuccess(state,articles , 0, 0);
                    }else {
                        callback.onError(state,msg);
                    }
                }
            }

            @Override
            public void onError(int state, String message) {
                if (callback!= null) callback.onError(state,message);
            }
        });
    }

    /**
     * Records a praise for a studio. The caller's ResponseCallback goes to apiGet unchanged, so it
     * sees the raw state and data object with no parsing here.
     */
    @Override
    public void addLove(String liveStudioId, final ResponseCallback callback) {
        Map<String, String> params = getBaseBaseParams();
        params.put("liveStudioId", liveStudioId);
        apiGet("/liveStudioPraisePraise/savePraise", "/liveStudioPraisePraise/savePraise",params, callback);
    }

    /**
     * Calls /watchTV/getWatchTVLiveId with only the base params and passes the raw data object and
     * state straight through, so the caller decides what a non-zero state means.
     */
    @Override
    public void getWatchTVLiveId( final HttpCallback<JSONObject> callback) {
        Map<String, String> params = getBaseBaseParams();
        apiGet("/watchTV/getWatchTVLiveId", "/watchTV/getWatchTVLiveId", params, new ResponseCallback() {
            @Override
            public void onSuccess(int state, JSONObject object, String msg) {
                   // The callback is used without a null test, so callers must pass a non-null
                   // HttpCallback.
                   callback.onSuccess(state,object);
            }

            @Override
            public void onError(int state, String message) {
                callback.onError(state,message);
            }
        });
    }



    /**
     * Loads a live account by id from /liveCode/getLiveCode. Two failures become onError(-1, ""):
     * a missing or non-object "liveCode" key, and malformed JSON inside it.
     */
    @Override
    public void getLiveAccountInfo(String liveCodeId, final HttpCallback<LiveAccountBean> callback) {
        Map<String, String> params = getBaseBaseParams();
        params.put("id", liveCodeId);
        apiGet("/liveCode/getLiveCode", "LiveStudio",params, new ResponseCallback() {
            @Override
            public void onSuccess(int state, JSONObject data, String msg) {
                if (callback!= null) {
                    if (state==0){
                        try{
                            // Unlike the optString reads elsewhere, getJSONObject throws when the
                            // key is absent. That sends the reply to the JSONException branch
                            // below instead of producing a null bean.
                            JSONObject object =data.getJSONObject("liveCode");
                            LiveAccountBean liveAccountBean = sGson.fromJson(object.toString(), LiveAccountBean.class);
                            // take the id straight from the raw JSON
                            liveAccountBean.setId(object.optString("id"));
                            callback.onSuccess(state, liveAccountBean, msg);
                        }catch (JsonSyntaxException e){
                            e.printStackTrace();
                            callback.onError(-1, "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onError(-1, "");
                        }
                    }else {
                        callback.onError(state,msg);
                    }
                }
            }

            @Override
            public void onError(int state, String message) {
                if (callback!= null) callback.onError(state,message);
            }
        });
    }

    /**
     * Pages through the studios that belong to one live account. page, liveCodeId and pageSize are
     * sent as text; page 2 with size 20, for example, becomes "2" and "20".
     */
    @Override
    public void getLiveListByAccount(String liveCodeId, final int pageNum, int pageSize, final HttpCallback<List<LiveInfoBean>> callback) {
        Map<String, String> params = getBaseBaseParams();
        params.put("page", String.valueOf(pageNum));
        params.put("liveCodeId", liveCodeId);
        params.put("pageSize", String.valueOf(pageSize));
        apiGet("/liveStudio/getLiveStudiosByLiveCodeId", "LiveStudio",params, new ResponseCallback() {
            @Override
            public void onSuccess(int state, JSONObject data, String msg) {
                if (callback!= null) {
                    if (state==0){
                        Type type=new TypeToken<List<LiveInfoBean>>(){}.getType();
                        // A malformed "liveStudios" array is not caught here, and a missing key
                        // produces a null list delivered with state 0.
                        List<LiveInfoBean> liveInfos=sGson.fromJson(data.optString("liveStudios"),type);
                        callback.onSuccess(state,liveInfos , 0, 0);
                    }else {
                        callback.onError(state,msg);
                    }
                }
            }

            // Network errors are reported as -1 whatever state the transport passed.
            // getLiveList(int, int) and the getLiveEndList overloads keep the original state
            // instead.
            @Override
            public void onError(int state, String message) {
                if (callback!= null) callback.onError(-1,message);
            }
        });
    }

    /**
     * Loads one page from /liveStudio/getStartAndEndLiveStudioList and reads the
     * "startAndEndLiveStudios" array as LiveInfoBean.
     */
    @Override
    public void getLiveList(int pageNum, int pageSize, final HttpCallback<List<LiveInfoBean>> callback) {
        Map<String, String> params = getBaseBaseParams();
        params.put("page", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        apiGet("/liveStudio/getStartAndEndLiveStudioList", "LiveStudio",params, new ResponseCallback() {
            @Override
            public void onSuccess(int state, JSONObject data, String msg) {
                if (callback!= null) {
                    if (state==0){
                        // As in getLiveListByAccount, malformed JSON escapes onSuccess, and a
                        // missing key yields a null list with state 0.
                        Type type=new TypeToken<List<LiveInfoBean>>(){}.getType();
                        List<LiveInfoBean> liveInfos=sGson.fromJson(data.optString("startAndEndLiveStudios"),type);
                        callback.onSuccess(state,liveInfos , 0, 0);
                    }else {
                        callback.onError(state,msg);
                    }
                }
            }

            @Override
            public void onError(int state, String message) {
                if (callback!= null) callback.onError(state,message);
            }
        });
    }

    /**
     * The three getLiveEndList overloads share /liveStudio/getEndLiveStudioList and the "array"
     * key. This one sends only paging values; the other two also put liveCodeId or
     * classificationId into the query.
     */
    @Override
    public void getLiveEndList(int pageNum, int pageSize, final HttpCallback<List<LiveInfoBean>> callback) {
        Map<String, String> params = getBaseBaseParams();
        params.put("page", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        apiGet("/liveStudio/getEndLiveStudioList","LiveStudio",params, new ResponseCallback() {
            @Override
            public void onSuccess(int state, JSONObject data, String msg) {
                if (callback!= null) {
                    if (state==0){
                        Type type=new TypeToken<List<LiveInfoBean>>(){}.getType();
                        // A missing "array" key gives a null list with state 0, and malformed JSON
                        // is not caught inside onSuccess.
                        List<LiveInfoBean> liveInfos=sGson.fromJson(data.optString("array"),type);
                        callback.onSuccess(state,liveInfos , 0, 0);
                    }else {
                        callback.onError(state,msg);
                    }
                }
            }

            @Override
            public void onError(int state, String message) {
                if (callback!= null) callback.onError(state,message);
            }
        });
    }

    /**
     * Adds liveCodeId to the paged end-list query. Parsing and error handling match the
     * paging-only overload.
     */
    @Override
    public void getLiveEndList(String liveCodeId, int pageNum, int pageSize, final HttpCallback<List<LiveInfoBean>> callback) {
        Map<String, String> params = getBaseBaseParams();
        // String.valueOf leaves a String unchanged except for null, which becomes the four-letter
        // text "null" and is sent as that value rather than being left out.
        params.put("liveCodeId", String.valueOf(liveCodeId));
        params.put("page", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        apiGet("/liveStudio/getEndLiveStudioList","LiveStudio",params, new ResponseCallback() {
            @Override
            public void onSuccess(int state, JSONObject data, String msg) {
                if (callback!= null) {
                    if (state==0){
                        Type type=new TypeToken<List<LiveInfoBean>>(){}.getType();
                        List<LiveInfoBean> liveInfos=sGson.fromJson(data.optString("array"),type);
                        callback.onSuccess(state,liveInfos , 0, 0);
                    }else {
                        callback.onError(state,msg);
                    }
                }
            }

            @Override
            public void onError(int state, String message) {
                if (callback!= null) callback.onError(state,message);
            }
        });
    }

    /**
     * Paging plus classificationId. The id comes last in the parameter list, and that order is
     * what separates this overload from the liveCodeId one at call sites.
     */
    @Override
    public void getLiveEndList(int pageNum, int pageSize, String classificationId, final HttpCallback<List<LiveInfoBean>> callback) {
        Map<String, String> params = getBaseBaseParams();
        // As in the liveCodeId overload, a null classificationId is sent as the text "null".
        params.put("classificationId", String.valueOf(classificationId));
        params.put("page", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        apiGet("/liveStudio/getEndLiveStudioList","LiveStudio",params, new ResponseCallback() {
            @Override
            public void onSuccess(int state, JSONObject data, String msg) {
                if (callback!= null) {
                    if (state==0){
                        Type type=new TypeToken<List<LiveInfoBean>>(){}.getType();
                        List<LiveInfoBean> liveInfos=sGson.fromJson(data.optString("array"),type);
                        callback.onSuccess(state,liveInfos , 0, 0);
                    }else {
                        callback.onError(state,msg);
                    }
                }
            }

            @Override
            public void onError(int state, String message) {
                if (callback!= null) callback.onError(state,message);
            }
        });
    }

    /**
     * Loads a page from /liveStudio/getStartLiveStudioList. It reads the same
     * "startAndEndLiveStudios" key as getLiveList(int, int), so a reply that stores its list under
     * another key parses to a null list.
     */
    @Override
    public void getLiveIngList(int pageNum, int pageSize, final HttpCallback<List<LiveInfoBean>> callback) {
        Map<String, String> params = getBaseBaseParams();

        params.put("page", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        apiGet("/liveStudio/getStartLiveStudioList", "LiveStudio",params, new ResponseCallback() {
            @Override
            public void onSuccess(int state, JSONObject data, String msg) {
                if (callback!= null) {
                    if (state==0){
                        Type type=new TypeToken<List<LiveInfoBean>>(){}.getType();
                        List<LiveInfoBean> liveInfos=sGson.fromJson(data.optString("startAndEndLiveStudios"),type);
                        callback.onSuccess(state,liveInfos , 0, 0);
                    }else {
                        callback.onError(state,msg);
                    }
                }
            }

            @Override
            public void onError(int state, String message) {
                if (callback!= null) callback.onError(state,message);
            }
        });
    }

    /**
     * Loads three lists in one request, read from "notStartLiveStudios", "liveCodeNavBars" and
     * "startLiveStudios", and hands them to the caller together.
     */
    @Override
    public void getLiveListHeaderData(final HttpCallback<List<LiveInfoBean>> callback) {
        Map<String, String> params = getBaseBaseParams();
        apiGet("/liveStudio/getLiveCodeNavBarAndNotStartLiveStudios", "LiveStudio",params, new ResponseCallback() {
            @Override
            public void onSuccess(int state, JSONObject data, String msg) {
                // state is not tested here, so a non-zero state still reaches onSuccess with
                // whatever lists could be parsed.
                if (callback!= null) {
                        Type liveType=new TypeToken<List<LiveInfoBean>>(){}.getType();
                        List<LiveInfoBean> liveStudioInfos=null;
                        // Each list is parsed in its own try. One malformed list is logged and
                        // left null while the other two are still delivered, and a missing key
                        // likewise leaves its list null.
                        try{
                            liveStudioInfos=sGson.fromJson(data.optString("notStartLiveStudios"),liveType);
                        }catch (JsonSyntaxException e){
                            e.printStackTrace();
                        }
                        Type accountTye=new TypeToken<List<LiveAccountBean>>(){}.getType();
                        List<LiveAccountBean> liveAccounts =null;
                        try{
                            liveAccounts=sGson.fromJson(data.optString("liveCodeNavBars"),accountTye);
                        }catch (JsonSyntaxException e){
                            e.printStackTrace();
                        }
                        // Started studios are parsed as LiveInfoBeanNew, a different bean from the
                        // LiveInfoBean used for the "notStartLiveStudios" list.
                        Type intentType=new TypeToken<List<LiveInfoBeanNew>>(){}.getType();
                        List<LiveInfoBeanNew> intentLives =null;
                        try{
                            intentLives=sGson.fromJson(data.optString("startLiveStudios"),intentType);
                        }catch (JsonSyntaxException e){
                            e.printStackTrace();
                        }
                        // Passes all three lists, any of which may be null, through the
                        // four-argument onSuccess form together with the server's state.
                        callback.onSuccess(state, liveStudioInfos, liveAccounts, intentLives);

                }
            }

            // Network errors become state -1, and the transport's state is dropped.
            @Override
            public void onError(int state, String message) {
                if (callback!= null) callback.onError(-1,message);
            }
        });
    }

    /**
     * Same request with classificationId added. Parsing and the -1 error mapping are identical to
     * the no-argument version, and a non-zero state also still reaches onSuccess.
     */
    @Override
    public void getLiveListHeaderData(String classificationId, final HttpCallback<List<LiveInfoBean>> callback) {
        Map<String, String> params = getBaseBaseParams();
        params.put("classificationId", classificationId);
        apiGet("/liveStudio/getLiveCodeNavBarAndNotStartLiveStudios", "LiveStudio",params, new ResponseCallback() {
            @Override
            public void onSuccess(int state, JSONObject data, String msg) {
                if (callback!= null) {
                    Type liveType=new TypeToken<List<LiveInfoBean>>(){}.getType();
                    List<LiveInfoBean> liveStudioInfos=null;
                    try{
                        liveStudioInfos=sGson.fromJson(data.optString("notStartLiveStudios"),liveType);
                    }catch (JsonSyntaxException e){
                        e.printStackTrace();
                    }
                    Type accountTye=new TypeToken<List<LiveAccountBean>>(){}.getType();
                    List<LiveAccountBean> liveAccounts =null;
                    try{
                        liveAccounts=sGson.fromJson(data.optString("liveCodeNavBars"),accountTye);
                    }catch (JsonSyntaxException e){
                        e.printStackTrace();
                    }
                    Type intentType=new TypeToken<List<LiveInfoBeanNew>>(){}.getType();
                    List<LiveInfoBeanNew> intentLives =null;
                    try{
                        intentLives=sGson.fromJson(data.optString("startLiveStudios"),intentType);
                    }catch (JsonSyntaxException e){
                        e.printStackTrace();
                    }
                    callback.onSuccess(state, liveStudioInfos, liveAccounts, intentLives);
                }
            }

            @Override
            public void onError(int state, String message) {
                if (callback!= null) callback.onError(-1,message);
            }
        });
    }

    @Override
    public void getLiveRoomPreMsg(Boolean auditSysUser, String collectId,long timestamp, HttpCallback<List<CommentInfo>> callback) {

    }

    /**
     * Loads the ad list for type "21" from /advertize/getList and parses the "array" key as
     * AdInfo.
     */
    @Override
    public void getAdInfo(final HttpCallback<List<AdInfo>> callback) {
        Map<String, String> params = getBaseBaseParams();
        params.put("type", "21");
        apiGet("/advertize/getList", "/advertize/getList",params, new ResponseCallback() {
            @Override
            public void onSuccess(int state, JSONObject data, String msg) {
                if (callback!= null) {
                    if (state==0){
                        // Because callback.onSuccess sits inside this try and the catch takes any
                        // Exception, a listener that throws while handling success is also sent
                        // onError(-1, ""). It can therefore see both calls.
                        try{
                            Type type=new TypeToken<List<AdInfo>>(){}.getType();
                            List<AdInfo> adLists=sGson.fromJson(data.optString("array"),type);
                            callback.onSuccess(state,adLists, msg);
                        }catch (Exception e){
                            e.printStackTrace();
                            callback.onError(-1, "");
                        }

                    }else {
                        callback.onError(state,msg);
                    }
                }
            }

            @Override
            public void onError(int state, String message) {
                if (callback!= null) callback.onError(state,message);
            }
        });
    }

    /**
     * Appends "/liveStudio" to ServerUrlConfig.SERVER_URL; for a root of X the result is
     * X/liveStudio.
     */
    @Override
    public String getBaseUrl() {
        return ServerUrlConfig.SERVER_URL + "/liveStudio";
    }

    /**
     * Fetches chat-room comments from the ByDown endpoint for the given id, anchored at timestamp,
     * and parses the "comments" array as CommentInfo.
     */
    @Override
    public void getLiveChatRoomCommentsByDown(int vsersion, String id,long timestamp, final HttpCallback callback) {
        Map<String, String> params = getBaseBaseParams();
        params.put("id", id);
        params.put("timestamp",String.valueOf(timestamp));
        apiGet("/liveChatRoom/getLiveChatRoomCommentsByDown", "live.comment.request",params, new ResponseCallback() {
            @Override
            public void onSuccess(int state, JSONObject data, String msg) {
                if (callback!= null) {
                    if (state==0){
                        // As in getAdInfo, the listener's onSuccess runs inside the try, so an
                        // exception it throws is logged and followed by onError(-1, "").
                        try{
                            Type type=new TypeToken<List<CommentInfo>>(){}.getType();
                            List<CommentInfo> comments=sGson.fromJson(data.optString("comments"),type);
                            callback.onSuccess(state,comments, msg);
                        }catch (Exception e){
                            e.printStackTrace();
                            callback.onError(-1, "");
                        }

                    }else {
                        callback.onError(state,msg);
                    }
                }
            }

            @Override
            public void onError(int state, String message) {
                if (callback!= null) callback.onError(state,message);
            }
        });
    }

    /**
     * Identical to getLiveChatRoomCommentsByDown except for the path, which ends in ByUp.
     */
    @Override
    public void getLiveChatRoomCommentsByUp(int vsersion, String id,long timestamp, final HttpCallback callback) {
        Map<String, String> params = getBaseBaseParams();
        params.put("id", id);
        params.put("timestamp",String.valueOf(timestamp));
        apiGet("/liveChatRoom/getLiveChatRoomCommentsByUp", "live.comment.request",params, new ResponseCallback() {
            @Override
            public void onSuccess(int state, JSONObject data, String msg) {
                if (callback!= null) {
                    if (state==0){
                        try{
                            Type type=new TypeToken<List<CommentInfo>>(){}.getType();
                            List<CommentInfo> comments=sGson.fromJson(data.optString("comments"),type);
                            callback.onSuccess(state,comments, msg);
                        }catch (Exception e){
                            e.printStackTrace();
                            callback.onError(-1, "");
                        }

                    }else {
                        callback.onError(state,msg);
                    }
                }
            }

            @Override
            public void onError(int state, String message) {
                if (callback!= null) callback.onError(state,message);
            }
        });
    }

    /**
     * Studio comments from /liveStudioComment/getLiveStudioCommentsByDown, parsed like the
     * chat-room calls. Here network errors are reported as -1 rather than with the transport
     * state.
     */
    @Override
    public void getLiveStudioCommentsByDown(String id,long timestamp, final HttpCallback callback) {
        Map<String, String> params = getBaseBaseParams();
        params.put("id", id);
        params.put("timestamp",String.valueOf(timestamp));
        apiGet("/liveStudioComment/getLiveStudioCommentsByDown", "LiveStudio",params, new ResponseCallback() {
            @Override
            public void onSuccess(int state, JSONObject data, String msg) {
                if (callback!= null) {
                    if (state==0){
                        try{
                            Type type=new TypeToken<List<CommentInfo>>(){}.getType();
                            List<CommentInfo> comments=sGson.fromJson(data.optString("comments"),type);
                            callback.onSuccess(state,comments, msg);
                        }catch (Exception e){
                            e.printStackTrace();
                            callback.onError(-1, "");
                        }

                    }else {
                        callback.onError(state,msg);
                    }
                }
            }

            @Override
            public void onError(int state, String message) {
                if (callback!= null) callback.onError(-1,message);
            }
        });
    }

    /**
     * Studio comments in the Up direction. auditSysUser is sent under the key "isTop" as "true" or
     * "false", because string concatenation gives the same text as String.valueOf.
     */
    @Override
    public void getLiveStudioCommentsByUp(boolean auditSysUser,String id,long timestamp, final HttpCallback callback) {
        Map<String, String> params = getBaseBaseParams();
        params.put("id", id);
        params.put("isTop",""+auditSysUser);
        params.put("timestamp",String.valueOf(timestamp));
        apiGet("/liveStudioComment/getLiveStudioCommentsByUp", "LiveStudio",params, new ResponseCallback() {
            @Override
            public void onSuccess(int state, JSONObject data, String msg) {
                if (callback!= null) {
                    if (state==0){
                        try{
                            Type type=new TypeToken<List<CommentInfo>>(){}.getType();
                            // A missing "comments" key gives a null list with state 0. Malformed
                            // JSON or a listener exception ends in onError(-1, "").
                            List<CommentInfo> comments=sGson.fromJson(data.optString("comments"),type);
                            callback.onSuccess(state,comments, msg);
                        }catch (Exception e){
                            e.printStackTrace();
                            callback.onError(-1, "");
                        }

                    }else {
                        callback.onError(state,msg);
                    }
                }
            }

            @Override
            public void onError(int state, String message) {
                if (callback!= null) callback.onError(state,message);
            }
        });
    }

    /**
     * Loads the line list for a studio from /liveStudioLine/getLiveStudioLines. It reads the
     * "liveStudios" key as LiveLineBean and delivers through the two-argument onSuccess, so the
     * server message is not passed on.
     */
    @Override
    public void getLiveLines(String liveStudioId, final HttpCallback<List<LiveLineBean>> callback) {
        Map<String, String> params = getBaseBaseParams();
        params.put("liveStudioId",liveStudioId);
        apiGet("/liveStudioLine/getLiveStudioLines", "LiveStudio",params, new ResponseCallback() {
            @Override
            public void onSuccess(int state, JSONObject data, String msg) {
                if (callback!= null) {
                    if (state==0){
                        try{
                            Type type=new TypeToken<List<LiveLineBean>>(){}.getType();
                            List<LiveLineBean> lines=sGson.fromJson(data.optString("liveStudios"),type);
                            callback.onSuccess(state,lines);
                        }catch (Exception e){
                            e.printStackTrace();
                            callback.onError(-1, "");
                        }

                    }else {
                        callback.onError(state,msg);
                    }
                }
            }

            @Override
            public void onError(int state, String message) {
                if (callback!= null) callback.onError(state,message);
            }
        });
    }

    /**
     * Sends a subscribe request through authPost. No data is parsed: state 0 passes only the
     * server message, and any other state goes to onError.
     */
    @Override
    public void subscribe(String liveStudioId, final HttpCallback<String> callback) {
        Map<String, String> params = getBaseBaseParams();
        params.put("id", liveStudioId);
        authPost("/liveStudio/subscribe", "LiveStudio",params, new ResponseCallback() {
            @Override
            public void onSuccess(int state, JSONObject data, String msg) {
                if (callback!= null) {
                   if (state==0){
                       callback.onSuccess(state, msg);
                   }else{
                       callback.onError(state, msg);
                   }

                }
            }

            // Transport failures are reported as -1 with the transport's message, and the original
            // state is dropped.
            @Override
            public void onError(int state, String message) {
                if (callback!= null) {
                    callback.onError(-1, message);
                }
            }
        });
    }

    /**
     * Same shape as subscribe, sent to /liveStudio/cancelSubscribe, except that transport errors
     * keep their original state.
     */
    @Override
    public void cancelSubscribe(String liveStudioId, final HttpCallback<String> callback) {
        Map<String, String> params = getBaseBaseParams();
        params.put("id", liveStudioId);
        authPost("/liveStudio/cancelSubscribe", "LiveStudio",params, new ResponseCallback() {
            @Override
            public void onSuccess(int state, JSONObject data, String msg) {
                if (callback!= null) {
                    if (state==0){
                        callback.onSuccess(state, msg);
                    }else{
                        callback.onError(state, msg);
                    }

                }
            }

            @Override
            public void onError(int state, String message) {
                if (callback!= null) {
                    callback.onError(state, message);
                }
            }
        });
    }

    /**
     * Same shape for /liveStudio/raiseCoin: state 0 gives onSuccess(state, msg), and any other
     * state gives onError with the server's state and message.
     */
    @Override
    public void raiseCoinLive(String liveStudioId, final HttpCallback<String> callback) {
        Map<String, String> params = getBaseBaseParams();
        params.put("id", liveStudioId);
        authPost("/liveStudio/raiseCoin", "LiveStudio",params, new ResponseCallback() {
            @Override
            public void onSuccess(int state, JSONObject data, String msg) {
                if (callback!= null) {
                    if (state==0){
                        callback.onSuccess(state, msg);
                    }else{
                        callback.onError(state, msg);
                    }

                }
            }

            @Override
            public void onError(int state, String message) {
                if (callback!= null) callback.onError(state,message);
            }
        });
    }

    /**
     * Loads the votes for relevanceId from /vote/getVoteList. It parses with getGson() instead of
     * sGson and has no try block, so malformed JSON escapes onSuccess.
     */
    @Override
    public void getInteractionList(String relevanceId, final HttpCallback<List<InteractionInfo>> callback) {
        Map<String, String> params = getBaseBaseParams();
        params.put("relevanceId",relevanceId);
        apiGet("/vote/getVoteList", "getInteractionList",params, new ResponseCallback() {
            @Override
            public void onSuccess(int state, JSONObject data, String msg) {
                if (callback!= null) {
                    if (state==0){
                        Type type=new TypeToken<List<InteractionInfo>>(){}.getType();
                        // A missing "array" key gives a null list, because Gson returns null for
                        // the empty string that optString supplies.
                        List<InteractionInfo> list = getGson().fromJson(data.optString("array"), type);
                        callback.onSuccess(state,list);

                    }else {
                        callback.onError(state,msg);
                    }
                }
            }

            @Override
            public void onError(int state, String message) {
                if (callback!= null) callback.onError(state,message);

            }
        });
    }

    /**
     * Submits a vote option. voteOptionType is sent as decimal text (2 becomes "2"), the request
     * reuses the tag "getInteractionList", and success returns only the message.
     */
    @Override
    public void voteInteractionOption(String voteOptionId, int voteOptionType, final HttpCallback callback) {
        Map<String, String> params = getBaseBaseParams();
        params.put("voteOptionId",voteOptionId);
        params.put("voteOptionType",String.valueOf(voteOptionType));
        apiGet("/vote/setVoteRlevance", "getInteractionList",params, new ResponseCallback() {
            @Override
            public void onSuccess(int state, JSONObject data, String msg) {
                if (callback!= null) {
                    if (state==0){
                        callback.onSuccess(state,msg);

                    }else {
                        callback.onError(state,msg);
                    }
                }
            }

            @Override
            public void onError(int state, String message) {
                if (callback!= null) callback.onError(state,message);
            }
        });
    }

    /**
     * Loads one vote by id. Unlike the list calls it parses the whole data object as
     * InteractionInfo, so the vote's fields must sit at the top level of data.
     */
    @Override
    public void getInteractionDetail(String id, final HttpCallback<InteractionInfo> callback) {
        Map<String, String> params = getBaseBaseParams();
        params.put("id",id);
        apiGet("/vote/getVoteByVoteId", "getInteractionDetail",params, new ResponseCallback() {
            @Override
            public void onSuccess(int state, JSONObject data, String msg) {
                if (callback!= null) {
                    if (state==0){
                        InteractionInfo detail = getGson().fromJson(data.toString(),  InteractionInfo.class);
                        callback.onSuccess(state,detail);

                    }else {
                        callback.onError(state,msg);
                    }
                }
            }

            @Override
            public void onError(int state, String message) {
                if (callback!= null) callback.onError(state,message);
            }
        });
    }

    /**
     * Parses the whole data object for the given lineId as NowImgBean. There is no try block, so
     * malformed data escapes onSuccess.
     */
    @Override
    public void getNowImage(String lineId, final HttpCallback<NowImgBean> callback) {
        Map<String, String> params = getBaseBaseParams();
        params.put("lineId",lineId);
        apiGet("/liveStudio/getLiveScreenshot", "getNowImage",params, new ResponseCallback() {
            @Override
            public void onSuccess(int state, JSONObject data, String msg) {
                if (callback!= null) {
                    if (state==0){
                        NowImgBean detail = getGson().fromJson(data.toString(),  NowImgBean.class);
                        callback.onSuccess(state,detail);

                    }else {
                        callback.onError(state,msg);
                    }
                }
            }

            @Override
            public void onError(int state, String message) {
                if (callback!= null) callback.onError(state,message);
            }
        });
    }

    /**
     * Pages vote groups by pageNo and reads "array" as InteractionInfo, the same way
     * getInteractionList does.
     */
    @Override
    public void getTvInteractionList(int pageNo, final HttpCallback<List<InteractionInfo>> callback) {
        Map<String, String> params = getBaseBaseParams();
        params.put("pageNo",String.valueOf(pageNo));
        apiGet("/vote/getVoteNewsgroupList", "getTvInteractionList",params, new ResponseCallback() {
            @Override
            public void onSuccess(int state, JSONObject data, String msg) {
                if (callback!= null) {
                    if (state==0){
                        Type type=new TypeToken<List<InteractionInfo>>(){}.getType();
                        // As in getInteractionList, a missing "array" key gives a null list.
                        List<InteractionInfo> list = getGson().fromJson(data.optString("array"), type);
                        callback.onSuccess(state,list);

                    }else {
                        callback.onError(state,msg);
                    }
                }
            }

            @Override
            public void onError(int state, String message) {
                if (callback!= null) callback.onError(state,message);
            }
        });
    }

    /**
     * unicode is appended to the path as a query string rather than put into params, so the map
     * carries only the base params. A null unicode becomes the text "null" in the path.
     */
    @Override
    public void getSelectValueByUnicode(String unicode, final HttpCallback<BaseDataBean> callback) {
        Map<String, String> params = getBaseBaseParams();
        apiPost("/base/params/selectValueByUnicode?unicode="+unicode, "getTvInteractionList",params, new ResponseCallback() {
            @Override
            public void onSuccess(int state, JSONObject data, String msg) {
                if (callback!= null) {
                    if (state==0){
                        // The whole data object is parsed as BaseDataBean. A JsonSyntaxException
                        // here is not caught.
                        BaseDataBean baseDataBean = sGson.fromJson(data.toString(), BaseDataBean.class);
                        callback.onSuccess(state,baseDataBean);

                    }else {
                        callback.onError(state,msg);
                    }
                }
            }

            @Override
            public void onError(int state, String message) {
                if (callback!= null) callback.onError(state,message);
            }
        });
    }

    /**
     * Calls /vote/getVoteNewsgroup with only the base params and parses the whole data object as
     * InteractionInfo, as getInteractionDetail does.
     */
    @Override
    public void getTvActiveInteraction(final HttpCallback<InteractionInfo> callback) {
        Map<String, String> params = getBaseBaseParams();
        apiGet("/vote/getVoteNewsgroup", "getTvActiveInteraction",params, new ResponseCallback() {
            @Override
            public void onSuccess(int state, JSONObject data, String msg) {
                if (callback!= null) {
                    if (state==0){
                        InteractionInfo detail = getGson().fromJson(data.toString(),  InteractionInfo.class);
                        callback.onSuccess(state,detail);

                    }else {
                        callback.onError(state,msg);
                    }
                }
            }

            @Override
            public void onError(int state, String message) {
                if (callback!= null) callback.onError(state,message);
            }
        });
    }

    /**
     * Comments for a vote. auditSysUser is sent as decimal text (1 becomes "1"), isUp as "true" or
     * "false", and timestamp as decimal text; results come from the "array" key.
     */
    @Override
    public void getTvCommentList(String voteId, int auditSysUser,boolean isUp,long timestamp, final HttpCallback<List<CommentInfo>> callback) {
        Map<String, String> params = getBaseBaseParams();
        params.put("voteId", voteId);
        params.put("auditSysUser", String.valueOf(auditSysUser));
        params.put("isUp", String.valueOf(isUp));
        params.put("timestamp", String.valueOf(timestamp));
        apiGet("/voteComments/getNewComments", "LiveStudio",params, new ResponseCallback() {
            @Override
            public void onSuccess(int state, JSONObject data, String msg) {
                if (callback!= null) {
                    if (state==0){
                        try{
                            Type type=new TypeToken<List<CommentInfo>>(){}.getType();
                            List<CommentInfo> comments=sGson.fromJson(data.optString("array"),type);
                            callback.onSuccess(state,comments, msg);
                        }catch (Exception e){
                            e.printStackTrace();
                            callback.onError(-1, "");
                        }

                    }else {
                        callback.onError(state,msg);
                    }
                }
            }

            @Override
            public void onError(int state, String message) {
                if (callback!= null) callback.onError(state,message);
            }
        });
    }

    /**
     * The type argument is sent under the key "id", and the "array" key is parsed as IndexItem.
     */
    @Override
    public void getTvActivities(String type, final HttpCallback<List<IndexItem>> callback) {
        Map<String, String> params = getBaseBaseParams();
        params.put("id", type);
        apiGet("/watchTV/getWatchTVExtensionType", "getTvActivities",params, new ResponseCallback() {
            @Override
            public void onSuccess(int state, JSONObject data, String msg) {
                if (callback!= null) {
                    if (state==0){
                        try{
                            // This local Type named type shadows the String parameter of the same
                            // name inside the anonymous class. That is legal because the parameter
                            // is only read before the request is made.
                            Type type=new TypeToken<List<IndexItem>>(){}.getType();
                            List<IndexItem> items=sGson.fromJson(data.optString("array"),type);
                            callback.onSuccess(state, items, msg);
                        }catch (Exception e){
                            e.printStackTrace();
                            callback.onError(-1, "");
                        }

                    }else {
                        callback.onError(state,msg);
                    }
                }
            }

            @Override
            public void onError(int state, String message) {
                if (callback!= null) callback.onError(state,message);
            }
        });
    }




    /**
     * Loads started live accounts from /liveStudio/liveStartList and reports them with a flag that
     * is true only when the list has at least one entry.
     */
    @Override
    public void getLiveIng(final ArticleModel.PromoItemDataCallback callback) {
        Map<String, String> params = getBaseBaseParams();
        apiGet("/liveStudio/liveStartList", "/liveStudio/liveStartList",params, new ResponseCallback() {
            @Override
            public void onSuccess(int state, JSONObject data, String msg) {
                if (callback!= null) {
                    if (state==0){
                        try{
                            Type type=new TypeToken<List<LiveAcountVo>>(){}.getType();
                            List<LiveAcountVo> liveAcountVos=sGson.fromJson(data.optString("array"),type);
                            // An empty array gives an empty list and a false flag. If "array" is
                            // missing, Gson returns null, size() throws NullPointerException, and
                            // the catch turns that into onError(-1, "").
                            callback.onSuccess(liveAcountVos, liveAcountVos.size()>0, msg);
                        }catch (Exception e){
                            e.printStackTrace();
                            callback.onError(-1, "");
                        }

                    }else {
                        callback.onError(state,msg);
                    }
                }
            }

            @Override
            public void onError(int state, String message) {
                if (callback!= null) callback.onError(state,message);
            }
        });
    }
}
