/*
 * Backs the photo theme page. loadActivityInfo fetches the theme info and keeps it in mInfo;
 * publish, rule and share do nothing until that succeeds, while search works without it. Share
 * builds an H5-type share from the theme title, linking to the theme's register URL when one is
 * set and to the server root otherwise.
 */
package com.dalvetor.project.presenter.photo;

import com.dalvetor.project.model.api.ApiFactory;
import com.dalvetor.project.model.api.HttpCallback;
import com.dalvetor.project.model.api.TopicApi;
import com.dalvetor.project.model.domain.ShareInfo;
import com.dalvetor.project.model.entity.ShowPhotoInfo;
import com.dalvetor.project.model.manager.config.ServerUrlConfig;
import com.dalvetor.project.model.manager.home.theme.ThemePhotoManager;
import com.dalvetor.project.model.utils.share.ShareUtils;
import com.dalvetor.project.presenter.ActivityPresenter;
import com.dalvetor.project.ui.ShowPhotoPresenter;
import com.dalvetor.project.ui.share.ShareContract;
import com.dalvetor.project.view.showPhoto.ShowPhotoView;

/**
 * Photo theme page: loads the theme info and routes the publish, search, rule and share actions.
 * Publish, rule and share wait for the theme info to be loaded.
 */
public class ShowPhotoPrst extends ActivityPresenter implements ShowPhotoPresenter {

    private final ShowPhotoView mView;
    private final ThemePhotoManager mInteractor;
    /**
     * Null until loadActivityInfo succeeds. While it is null, the publish, rule and share actions
     * stay silent.
     */
    private ShowPhotoInfo mInfo;

    public ShowPhotoPrst(ShowPhotoView view, ThemePhotoManager interactor) {
        mView = view;
        mInteractor = interactor;
        setMvpView(view);
        mView.setPresenter(this);
    }

    @Override
    public void loadActivityInfo() {
        ApiFactory.getApi(TopicApi.class).loadPhotoTopicInfo(mInteractor.getThemeId(), new HttpCallback<ShowPhotoInfo>() {
            @Override
            public void onSuccess(int code, ShowPhotoInfo data, Object... extras) {
                // Stored even when the view is no longer active, and a null body clears any
                // earlier info.
                mInfo = data;
                if (isActive()) {
                    mView.updateTopicInfo(data);
                }
            }

            // Errors are dropped: the page and mInfo keep whatever a previous load left.
            @Override
            public void onError(int code, String msg, Object... extras) {
            }
        });
    }

    @Override
    public void publish() {
        if (mInfo != null) {
            mView.goPublish(mInfo);
        }
    }

    @Override
    public void search() {
        mView.goSearch();
    }

    @Override
    public void share() {
        if (mInfo == null) {
            return;
        }
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setTitle(mInfo.gettTitle());
        shareInfo.setDescription(mInfo.gettTitle());
        shareInfo.setImageUrl(ShareUtils.DEFAULT_IMAGE_URL);
        // A null or empty register URL falls back to the server root.
        shareInfo.setHref(mInfo.getRegistUrl() != null && mInfo.getRegistUrl().length() > 0
                ? mInfo.getRegistUrl() : ServerUrlConfig.BASE_SERVER_URL);
        // The target id is the theme id, because this shares the whole theme.
        shareInfo.setTargedId(mInteractor.getThemeId());
        shareInfo.setSrcName(mInfo.gettTitle());
        shareInfo.setSrcType(ShareContract.SHARE_TYPE.H5);
        mView.onShare(shareInfo);
    }

    @Override
    public void showRule() {
        if (mInfo != null) {
            mView.goRule(mInfo);
        }
    }
}
