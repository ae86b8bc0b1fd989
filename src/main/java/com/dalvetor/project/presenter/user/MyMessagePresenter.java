/*
 * Contract for the user's message list: refresh and load the next page.
 */
package com.dalvetor.project.presenter.user;

import com.dalvetor.project.presenter.BasePresenter;

/**
 * The user's messages, paged.
 */
public interface MyMessagePresenter extends BasePresenter {

    void refresh();

    void loadMore();
}
