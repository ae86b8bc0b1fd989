package com.dalvetor.project.presenter.article;

import com.dalvetor.project.presenter.BasePresenter;

/**
 * Paged live list with a header block (banners, schedule) loaded on its own.
 */
public interface LiveListPresenter extends BasePresenter {

    void refresh();

    void loadMore();

    void loadHeaderData();
}
