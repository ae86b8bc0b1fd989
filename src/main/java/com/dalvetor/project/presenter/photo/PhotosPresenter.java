package com.dalvetor.project.presenter.photo;

import com.dalvetor.project.presenter.BasePresenter;

/**
 * Paged photo list of one photo theme.
 */
public interface PhotosPresenter extends BasePresenter {

    void refresh();

    void loadMore();
}
