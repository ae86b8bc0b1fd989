package com.dalvetor.project.presenter;

/**
 * Presenter of a paged list: refresh() reloads the first page, loadMore() appends the next one.
 */
public interface ListPresenter extends BasePresenter {

    void refresh();

    void loadMore();
}
