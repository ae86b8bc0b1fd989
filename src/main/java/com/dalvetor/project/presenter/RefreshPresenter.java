package com.dalvetor.project.presenter;

/**
 * Presenter whose screen can be reloaded as a whole.
 */
public interface RefreshPresenter extends BasePresenter {

    void refreshData();
}
