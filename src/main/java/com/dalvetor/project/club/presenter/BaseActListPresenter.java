/*
 * Loads a club activity list one page at a time and hands each result to the view's refresh or
 * append callbacks. Both public entry points go through load, which asks the subclass for one
 * page. It tracks the next page number, an in-flight flag, and a request counter that discards
 * stale answers.
 */
package com.dalvetor.project.club.presenter;

import com.dalvetor.project.club.ActivityListContract;
import com.dalvetor.project.model.entity.ClubActivityInfo;
import com.dalvetor.project.model.interactors.ClubInteractor;
import com.dalvetor.project.model.api.impl.BaseHttpApi;
import com.dalvetor.project.presenter.FragmentPresenter;

import java.util.List;

/**
 * Paged club activity list. Subclasses say where a page comes from (loadActList); pages are
 * 1-based and a page shorter than PAGE_SIZE is the last one.
 */
public abstract class BaseActListPresenter extends FragmentPresenter implements ActivityListContract.Presenter {

    protected static final int PAGE_SIZE = 10;

    protected ActivityListContract.View mView;
    private int mPageNo = 1;
    private boolean mLoading;
    private int mRequestId;

    public BaseActListPresenter(ActivityListContract.View view) {
        mView = view;
        setBaseView(view);
        // This runs inside the base constructor, before any subclass constructor has assigned its
        // own fields.
        view.setPresenter(this);
    }

    protected abstract void loadActList(int pageNo, ClubInteractor.ClubActsCallback callback);

    @Override
    public void refreshActivityList() {
        mPageNo = 1;
        load(true);
    }

    @Override
    public void loadActivityList() {
        // Before any page has loaded, a load-more counts as a refresh and may start even while a
        // request is running.
        load(mPageNo == 1);
    }

    private void load(final boolean refresh) {
        if (mLoading && !refresh) {
            return;
        }
        mLoading = true;
        final int page = mPageNo;
        // A later call bumps the counter, so an earlier request's answer is ignored when it
        // arrives.
        final int requestId = ++mRequestId;
        loadActList(page, new ClubInteractor.ClubActsCallback() {
            @Override
            public void onLoadActs(List<ClubActivityInfo> acts) {
                if (requestId != mRequestId) {
                    return;
                }
                // The flag clears before the activity check, so an inactive view cannot leave
                // loading stuck on.
                mLoading = false;
                if (!isActive()) {
                    return;
                }
                boolean isLast = acts == null || acts.size() < PAGE_SIZE;
                // The page advances only on success, so after a failure the next load retries the
                // same page. For example, page 1 with 10 items sets page 2 with isLast false, and
                // page 2 with 4 items is the last.
                mPageNo = page + 1;
                if (page == 1) {
                    mView.OnRefresh(acts, isLast);
                } else {
                    mView.OnLoadData(acts, isLast);
                }
            }

            @Override
            public void onLoadFail(int code, String msg) {
                if (requestId != mRequestId) {
                    return;
                }
                mLoading = false;
                if (!isActive()) {
                    return;
                }
                if (page == 1) {
                    mView.onFirstLoadFail(BaseHttpApi.isNetError(code), msg);
                } else {
                    mView.onLoadFail(code, msg);
                }
            }
        });
    }
}
