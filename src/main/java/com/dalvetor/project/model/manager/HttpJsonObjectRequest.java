/*
 * Builds Volley requests whose JSON body is parsed into a ResponseData and handed to an
 * IOnDataReceiveMessageCallback. Transport failures arrive through the error listener set in the
 * constructor. Parsed answers arrive through deliverResponse, which sends code 0 to onSuccess and
 * every other code to onError. The two static factories differ only in whether the HTTP method is
 * fixed to GET. Both attach an optional tag, which Volley can use to cancel the request.
 */
package com.dalvetor.project.model.manager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.dalvetor.project.model.http.ResponseCallback;
import com.dalvetor.project.model.http.ResponseData;
import com.dalvetor.project.model.manager.config.ServerUrlConfig;

import java.util.Map;

import org.json.JSONObject;

/**
 * Volley request answering the {code,message,result} envelope to an
 * IOnDataReceiveMessageCallback. GET carries its query in the URL; POST sends form params.
 */
public class HttpJsonObjectRequest extends Request<ResponseData> {

    private final IOnDataReceiveMessageCallback mCallback;
    private final Map<String, String> mParams;

    private HttpJsonObjectRequest(int method, String url, Map<String, String> params,
                                  final IOnDataReceiveMessageCallback callback) {
        // Runs for network errors, timeouts and the ParseError produced in parseNetworkResponse.
        // The callback gets the code and the tip text that ResponseData derives from the
        // VolleyError.
        super(method, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    callback.onError(ResponseData.createError(error), ResponseData.createTipStringByError(error, null));
                }
            }
        });
        mCallback = callback;
        mParams = params;
        // Each request goes to the network, because responses are not stored in Volley's cache.
        setShouldCache(false);
        // Zero retries, so a timeout after ServerUrlConfig.TIME_OUT milliseconds goes straight to
        // the error listener instead of resending the request.
        setRetryPolicy(new DefaultRetryPolicy(ServerUrlConfig.TIME_OUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    public static HttpJsonObjectRequest createGetJsonRequest(String tag, String url, Map<String, String> params,
                                                             IOnDataReceiveMessageCallback callback) {
        HttpJsonObjectRequest request = new HttpJsonObjectRequest(Method.GET, url, params, callback);
        if (tag != null) {
            request.setTag(tag);
        }
        return request;
    }

    public static HttpJsonObjectRequest createJsonObjectHttpRequest(String tag, int method, String url,
                                                                    Map<String, String> params,
                                                                    IOnDataReceiveMessageCallback callback) {
        HttpJsonObjectRequest request = new HttpJsonObjectRequest(method, url, params, callback);
        if (tag != null) {
            request.setTag(tag);
        }
        return request;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Volley reads these as the form body for methods that carry one. A null map means no body
        // params.
        return mParams;
    }

    @Override
    protected Response<ResponseData> parseNetworkResponse(NetworkResponse response) {
        try {
            // The body is always decoded as UTF-8, whatever charset the response headers declare.
            String json = new String(response.data, "utf-8");
            return Response.success(ResponseData.create(new JSONObject(json)),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Bad encoding, invalid JSON or a failure in ResponseData.create all become a
            // ParseError, which Volley routes to the error listener built in the constructor.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(ResponseData response) {
        if (mCallback == null) {
            return;
        }
        // Only code 0 counts as success. A well-formed envelope with, for example, code 1001 goes
        // to onError with the server's message.
        if (response.getCode() == 0) {
            mCallback.onSuccess(response.getCode(), response.getResult(), response.getMsg());
        } else {
            mCallback.onError(response.getCode(), response.getMsg());
        }
    }

    /**
     * Same shape as ResponseCallback, so a ResponseCallback can be passed where this is expected.
     */
    public interface IOnDataReceiveMessageCallback extends ResponseCallback {
    }
}
