package com.dalvetor.project.presenter.user.impl;

import com.dalvetor.project.model.api.impl.BaseHttpApi;
import com.dalvetor.project.presenter.FragmentPresenter;
import com.dalvetor.project.view.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list loaded PAGE_SIZE per page and shared with the view: refresh loads page 1 anew, loadMore
 * the next page, a page shorter than PAGE_SIZE is the last one. A subclass asks for one page and
 * hands the answer to onPageLoaded or onPageFailed.
 */
public abstract class BasePageListPrst<V, W extends ListView<V, ?>> extends FragmentPresenter {

    private static final int PAGE_SIZE = 10;

    protected final W mView;
    protected final List<V> mList = new ArrayList<>();
    private int mNextPage = 1;
    private boolean mFirst = true;

    protected BasePageListPrst(W view) {
        mView = view;
    }

    protected abstract void load(int page, boolean refresh);

    public void refresh() {
        load(1, true);
    }

    public void loadMore() {
        load(mNextPage, false);
    }

    protected void onPageLoaded(int page, boolean refresh, List<V> items) {
        if (!isActive()) {
            return;
        }
        mFirst = false;
        if (refresh) {
            mList.clear();
        }
        if (items != null) {
            mList.addAll(items);
        }
        mNextPage = page + 1;
        boolean isLastPage = items == null || items.size() < PAGE_SIZE;
        if (refresh) {
            mView.OnRefresh(mList, isLastPage);
        } else {
            mView.OnLoadData(mList, isLastPage);
        }
    }

    protected void onPageFailed(boolean refresh, int code, String message) {
        if (!isActive()) {
            return;
        }
        if (refresh && mFirst) {
            mFirst = false;
            mView.onFirstLoadFail(BaseHttpApi.isNetError(code), message);
        } else if (refresh) {
            mView.OnRefresh(null, false);
            mView.onLoadFail(code, message);
        } else {
            mView.OnLoadData(null, false);
            mView.onLoadFail(code, message);
        }
    }
}
