/*
 * Builds anonymous ResponseCallback adapters that turn the request layer's code, result object and
 * message into HttpCallback calls. list and object decode with the shared Gson, raw hands over the
 * JSON object, and message hands over the text. Each adapter returns silently when its callback is
 * null, sends a non-zero code to onError with the same code, and substitutes an empty string for a
 * null message.
 */
package com.dalvetor.project.model.api.impl;

import com.google.gson.Gson;
import com.dalvetor.project.model.api.HttpCallback;
import com.dalvetor.project.model.http.ResponseCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ResponseCallbacks shared by the impls that map the envelope's result to typed data. Only code 0
 * is a success; any other code and transport errors go to HttpCallback.onError. The message is
 * passed on as the first extra on success.
 */
final class ApiResults {

    private ApiResults() {
    }

    private static Gson gson() {
        return BaseHttpApi.getGson();
    }

    private static String msgOf(String msg) {
        return msg != null ? msg : "";
    }

    /** The list under "array", or else the first array value of the result (empty if none). */
    static JSONArray arrayOf(JSONObject result, String key) {
        if (result == null) {
            return new JSONArray();
        }
        // A null key means "array"; only in that case does the search fall back to the first
        // array-valued entry in the result's key order.
        JSONArray array = result.optJSONArray(key != null ? key : "array");
        if (array == null && key == null) {
            Iterator<String> keys = result.keys();
            while (keys.hasNext()) {
                // E.g. {"count":3,"items":[...]} with no "array" key yields items; with no array
                // anywhere the result is an empty array.
                array = result.optJSONArray(keys.next());
                if (array != null) {
                    break;
                }
            }
        }
        return array != null ? array : new JSONArray();
    }

    /** Parses the list under key ("array" when null) into elements of type elementType. */
    static <T> ResponseCallback list(final String key, final Type listType, final HttpCallback<List<T>> callback) {
        return new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject result, String msg) {
                if (callback == null) {
                    return;
                }
                if (code != 0) {
                    // Non-zero codes skip parsing entirely, even when a result object is present.
                    callback.onError(code, msgOf(msg));
                    return;
                }
                List<T> list;
                try {
                    // The array is re-serialised to text so Gson can decode it with the caller's
                    // listType, which must describe a List of T.
                    list = gson().fromJson(arrayOf(result, key).toString(), listType);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A decoding failure is reported as code -1 while keeping the server's
                    // message.
                    callback.onError(-1, msgOf(msg));
                    return;
                }
                // A null from Gson becomes an empty list, so success always carries a non-null
                // list.
                callback.onSuccess(code, list != null ? list : new ArrayList<T>(), msgOf(msg));
            }

            @Override
            public void onError(int code, String msg) {
                if (callback != null) {
                    callback.onError(code, msgOf(msg));
                }
            }
        };
    }

    /** Parses the whole result (or its object under key) as clazz. A missing result is an error. */
    static <T> ResponseCallback object(final String key, final Class<T> clazz, final HttpCallback<T> callback,
                                       final boolean rawTextExtra) {
        return new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject result, String msg) {
                if (callback == null) {
                    return;
                }
                if (code != 0) {
                    callback.onError(code, msgOf(msg));
                    return;
                }
                JSONObject json = result;
                // The key is used only when it names an object; a missing or non-object key falls
                // back to the whole result, e.g. key "user" with {"id":1} decodes {"id":1} itself.
                if (key != null && result != null && result.optJSONObject(key) != null) {
                    json = result.optJSONObject(key);
                }
                // A null result with code 0 is reported as error -1 because there is nothing to
                // decode.
                if (json == null) {
                    callback.onError(-1, msgOf(msg));
                    return;
                }
                T data;
                try {
                    data = gson().fromJson(json.toString(), clazz);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError(-1, msgOf(msg));
                    return;
                }
                // With rawTextExtra the third argument is the decoded JSON's text instead of the
                // server message.
                if (rawTextExtra) {
                    callback.onSuccess(code, data, json.toString());
                } else {
                    callback.onSuccess(code, data, msgOf(msg));
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (callback != null) {
                    callback.onError(code, msgOf(msg));
                }
            }
        };
    }

    /**
     * Shorthand that passes the server message as the extra.
     */
    static <T> ResponseCallback object(String key, Class<T> clazz, HttpCallback<T> callback) {
        return object(key, clazz, callback, false);
    }

    /** Passes the result object itself (an empty object when the server sent none). */
    @SuppressWarnings({"rawtypes", "unchecked"})
    static ResponseCallback raw(final HttpCallback callback) {
        return new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject result, String msg) {
                if (callback == null) {
                    return;
                }
                if (code == 0) {
                    callback.onSuccess(code, result != null ? result : new JSONObject(), msgOf(msg));
                } else {
                    callback.onError(code, msgOf(msg));
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (callback != null) {
                    callback.onError(code, msgOf(msg));
                }
            }
        };
    }

    /** Passes the server message as the data (for actions whose only answer is a message). */
    @SuppressWarnings({"rawtypes", "unchecked"})
    static ResponseCallback message(final HttpCallback callback) {
        return new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject result, String msg) {
                if (callback == null) {
                    return;
                }
                if (code == 0) {
                    // The arguments are swapped relative to raw: the message is the data and the
                    // result object is the extra.
                    callback.onSuccess(code, msgOf(msg), result != null ? result : new JSONObject());
                } else {
                    callback.onError(code, msgOf(msg));
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (callback != null) {
                    callback.onError(code, msgOf(msg));
                }
            }
        };
    }
}
