/*
 * Fetches upload tokens for images, voice and video from CommonApi and uploads a file with
 * QiNiuUploadManager. Each token request shares one adapter that turns the HTTP answer into a
 * HandlerCallback call. The upload relays progress, result and failure to an UploadCallback. init
 * and release hold no work, so the instance keeps no state between calls.
 */
package com.dalvetor.project.model.interactors.impl;

import com.dalvetor.project.model.api.ApiFactory;
import com.dalvetor.project.model.api.CommonApi;
import com.dalvetor.project.model.api.HttpCallback;
import com.dalvetor.project.model.callback.HandlerCallback;
import com.dalvetor.project.model.interactors.UploadInteractor;
import com.dalvetor.project.model.utils.qiniu.QiNiuUploadManager;

import java.io.File;

import org.json.JSONObject;

/**
 * Upload tokens from CommonApi and the Qiniu-style file upload.
 */
public class UploadManager implements UploadInteractor {

    @Override
    public void init() {
    }

    @Override
    public void release() {
    }

    /**
     * Shared by the three token getters. A null data object becomes "", so onHandleSuccess always
     * receives a non-null string, and errors pass code and message through unchanged.
     */
    private static HttpCallback tokenCallback(final HandlerCallback callback) {
        return new HttpCallback() {
            @Override
            public void onSuccess(int code, Object data, Object... headers) {
                if (callback != null) {
                    callback.onHandleSuccess(data == null ? "" : data.toString());
                }
            }

            @Override
            public void onError(int code, String msg, Object... headers) {
                if (callback != null) {
                    callback.onHandleFail(code, msg);
                }
            }
        };
    }

    @Override
    public void getUploadImageToken(HandlerCallback callback) {
        ApiFactory.getApi(CommonApi.class).getImageUploadToken(tokenCallback(callback));
    }

    @Override
    public void getUploadVoiceToken(HandlerCallback callback) {
        ApiFactory.getApi(CommonApi.class).getImageVoiceToken(tokenCallback(callback));
    }

    @Override
    public void getUploadVideoToken(HandlerCallback callback) {
        ApiFactory.getApi(CommonApi.class).getImageVideoToken(tokenCallback(callback));
    }

    /**
     * Callers pass (file, token, key). Progress is reported in percent (0–100).
     */
    @Override
    public void uploadFailToQiuNiu(File f, String token, String key, final UploadCallback callback) {
        // The token and key go in as the last two arguments of the upload call, after the
        // listener.
        QiNiuUploadManager.uploadFile2QiNiu(f, null, new QiNiuUploadManager.IonUploadCallback() {
            @Override
            public void onUploadProgress(String upKey, double percent) {
                if (callback != null) {
                    // The value from the uploader is multiplied by 100 before it reaches the
                    // caller, so 0.25 arrives as 25.0.
                    callback.onUploadProgress(percent * 100d);
                }
            }

            @Override
            public void onUploadCallback(int retCode, String upKey, JSONObject ret) {
                if (callback == null) {
                    return;
                }
                // The caller gets two onUploadCallback calls in this order: first the upload key,
                // then the result JSON. A null result is replaced by an empty JSONObject.
                callback.onUploadCallback(upKey);
                callback.onUploadCallback(ret == null ? new JSONObject() : ret);
            }

            @Override
            public void onUploadFail(int code, String upKey) {
                if (callback != null) {
                    // The uploader's code is passed on, but the message is always this fixed text,
                    // and the upKey is dropped.
                    callback.onUploadFail(code, "上传失败");
                }
            }
        }, token, key);
    }
}
