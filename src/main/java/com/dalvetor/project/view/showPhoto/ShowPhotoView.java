/*
 * Declares what a ShowPhotoPresenter can trigger on the photo show page: topic info updates,
 * sharing, search, switching the list, publishing and the rules screen.
 */
package com.dalvetor.project.view.showPhoto;

import com.dalvetor.project.model.domain.ShareInfo;
import com.dalvetor.project.model.entity.ShowPhotoInfo;
import com.dalvetor.project.ui.ShowPhotoPresenter;
import com.dalvetor.project.view.BaseView;

/**
 * The photo show (activity) page.
 */
public interface ShowPhotoView extends BaseView<ShowPhotoPresenter> {

    void switchList();

    void goSearch();

    void onShare(ShareInfo info);

    void goPublish(ShowPhotoInfo info);

    void goRule(ShowPhotoInfo info);

    void updateTopicInfo(ShowPhotoInfo info);
}
