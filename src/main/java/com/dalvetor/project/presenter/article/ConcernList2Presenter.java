package com.dalvetor.project.presenter.article;

import com.dalvetor.project.presenter.BasePresenter;

/**
 * Paged article feed of one channel.
 */
public interface ConcernList2Presenter extends BasePresenter {

    void refresh();

    void loadMore();
}
