package com.dalvetor.project.presenter;

/**
 * Base of the presenters driven by an activity (or any other view). Results reach the view only
 * while isActive(): the view is set, not finishing, and release() has not been called.
 */
public abstract class ActivityPresenter implements BasePresenter {

    protected Object mvpView;

    public ActivityPresenter() {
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

    @Override
    public void init() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void release() {
        mvpView = null;
    }
}
