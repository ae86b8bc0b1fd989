/*
 * Declares the video list calls: refresh a channel and load the next page.
 */
package com.dalvetor.project.presenter.article;

import com.dalvetor.project.presenter.BasePresenter;

public interface VideoListPresenter extends BasePresenter {

    public void refresh(String channelId);

    public void loadMore();

}
