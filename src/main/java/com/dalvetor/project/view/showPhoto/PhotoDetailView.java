/*
 * Declares what a PhotoDetailPresenter can update on one photo's screen: the ThemePhotoInfo, like
 * changes and like failures, plus opening the likers.
 */
package com.dalvetor.project.view.showPhoto;

import com.dalvetor.project.model.domain.home.theme.ThemePhotoInfo;
import com.dalvetor.project.presenter.photo.PhotoDetailPresenter;
import com.dalvetor.project.view.BaseView;

/**
 * One photo of a photo show, with its likes.
 */
public interface PhotoDetailView extends BaseView<PhotoDetailPresenter> {

    void gotoLiker();

    void updatePhotoInfo(ThemePhotoInfo info);

    void onLikeFail(boolean isLike, int code, String errorMsg);

    void onLikeChanged(ThemePhotoInfo info);
}
