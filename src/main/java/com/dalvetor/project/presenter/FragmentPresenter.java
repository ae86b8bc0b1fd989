package com.dalvetor.project.presenter;


/**
 * Base of the presenters driven by a fragment (or any other view). Results reach the view only
 * while isActive(): the view is set, still attached, and release() has not been called.
 */
public abstract class FragmentPresenter implements BasePresenter {

    protected Object mvpView;

    public FragmentPresenter() {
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
