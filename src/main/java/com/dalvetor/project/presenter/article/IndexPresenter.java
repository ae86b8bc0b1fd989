package com.dalvetor.project.presenter.article;

import com.dalvetor.project.presenter.BasePresenter;

/**
 * Home index page: promoted blocks, the feed below them and the unread push count.
 */
public interface IndexPresenter extends BasePresenter {

    void refreshData();

    void loadMoreData();

    void loadUnreadPushMessage();
}
