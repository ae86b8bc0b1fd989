package com.dalvetor.project.model.http;

import org.json.JSONObject;

/**
 * Raw callback of the HTTP layer: the envelope's code, its result object and its message.
 */
public interface ResponseCallback {

    void onSuccess(int code, JSONObject result, String msg);

    void onError(int code, String msg);
}
