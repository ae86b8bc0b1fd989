/*
 * Volley request that sends and receives AES-encrypted JSON and produces a ResponseData. getParams
 * turns the parameters into JSON, encrypts it with the stored access token and posts it as the
 * single form field named by CIPHER_DATA. parseNetworkResponse reads that same field from the
 * reply and decrypts it with the token again. getHeaders adds a timestamp and the token encrypted
 * under that timestamp, and refuses to build headers when no user is logged in. The token is read
 * from CommonPreference at each step, so it has to be the same when sending and when parsing.
 */
package com.dalvetor.project.model.http;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;
import com.dalvetor.project.model.CommonPreference;
import com.dalvetor.project.model.api.impl.BaseHttpApi;
import com.dalvetor.project.model.interactors.impl.MasterManager;
import com.dalvetor.project.model.manager.config.ServerUrlConfig;
import com.dalvetor.project.model.utils.common.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class V2SecurityRequest extends Request<ResponseData> {

    /**
     * The value of this header is the offset-adjusted timestamp; its digits after the first three
     * become the key for Security_Token.
     */
    public static final String SECURITY_KEY = "Security_Key";
    public static final String SECURITY_TOKEN = "Security_Token";
    public static final String ACCEPT = "Accept";
    /**
     * Name of both the request form field and the response JSON field that carry the Base64
     * ciphertext.
     */
    public static final String CIPHER_DATA = "data";

    private Response.Listener mListener;
    private Map mHeader;
    /**
     * Always a TreeMap when set by the params constructor, so entries iterate in key order.
     */
    private Map<String, String> params;

    public V2SecurityRequest(int method, String url, Response.Listener<ResponseData> listener,
                             Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    public V2SecurityRequest(Map<String, String> params, String url, Response.Listener<ResponseData> listener,
                             Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.mListener = listener;
        // An existing TreeMap is kept as given, so later changes by the caller show up in the
        // request; any other map is copied.
        if (params instanceof TreeMap) {
            this.params = params;
        } else {
            this.params = new TreeMap<String, String>(params);
        }
        // Zero retries: the request is tried once, with ServerUrlConfig.TIME_OUT as its timeout.
        setRetryPolicy(new DefaultRetryPolicy(ServerUrlConfig.TIME_OUT, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    public V2SecurityRequest(String url, Response.ErrorListener errorListener) {
        super(url, errorListener);

    }

    @Override
    protected Response<ResponseData> parseNetworkResponse(final NetworkResponse response) {

        try {
            String jsonString = new String(response.data, "utf-8");
            JSONObject jsonObject = new JSONObject(jsonString);
            String content = jsonObject.optString(CIPHER_DATA);
            LogUtil.d("V2SecurityRequest", "content 密文 " + content);
            // 解密响应数据
            String accessToken = null;
            // Any decryption failure, including a missing token or a token under 10 characters, is
            // reported as AuthFailureError rather than ParseError.
            try {
                accessToken = CommonPreference.getAccessToken();
                content = AesUtil.decrypt(content, accessToken);
            } catch (Exception e) {
                e.printStackTrace();
                return Response.error(new AuthFailureError());
            }
            LogUtil.d("V2SecurityRequest", "content 明文 " + content);

            // The decrypted text must itself be a JSON object; a JSONException here becomes a
            // ParseError.
            JSONObject retObj = new JSONObject(content);
            ResponseData data = ResponseData.create(retObj);
            return Response.success(data,
                    HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            e.printStackTrace();
            return Response.error(new ParseError(e));
        }
    }


    @Override
    public Map<String, String> getParams() {
        final String accessToken = CommonPreference.getAccessToken();
        JSONObject jsonObject = new JSONObject(params);
        Map<String, String> map = new HashMap();
        try {
            String data = jsonObject.toString();
            LogUtil.d("app", "getParams() called with:data " + data);
            data = AesUtil.encrypt(data, accessToken);
            LogUtil.d("app", "getParams() called with:data " + data);
            map.put(CIPHER_DATA, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    @Override
    protected void deliverResponse(ResponseData response) {
        mListener.onResponse(response);
    }

    /**
     * Passing some request headers     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Headers are built once and cached, so later calls such as retries reuse the same
        // timestamp and skip the login check.
        if (mHeader == null) {
            if (!MasterManager.getInteractor().isLogin()) {
                throw new AuthFailureError();
            }
            String accessToken = CommonPreference.getAccessToken();
            long timestamp = System.currentTimeMillis() + BaseHttpApi.getOffsetTime();
            String timestampStr = String.valueOf(timestamp);
            Map<String, String> map = new HashMap<String, String>();
            map.put(ACCEPT, "application/json; charset=UTF-8");
            map.put(SECURITY_KEY, timestampStr);
            try {
                // The access token is encrypted with the timestamp minus its first three digits. A
                // 13-digit value such as 1234567890123 leaves 4567890123, exactly 10 characters,
                // which AesUtil pads with SEED to 24.
                map.put(SECURITY_TOKEN, com.dalvetor.project.model.http.AesUtil.encrypt(accessToken, timestampStr.substring(3)));
            } catch (Exception e) {
                throw new AuthFailureError("");
            }
            map.put("User-Agent", System.getProperty("http.agent") + BaseHttpApi.getUserAgentExtra());

            map.put("referer", ServerUrlConfig.BASE_SERVER_URL);
            mHeader = map;
        }
        return mHeader;
    }

    @Override
    public String getBodyContentType() {
        // Matches the form encoding Volley uses for the getParams body, with the charset from
        // getParamsEncoding.
        return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
    }
}
