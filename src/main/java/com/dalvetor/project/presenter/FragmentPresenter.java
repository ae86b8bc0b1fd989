package com.dalvetor.project.presenter;


/**
 * Base of the presenters driven by a fragment (or any other view). Results reach the view only
 * while isActive(): the view is set, still attached, and release() has not been called.
 */
public abstract class FragmentPresenter implements BasePresenter {

    protected Object mvpView;

    public FragmentPresenter() {
    }

    public void setBaseView(Object view) {
        mvpView = view;
    }

    public void setMvpView(Object view) {
        mvpView = view;
    }

    public boolean isActive() {
        return PresenterViews.isViewActive(mvpView);
    }

    protected boolean isNetError(int code) {
        return com.dalvetor.project.model.api.impl.BaseHttpApi.isNetError(code);
    }

    @Override
    public void init() {
    }

    @Override
    public void release() {
        mvpView = null;
    }
}
