/*
 * Declares three upload-token requests (image, voice, video) answered through HandlerCallback, and
 * uploadFailToQiuNiu, which sends a file with a token and key. UploadCallback reports progress,
 * failure and success as a key string or a JSONObject.
 */
package com.dalvetor.project.model.interactors;

import com.dalvetor.project.model.callback.HandlerCallback;

import java.io.File;

import org.json.JSONObject;

public interface UploadInteractor extends BaseModel {
    void getUploadImageToken(final HandlerCallback callback);

    void getUploadVoiceToken(final HandlerCallback callback);

    void getUploadVideoToken(final HandlerCallback callback);

    void uploadFailToQiuNiu(File file, String token, String key, final UploadCallback callback);

    interface UploadCallback {

        void onUploadCallback(String key);

        void onUploadProgress(double percent);

        void onUploadFail(int code, String message);

        void onUploadCallback(JSONObject object);
    }
}
