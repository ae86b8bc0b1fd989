/*
 * Volley request that sends either a plain GET or a form POST with API headers. It parses the raw
 * UTF-8 reply into ResponseData and hands it to the listener. Any decoding or JSON failure becomes
 * a ParseError on the error listener, which ResponseData.createError maps to code -1. Each request
 * is sent once, with no retry and no response caching.
 */
package com.dalvetor.project.model.http;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.dalvetor.project.model.api.impl.BaseHttpApi;
import com.dalvetor.project.model.manager.config.ServerUrlConfig;
import com.dalvetor.project.model.utils.common.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Plain (unsigned) API request. GET when no body is given; POST sends the prebuilt
 * form-encoded body. The reply is parsed into the {code,message,result} envelope.
 */
public class V2Request extends Request<ResponseData> {

    /**
     * Matches the body that getBody sends, which must already be URL-encoded by the caller.
     */
    private static final String FORM_CONTENT_TYPE = "application/x-www-form-urlencoded; charset=UTF-8";

    private final Response.Listener<ResponseData> mListener;
    private final String mBody;

    public V2Request(String url, String body, Response.Listener<ResponseData> listener,
                     Response.ErrorListener errorListener) {
        // Whether a body is present picks the method: null gives GET with no body, and any
        // non-null string (even "") gives POST.
        this(body == null ? Method.GET : Method.POST, url, body, listener, errorListener);
    }

    public V2Request(int method, String url, String body, Response.Listener<ResponseData> listener,
                     Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
        mBody = body;
        setShouldCache(false);
        // Zero retries means one attempt only; a timeout after ServerUrlConfig.TIME_OUT
        // milliseconds surfaces as TimeoutError, which maps to -1002.
        setRetryPolicy(new DefaultRetryPolicy(ServerUrlConfig.TIME_OUT, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    protected Response<ResponseData> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset is fixed to UTF-8 whatever the response headers say.
            String json = new String(response.data, "utf-8");
            LogUtil.d("V2Request", getUrl() + " -> " + json);
            // new JSONObject throws on a non-object body such as an HTML error page, and the catch
            // below turns that into a ParseError.
            ResponseData data = ResponseData.create(new JSONObject(json));
            return Response.success(data, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(ResponseData response) {
        // A null listener is allowed; the parsed response is then dropped.
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json; charset=UTF-8");
        // The platform http.agent property is extended with the app-specific suffix from
        // BaseHttpApi.
        headers.put("User-Agent", System.getProperty("http.agent") + BaseHttpApi.getUserAgentExtra());
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return FORM_CONTENT_TYPE;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // GET requests return no body at all.
        if (mBody == null) {
            return null;
        }
        try {
            return mBody.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Falls back to the platform default charset only if UTF-8 is unavailable.
            return mBody.getBytes();
        }
    }
}
