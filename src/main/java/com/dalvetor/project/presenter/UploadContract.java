package com.dalvetor.project.presenter;

import com.dalvetor.project.view.BaseView;

import org.json.JSONObject;

/**
 * Upload of a local image, video or audio file to the media store. The view gets the progress,
 * then either the store's answer (type 0 image, 1 video, 2 audio) or the failure.
 */
public interface UploadContract {

    interface Presenter extends BasePresenter {
        void uploadImageToQiuNiu(String path);

        void uploadVideoToQiuNiu(String path);

        void uploadVoiceToQiuNiu(String path);
    }

    interface View extends BaseView<Presenter> {
        void onUploadProgress(int percent);

        void onUploadCallback(int type, JSONObject result);

        void onUploadFail(int code, String msg);
    }
}
