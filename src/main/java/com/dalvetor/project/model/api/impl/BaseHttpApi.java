/*
 * Builds and queues the Volley requests used by the API classes: plain GETs with query strings,
 * form-encoded POSTs, raw-string GETs, and signed "secret" POSTs. Signed calls share static state:
 * a FIFO queue of pending calls and a flag that lets only one access-token fetch run at a time.
 * The path runs authPost → queue → runAuthRequest, which either fetches a token (getAccessToken
 * re-enters runAuthRequest on success) or drains the queue through authRequest → addSignature →
 * httpSecretPost. A 2003 reply clears the stored token and re-queues the call. Every JSON reply
 * passes through handlerResponse, which maps code 0 to onSuccess and any other code to onError.
 */
package com.dalvetor.project.model.api.impl;

import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.dalvetor.project.main.AppManager;
import com.dalvetor.project.main.DalveTorApplication;
import com.dalvetor.project.model.CommonPreference;
import com.dalvetor.project.model.api.HttpApi;
import com.dalvetor.project.model.http.RequestManager;
import com.dalvetor.project.model.http.ResponseCallback;
import com.dalvetor.project.model.http.ResponseData;
import com.dalvetor.project.model.http.V2Request;
import com.dalvetor.project.model.http.V2SecurityRequest;
import com.dalvetor.project.model.interactors.MasterInteractor;
import com.dalvetor.project.model.interactors.impl.MasterManager;
import com.dalvetor.project.model.manager.HttpJsonObjectRequest;
import com.dalvetor.project.model.manager.config.ServerUrlConfig;
import com.dalvetor.project.model.utils.common.AppUtil;
import com.dalvetor.project.model.utils.common.LogUtil;
import com.dalvetor.project.model.utils.common.MD5Util;
import com.dalvetor.project.model.utils.http.HttpProxy;

import java.net.URLEncoder;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.LinkedBlockingDeque;

import org.json.JSONObject;

/**
 * 目前实现了HTTP API 供外部调用。
 */
public abstract class BaseHttpApi implements HttpApi {

    /**
     * Single Gson shared by all subclasses and handed out through getGson.
     */
    protected static Gson sGson = new Gson();
    //服务器当前时间与本地的时间差
    protected static long offsetTime = 0;
    //是否正在加载accesstoken
    protected static boolean accessTokenLoading = false;
    /**
     * Static, so every instance shares one queue of pending signed calls; they are served in
     * arrival order.
     */
    protected static Queue<RequestCache> requestCaches = new LinkedBlockingDeque<RequestCache>();

    protected BaseHttpApi() {
    }

    public static long getOffsetTime() {
        return offsetTime;
    }

    public static Gson getGson() {
        return sGson;
    }

    //无论什么情况，userName　 userId都要传，没有则传空。
    public Map<String, String> getBaseBaseParams() {

        // A logged-out user still gets both keys, with empty strings as values, because the server
        // expects them on every request.
        MasterInteractor interactor = MasterManager.getInteractor();
        String userId = "";
        String userName = "";
        if (interactor.isLogin()) {
            userId = interactor.getUserId();
            userName = interactor.getUsername();
        }
        String deviceToken = AppUtil.getClientId();
        // TreeMap sorts the keys, so query strings and signature input come out in a fixed order:
        // deviceToken, platform, userId, username, version ("userId" sorts before "username"
        // because 'I' < 'n').
        Map<String, String> params = new TreeMap<String, String>();
        params.put("username", userName);
        params.put("userId", userId);
        // Platform is always sent as "0".
        params.put("platform", String.valueOf(0));
        params.put("deviceToken", deviceToken);
        params.put("version", AppUtil.getVersionCode(DalveTorApplication.getApplication()) + "");
        return params;
    }

    public static String getUserAgentExtra() {
        // Produces a string with a leading space, e.g. " v2ggapp(<appInfo>)".
        return String.format(" v2ggapp(%s)", MasterManager.getInteractor().getAppInfo());
    }




    /**
     * volley http GET 请求
     *
     * @param url              api的地址前缀。
     * @param tag              请求的tag，可用来取消请求。
     * @param params           请求参数
     * @param responseCallback 回调接口
     */
    public void httpGet(final String url, final String tag,
                        final Map<String, String> params, final HttpJsonObjectRequest.IOnDataReceiveMessageCallback responseCallback) {
        String urlParams = "";
        StringBuilder sb = new StringBuilder("");
        sb.append(url);
        // params must be non-null, because size() is called without a check, unlike in the
        // ResponseCallback overload.
        if (params.size() > 0) {
            sb.append("?");
        }
        for (String key : params.keySet()) {
            sb.append(key);
            sb.append("=");
            // The single-argument URLEncoder.encode does form encoding in the platform default
            // charset, so "x y" becomes "x+y".
            sb.append(URLEncoder.encode(params.get(key)));
            sb.append("&");
        }
        urlParams = sb.toString();
        if (urlParams.length() > 0 && urlParams.endsWith("&")) {
            urlParams = urlParams.substring(0, urlParams.length() - 1);
        }
        LogUtil.d("APP", "  requestUrl: " + urlParams);
        HttpJsonObjectRequest request = HttpJsonObjectRequest.createGetJsonRequest(tag, urlParams, null, responseCallback);
        RequestManager.addRequest(request);
    }

    /**
     * volley http POST 请求
     *
     * @param url              api的地址前缀。
     * @param tag              请求的tag，可用来取消请求。
     * @param params           请求post参数
     * @param responseCallback 回调接口
     */
    public void httpPost(final String url, final String tag,
                         final Map<String, String> params, final HttpJsonObjectRequest.IOnDataReceiveMessageCallback responseCallback) {
        HttpJsonObjectRequest request = HttpJsonObjectRequest.createJsonObjectHttpRequest(tag, Request.Method.POST, url, params, responseCallback);
        RequestManager.addRequest(request);
    }

    /**
     * Mutates the caller's map in place, so the same map is then posted with random and signature
     * added.
     */
    public void addSignature(Map<String, String> params, String AccessToken) {

        params.put("accessToken", AccessToken);
        // Random value in [0, 100000), so that repeated calls with the same parameters get
        // different signatures.
        String t = "" + ((int) (Math.random() * 100000));
        params.put("random", t);
        // An earlier signature must come out before hashing, otherwise it would feed into the new
        // one; this lets re-queued maps be signed again.
        if (params.containsKey("signature")) {
            params.remove("signature");
        }
        //获取签名信息
        String signature = MD5Util.getMd5Token(params);
        params.put("signature", signature);
        // The token goes into the signature input but is removed afterwards, so it is never sent.
        if (params.containsKey("accessToken")) {
            params.remove("accessToken");
        }
    }

    /**
     * @param url              Volley　GET 请求。
     * @param tag              请求的tag，可用来取消请求。
     * @param params           请求参数
     * @param responseCallback 回调接口
     */
    public void httpGet(final String url, String tag, final Map<String, String> params, final ResponseCallback responseCallback) {
        String urlParams = "";
        StringBuilder sb = new StringBuilder("");
        sb.append(url);
        // Unlike the other overload, null params are allowed and give the bare url.
        if (params != null) {
            if (params.size() > 0) {
                sb.append("?");
            }
            Set<String> set = params.keySet();
            for (String key : set) {
                sb.append(key);
                sb.append("=");
                try {
                    // A null value makes URLEncoder.encode throw; the exception is caught, so that
                    // pair goes out as "key=" with an empty value.
                    sb.append(URLEncoder.encode(params.get(key)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sb.append("&");
            }
        }
        // The trailing '&' is kept here: {a=1} gives "url?a=1&".
        urlParams = sb.toString();
        LogUtil.eTJ("requestUrl:" + urlParams);
        final V2Request request = new V2Request(
                urlParams,
                null,
                new Response.Listener<ResponseData>() {
                    @Override
                    public void onResponse(ResponseData response) {
                        handlerResponse(response, responseCallback);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The callback may be null; network errors are then only printed.
                        if (responseCallback != null) {
                            responseCallback.onError(ResponseData.createError(error), ResponseData.createTipStringByError(error, DalveTorApplication.getsIntance()));
                        }
                        error.printStackTrace();
                    }
                }

        );

        RequestManager.addRequest(request, tag);
    }

    public void apiGet(String api, String tag, Map<String, String> params, ResponseCallback responseCallback) {
        // api must be a relative path such as "/user/login", because SERVER_URL is prepended.
        String url = ServerUrlConfig.SERVER_URL + api;
        httpGet(url, tag, params, responseCallback);
    }

    public void apiPost(String api, String tag, Map<String, String> params, ResponseCallback responseCallback) {
        String url = ServerUrlConfig.SERVER_URL + api;
        // Resolves to the ResponseCallback httpPost overload, which builds a form-encoded body.
        httpPost(url, tag, params, responseCallback);
    }

    /**
     * 验签请求，未登录时直接回调错误；请求先缓存，取得有效的accessToken后再签名发送。
     * @param api              api地址
     * @param tag              请求tag
     * @param params           参数
     * @param callback         回调接口
     */
    public void authPost( final String api, final String tag, final Map<String, String> params, final ResponseCallback callback) {
        // Fails at once with 202 and queues nothing when logged out; callback must be non-null
        // here, because it is called without a check.
        if (!MasterManager.getInteractor().isLogin()) {
            callback.onError(202, "用户未登录！");
            return;
        }
        requestCaches.add(new RequestCache(api,tag,params,callback));
        // Even with a valid token, this call drains the entire queue, including calls queued
        // earlier.
        runAuthRequest();
    }

    /**
     * 用于请求返回不是json的情况,在需要请求的地方调用判断成功与失败进行处理。
     *
     * @param url  路径
     * @param prms param
     * @param cb   callback
     */
    public void stringGet(String url, Map<String, String> prms, final ResponseCallback cb) {
        // Builds the query string as httpGet does, including the trailing '&', but skips
        // handlerResponse, so server codes are never checked.
        String urlParams = "";
        StringBuilder sb = new StringBuilder("");
        sb.append(url);
        if (prms != null) {
            if (prms.size() > 0) {
                sb.append("?");
            }
            Set<String> set = prms.keySet();
            for (String key : set) {
                sb.append(key);
                sb.append("=");
                try {
                    sb.append(URLEncoder.encode(prms.get(key)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sb.append("&");
            }
        }
        urlParams = sb.toString();
        StringRequest request = new StringRequest(urlParams, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Success is always reported as code 0 with a null JSON object, and the raw body
                // goes in the message argument.
                cb.onSuccess(0, null, response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                cb.onError(ResponseData.createError(error), null);
            }
        });

        // Registered under url instead of a caller tag, so it can only be cancelled by its url.
        RequestManager.addRequest(request, url);
    }

    private void getAccessToken() {
        // A fetch is already running; the pending calls are sent when that fetch ends.
        if (accessTokenLoading) {
            return;
        }
        accessTokenLoading = true;
        ResponseCallback requestCallback = new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject obj, String msg) {
                if (code == 2001){
                    MasterManager.getInteractor().cleanMaster();
                    Toast.makeText(DalveTorApplication.getsIntance(),"登录已过期,请重新登录", Toast.LENGTH_LONG).show();
                    authError(2001,msg);
                    return;
                }
                // Reads "accessToken" from the result object of a code-0 reply.
                String token = obj.optString("accessToken");
                // Cleared before runAuthRequest, so that if the stored token is judged ineffective
                // a new fetch can start.
                accessTokenLoading = false;
                if (!TextUtils.isEmpty(token)) {
                    CommonPreference.putAccessToken(token);
                    runAuthRequest();
                }else {
                    // An empty token fails every queued call with 2001.
                    authError(2001,"认证失败！");
                }
            }

            @Override
            public void onError(int code, String msg) {
                accessTokenLoading = false;
                // Passes the request error code on to every queued call.
                authError(code,msg);
            }
        };
        // Unsigned GET carrying only the base params; it goes through handlerResponse like any
        // other GET.
        apiGet("/user/accessToken", "authRequest", getBaseBaseParams(), requestCallback);
    }

    private void authRequest(final String api, final String tag, final Map<String, String> params, final String accessToken, final ResponseCallback callback) {
        LogUtil.d("auth", "authPost:  authRequest  start " + api);
        // Checked again because the user may have logged out while the call waited in the queue;
        // such a call fails with -1.
        if (!MasterManager.getInteractor().isLogin()) {
            callback.onError(-1,"Logged out");
            return;
        }
        addSignature(params, accessToken);
        httpSecretPost(api,tag,params,callback);
    }

    private void runAuthRequest() {
        String token = CommonPreference.getAccessToken();
        // A missing or expired token starts a fetch instead; the queued calls stay put until that
        // fetch calls back.
        if (TextUtils.isEmpty(token) || !CommonPreference.isEffectiveToken()) {
            getAccessToken();
        } else {
            // Every queued call is signed separately with the same token, so each one gets its own
            // random value.
            while (!requestCaches.isEmpty()) {
                RequestCache poll = requestCaches.poll();
                authRequest(poll.url, poll.tag, poll.params, token, poll.callback);
            }
        }
    }

    private void authError(int code, String msg) {
        // Empties the queue, failing every pending call with the same code and message.
        while (!requestCaches.isEmpty()) {
            RequestCache poll = requestCaches.poll();
            poll.callback.onError(code, msg);
        }
    }

    /**
     * volley http POST 请求
     *
     * @param api_url 请求的完整地址。
     * @param tag     请求的tag，可用来取消请求。
     */
    public void httpPost(final String api_url, final String tag, final Map<String, String> params, final ResponseCallback responseCallback) {
        StringBuilder builder = new StringBuilder("");
        // params must be non-null. The body keeps a trailing '&': {a=1,b=2} gives "a=1&b=2&".
        for (String key : params.keySet()) {
            builder.append(key);
            builder.append("=");
            builder.append(URLEncoder.encode(params.get(key)));
            builder.append("&");
        }

        final V2Request request = new V2Request(
                Request.Method.POST,
                api_url,
                builder.toString(),
                new Response.Listener<ResponseData>() {
                    @Override
                    public void onResponse(ResponseData response) {
                        handlerResponse(response, responseCallback);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (responseCallback != null) {
                            responseCallback.onError(ResponseData.createError(error), ResponseData.createTipStringByError(error, DalveTorApplication.getsIntance()));
                        }
                        error.printStackTrace();
                    }
                });
        RequestManager.addRequest(request, tag);

    }

    public void httpSecretPost(final String api, final String tag, final Map<String, String> params, final ResponseCallback callback) {
        // The already-signed map goes to V2SecurityRequest, and SERVER_URL is prepended to api.
        final V2SecurityRequest request = new V2SecurityRequest(params, ServerUrlConfig.SERVER_URL + api,
                new Response.Listener<ResponseData>() {
                    @Override
                    public void onResponse(ResponseData response) {
                        // On 2003 the stored token is emptied, so runAuthRequest has to fetch a
                        // new one before this call is signed again with a fresh random value.
                        if (response.getCode() == 2003){
                            CommonPreference.putAccessToken("");
                            params.remove("signature");
                            requestCaches.add(new RequestCache(api,tag,params,callback));
                            runAuthRequest();
                        }else {
                            handlerResponse(response,callback);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    callback.onError(ResponseData.createError(error), ResponseData.createTipStringByError(error, DalveTorApplication.getsIntance()));
                }
                error.printStackTrace();
            }
        });
        RequestManager.addRequest(request, tag);
    }

    private void handlerResponse(ResponseData response, final ResponseCallback callback) {
        // With a null callback nothing happens at all, including the user cleanup and the forced
        // upgrade below.
        if (callback != null) {
            // The stored user is cleared on 2001 or 202, and the caller still gets onError with
            // that code.
            if(response.getCode() == 2001 || response.getCode() == 202){
                if (LogUtil.isDebug){
                    Toast.makeText(DalveTorApplication.getsIntance(),"验证用户失败,清空用户数据", Toast.LENGTH_LONG).show();
                }
                MasterManager.getInteractor().cleanMaster();
            }
            // A forced upgrade is started, and the caller still gets onError, since 2002 is not 0.
            if (response.getCode() == 2002) {
                //服务器要求强制升级
                AppManager.getAppManager().forceUpgrade();
            }
            if (response.getCode() == 0) {
                // Runs before the caller's onSuccess on every code-0 reply.
                MasterManager.getInteractor().checkArcaneTask();
                callback.onSuccess(response.getCode(), response.getResult(), response.getMsg());
            } else {
                callback.onError(response.getCode(), response.getMsg());
            }
        }
    }

    public static void cleanSecReq(){
        // Drops pending signed calls without notifying their callbacks, unlike authError.
        requestCaches.clear();
    }

    /**
     * 取消请求。
     *
     * @param tag request的tag。
     */
    @Override
    public void clearRequest(String tag) {
        HttpProxy.removeRequestTask(tag);
    }

    /**
     * Inner class holding one pending signed call. params is the caller's own map, which
     * addSignature later changes.
     */
    class RequestCache{
        String url;
        String tag;
        Map<String, String> params;
        ResponseCallback callback;

        public RequestCache(String url, String tag, Map<String, String> params, ResponseCallback callback) {
            this.url = url;
            this.tag = tag;
            this.params = params;
            this.callback = callback;
        }
    }

    public static boolean isNetError(int code) {
        // Only timeout and no-connection codes count; a server error code returns false.
        if (code == ResponseData.CODE_TIMEOUT || code == ResponseData.CODE_NO_CONNECTION) {
            return true;
        }
        return false;
    }
}
