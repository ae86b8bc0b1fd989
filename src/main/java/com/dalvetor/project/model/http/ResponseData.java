/*
 * Normalizes both kinds of reply into one code/message/result form. create() turns a parsed server
 * body into a ResponseData, createError() maps a Volley error class to a client-side code, and
 * createTipStringByError() turns that code into a Chinese tip for the user. Together they give
 * callers one shape to branch on, whether the request reached the server or failed in transport.
 */
package com.dalvetor.project.model.http;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The server envelope {"code":int,"message":str,"result":obj}. A result that is an array is
 * wrapped as {"array":[...]}, a scalar as {"result":value}, so callers always get an object.
 */
public class ResponseData {

    /**
     * These client codes are negative and are produced only by create() and createError(); the tip
     * switch below relies on their values.
     */
    public static final int CODE_PARSE_ERROR = -1;
    public static final int CODE_NO_CONNECTION = -1001;
    public static final int CODE_TIMEOUT = -1002;
    public static final int CODE_AUTH_FAILURE = -1003;
    public static final int CODE_SERVER_ERROR = -1004;

    private int code;
    private String msg;
    private JSONObject result;

    public ResponseData() {
    }

    public ResponseData(int code, String msg, JSONObject result) {
        this.code = code;
        this.msg = msg;
        this.result = result;
    }

    /**
     * A null json yields code -1 with an empty message and a null result; every non-null input
     * yields a non-null result object.
     */
    public static ResponseData create(JSONObject json) {
        ResponseData data = new ResponseData();
        if (json == null) {
            data.code = CODE_PARSE_ERROR;
            data.msg = "";
            return data;
        }
        // A body without a numeric "code" is treated as a parse error (-1) rather than as success.
        data.code = json.optInt("code", CODE_PARSE_ERROR);
        // The message is read from "message" first, then from "msg", and defaults to "" so msg is
        // never null for a non-null body.
        String message = json.optString("message", null);
        if (message == null) {
            message = json.optString("msg", "");
        }
        data.msg = message;
        // Example: {"code":0,"result":[1,2]} yields result {"array":[1,2]}, {"result":5} yields
        // {"result":5}, and a missing result or a JSON null yields {}.
        Object result = json.opt("result");
        try {
            if (result instanceof JSONObject) {
                data.result = (JSONObject) result;
            } else if (result instanceof JSONArray) {
                JSONObject wrap = new JSONObject();
                wrap.put("array", result);
                data.result = wrap;
            } else if (result != null && result != JSONObject.NULL) {
                JSONObject wrap = new JSONObject();
                wrap.put("result", result);
                data.result = wrap;
            } else {
                data.result = new JSONObject();
            }
        } catch (Exception e) {
            data.result = new JSONObject();
        }
        return data;
    }

    /**
     * Maps a transport error to a client-side code: -1001 no connection, -1002 timeout.
     */
    public static int createError(VolleyError error) {
        // UpgradeError is tested first and mapped to 2002, which the tip switch answers with the
        // upgrade message.
        if (error instanceof UpgradeError) {
            return 2002;
        }
        if (error instanceof TimeoutError) {
            return CODE_TIMEOUT;
        }
        // NoConnectionError is a subclass of NetworkError in Volley, so both collapse into -1001.
        if (error instanceof NoConnectionError || error instanceof NetworkError) {
            return CODE_NO_CONNECTION;
        }
        if (error instanceof AuthFailureError) {
            return CODE_AUTH_FAILURE;
        }
        if (error instanceof ParseError) {
            return CODE_PARSE_ERROR;
        }
        if (error instanceof ServerError) {
            return CODE_SERVER_ERROR;
        }
        // Any other error that carries no HTTP response at all is treated as a lost connection; an
        // error that does carry a response, or a null error, falls through to -1004.
        if (error != null && error.networkResponse == null) {
            return CODE_NO_CONNECTION;
        }
        return CODE_SERVER_ERROR;
    }

    public static String createTipStringByError(VolleyError error, Context context) {
        int code = createError(error);
        // Every code not listed here, including -1004 and any code outside the set, gets the
        // generic server-busy tip.
        switch (code) {
            case CODE_TIMEOUT:
                return "网络连接超时，请稍后重试";
            case CODE_NO_CONNECTION:
                return "网络连接失败，请检查网络";
            case CODE_AUTH_FAILURE:
                return "认证失败！";
            case CODE_PARSE_ERROR:
                return "数据解析错误";
            case 2002:
                return "请升级到最新版本";
            default:
                return "服务器繁忙，请稍后重试";
        }
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public JSONObject getResult() {
        return result;
    }

    public void setResult(JSONObject result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "ResponseData{code=" + code + ", msg=" + msg + ", result=" + result + "}";
    }
}
