package com.dalvetor.project.presenter;

/**
 * Base of the presenters driven by an activity (or any other view). Results reach the view only
 * while isActive(): the view is set, not finishing, and release() has not been called.
 */
public abstract class ActivityPresenter implements BasePresenter {

    protected Object mvpView;

    public ActivityPresenter() {
    }

    /** Also hands this presenter back to the view (TVHomePresenter and others rely on it). */
    @SuppressWarnings("unchecked")
    public void setBaseView(Object view) {
        mvpView = view;
        if (view instanceof com.dalvetor.project.view.BaseView) {
            try {
                ((com.dalvetor.project.view.BaseView<Object>) view).setPresenter(this);
            } catch (ClassCastException e) {
                // the view takes another presenter type
            }
        }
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
