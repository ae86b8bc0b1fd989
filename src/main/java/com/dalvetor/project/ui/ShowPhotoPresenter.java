package com.dalvetor.project.ui;

import com.dalvetor.project.presenter.BasePresenter;

/**
 * Presenter of the photo show page.
 */
public interface ShowPhotoPresenter extends BasePresenter {

    void loadActivityInfo();

    void publish();

    void search();

    void share();

    void showRule();
}
