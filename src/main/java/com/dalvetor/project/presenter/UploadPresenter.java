/*
 * Uploads an image, video or audio file from a local path in three parallel steps. Each method
 * checks that the file exists, builds an object key of upload, fromWeb, the media folder, the
 * yyyyMMdd date and a UUID name with a fixed extension, requests an upload token of the matching
 * type and then uploads the file with that token. Progress, result and failure are forwarded to
 * the view only while isActive() is true. The result carries a type code of 0 for image, 1 for
 * video or 2 for audio.
 */
package com.dalvetor.project.presenter;

import com.dalvetor.project.model.callback.HandlerCallback;
import com.dalvetor.project.model.interactors.UploadInteractor;
import com.dalvetor.project.model.manager.ModelFactory;
import com.dalvetor.project.model.utils.common.DateUtil;
import com.dalvetor.project.model.utils.qiniu.CreateUUid;

import java.io.File;

import org.json.JSONObject;

public class UploadPresenter extends FragmentPresenter implements UploadContract.Presenter {
    UploadContract.View mView;
    UploadInteractor mInteractor;
    public UploadPresenter( UploadContract.View view ) {
        mView = view ;
        setMvpView(view);
        mView.setPresenter(this);
        mInteractor = ModelFactory.getModel(UploadInteractor.class);
    }

    @Override
    public void init() {

    }

    @Override
    public void uploadImageToQiuNiu(String path) {
        File file = new File(path) ;
        if(!file.exists()){
            // Reported at once with code -1, without the isActive check, and no token is
            // requested.
            mView.onUploadFail(-1,"文件不存在");
            return;
        }
        String currentTimeStr = DateUtil.getCurrentTimeStr("yyyyMMdd");
        // Parts are joined with File.separator, and the date is taken once before the token
        // request, so the folder is the day of the call.
        String key = "upload" + File.separator + "fromWeb" + File.separator + "image" + File.separator + currentTimeStr
                + File.separator + CreateUUid.creatUUID() + ".jpg";
        mInteractor.getUploadImageToken(new HandlerCallback() {
            @Override
            public void onHandleSuccess(String data) {
                // The token string from onHandleSuccess is passed with the file and the key built
                // before the request.
                mInteractor.uploadFailToQiuNiu(file, data, key, new UploadInteractor.UploadCallback() {
                    @Override
                    public void onUploadProgress(double percent) {
                        if (isActive()) {
                            // The cast truncates the percentage, e.g. 42.9 becomes 42.
                            mView.onUploadProgress((int) percent);
                        }
                    }

                    // Only the JSONObject variant reaches the view; this String variant is
                    // ignored.
                    @Override
                    public void onUploadCallback(final String info) {
                    }

                    @Override
                    public void onUploadCallback(JSONObject jsonObject) {
                        if (isActive()) {
                            // 0 marks an image result for the view.
                            mView.onUploadCallback(0, jsonObject);
                        }
                    }

                    @Override
                    public void onUploadFail(int code, String errorStr) {
                        if (isActive()) {
                            mView.onUploadFail(code, errorStr);
                        }
                    }
                });
            }

            @Override
            public void onHandleFail(int code, String errorStr) {
                // Token failures reach the view through the same onUploadFail as upload failures,
                // so the view cannot tell the two apart.
                if(isActive()){
                    mView.onUploadFail(code,errorStr);
                }
            }
        });
    }



    @Override
    public void uploadVideoToQiuNiu(String path) {
        File file = new File(path) ;
        if(!file.exists()){
            mView.onUploadFail(-1,"文件不存在");
            return;
        }
        String currentTimeStr = DateUtil.getCurrentTimeStr("yyyyMMdd");
        // Same layout under the video folder; the extension is always .mp4.
        String key = "upload" + File.separator + "fromWeb" + File.separator + "video" + File.separator + currentTimeStr
                + File.separator + CreateUUid.creatUUID() + ".mp4";
        mInteractor.getUploadVideoToken(new HandlerCallback() {
            @Override
            public void onHandleSuccess(String data) {
                mInteractor.uploadFailToQiuNiu(file, data, key, new UploadInteractor.UploadCallback() {
                    @Override
                    public void onUploadProgress(double percent) {
                        if (isActive()) {
                            mView.onUploadProgress((int) percent);
                        }
                    }

                    @Override
                    public void onUploadCallback(final String info) {

                    }

                    @Override
                    public void onUploadCallback(JSONObject jsonObject) {
                        if (isActive()) {
                            // 1 marks a video result.
                            mView.onUploadCallback(1, jsonObject);
                        }
                    }

                    @Override
                    public void onUploadFail(int code, String errorStr) {
                        if (isActive()) {
                            mView.onUploadFail(code, errorStr);
                        }
                    }
                });
            }

            @Override
            public void onHandleFail(int code, String errorStr) {
                if(isActive()){
                    mView.onUploadFail(code,errorStr);
                }
            }
        });

    }

    @Override
    public void uploadVoiceToQiuNiu(String path) {
        File file = new File(path) ;
        if(!file.exists()){
            mView.onUploadFail(-1,"文件不存在");
            return;
        }
        String currentTimeStr = DateUtil.getCurrentTimeStr("yyyyMMdd");
        // Same layout under the audio folder; the extension is always .mp3.
        String key = "upload" + File.separator + "fromWeb" + File.separator + "audio" + File.separator + currentTimeStr
                + File.separator + CreateUUid.creatUUID() + ".mp3";

        mInteractor.getUploadVoiceToken(new HandlerCallback() {
            @Override
            public void onHandleSuccess(String data) {
                mInteractor.uploadFailToQiuNiu(file, data, key, new UploadInteractor.UploadCallback() {
                    @Override
                    public void onUploadProgress(double percent) {
                        if (isActive()) {
                            mView.onUploadProgress((int) percent);
                        }
                    }

                    @Override
                    public void onUploadCallback(final String info) {
                    }

                    @Override
                    public void onUploadCallback(JSONObject jsonObject) {
                        if (isActive()) {
                            // 2 marks an audio result.
                            mView.onUploadCallback(2, jsonObject);
                        }
                    }

                    @Override
                    public void onUploadFail(int code, String errorStr) {
                        if (isActive()) {
                            mView.onUploadFail(code, errorStr);
                        }
                    }
                });
            }

            @Override
            public void onHandleFail(int code, String errorStr) {
                if(isActive()){
                    mView.onUploadFail(code,errorStr);
                }
            }
        });
    }
}
