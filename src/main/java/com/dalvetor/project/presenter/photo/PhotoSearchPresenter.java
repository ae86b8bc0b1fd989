/*
 * Looks up one photo of a theme by the number the user typed, then sends the view either the photo
 * or a message. Blank input is rejected locally without a request, and the number is trimmed
 * before it is sent.
 */
package com.dalvetor.project.presenter.photo;

import android.text.TextUtils;

import com.dalvetor.project.model.api.ApiFactory;
import com.dalvetor.project.model.api.HttpCallback;
import com.dalvetor.project.model.api.TopicApi;
import com.dalvetor.project.model.domain.home.theme.ThemePhotoInfo;
import com.dalvetor.project.news.showPhoto.PhotoSearchContract;
import com.dalvetor.project.presenter.FragmentPresenter;

/**
 * Looks one photo up by its number inside a photo theme.
 */
public class PhotoSearchPresenter extends FragmentPresenter implements PhotoSearchContract.Presenter {

    private final PhotoSearchContract.View mView;
    private final String mThemeId;

    public PhotoSearchPresenter(PhotoSearchContract.View view, String themeId) {
        mView = view;
        // A null theme id becomes empty, so the request always gets a string.
        mThemeId = themeId == null ? "" : themeId;
        setMvpView(view);
        mView.setPresenter(this);
    }

    @Override
    public void searchPhoto(String photoNo) {
        // Catches null, empty and whitespace-only input; for example "   " trims to empty and is
        // rejected here.
        if (TextUtils.isEmpty(photoNo) || TextUtils.isEmpty(photoNo.trim())) {
            mView.showResult(null, "请输入照片编号");
            return;
        }
        ApiFactory.getApi(TopicApi.class).searchPhotoByNo(mThemeId, photoNo.trim(), new HttpCallback<ThemePhotoInfo>() {
            @Override
            public void onSuccess(int code, ThemePhotoInfo data, Object... extras) {
                if (isActive()) {
                    // A success with no body is treated as not found, so the view always gets
                    // either a photo with an empty message or null with a message.
                    mView.showResult(data, data == null ? "没有找到该照片" : "");
                }
            }

            @Override
            public void onError(int code, String msg, Object... extras) {
                if (isActive()) {
                    // An error without text reuses the not-found message.
                    mView.showResult(null, TextUtils.isEmpty(msg) ? "没有找到该照片" : msg);
                }
            }
        });
    }
}
