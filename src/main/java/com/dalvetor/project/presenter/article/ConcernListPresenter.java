package com.dalvetor.project.presenter.article;

import com.dalvetor.project.presenter.BasePresenter;

/**
 * Paged article list of a channel, refreshed with the channel id.
 */
public interface ConcernListPresenter extends BasePresenter {

    void refresh(String channelId);

    void loadMore();
}
