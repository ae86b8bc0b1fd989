/*
 * Presents a paged list of live items to a LiveListView, with an optional id passed to every model
 * call. refresh reloads from page 1 and replaces the cached mLives, then starts the header load.
 * loadMore asks for the next page of 10 and appends to the same list. A result of fewer than 10
 * items marks the last page. isFirst decides whether a refresh failure goes to the first-load
 * error view, and every callback touches the view only while isActive().
 */
package com.dalvetor.project.presenter.article;

import com.dalvetor.project.model.api.impl.BaseHttpApi;
import com.dalvetor.project.model.callback.LiveCallback;
import com.dalvetor.project.model.entity.LiveAccountBean;
import com.dalvetor.project.model.entity.LiveInfoBean;
import com.dalvetor.project.model.entity.LiveInfoBeanNew;
import com.dalvetor.project.model.interactors.LiveModel;
import com.dalvetor.project.model.interactors.impl.LiveManager;
import com.dalvetor.project.presenter.FragmentPresenter;
import com.dalvetor.project.view.article.LiveListView;

import java.util.ArrayList;
import java.util.List;

public class LiveListPrst extends FragmentPresenter implements LiveListPresenter {
    private LiveModel mModel;
    private List<LiveInfoBean> mLives;
    private LiveListView mView;
    private String id;
    /**
     * Last page that loadMore has appended; starting at 1 makes the first loadMore ask for page 2.
     */
    private int currentPage = 1;
    /**
     * Stays true until a refresh succeeds, so each refresh failure before that goes to
     * onFirstLoadFail.
     */
    boolean isFirst = true;


    /**
     * Instantiates a new live list presenter.
     *
     * @param mView the m view
     */
    public LiveListPrst(LiveListView mView) {
        this.mView = mView;
        mLives = new ArrayList<>();
        setMvpView(mView);
        mView.setPresenter(this);
        mModel = LiveManager.createLiveModel();
    }

    /**
     * Instantiates a new live list presenter.
     *
     * @param mView the m view
     */
    public LiveListPrst(LiveListView mView, String id) {
        this.mView = mView;
        mLives = new ArrayList<>();
        setMvpView(mView);
        mView.setPresenter(this);
        mModel = LiveManager.createLiveModel();
        this.id = id;
    }

    @Override
    public void init() {

    }

    @Override
    public void refresh() {
        // Asks for page 1 with a size of at least 10 or the current item count: after three
        // appended pages of 10, refresh requests 30 items at once so the list keeps its length.
        mModel.loadLives(1, Math.max(10, mLives.size()), id, new LiveCallback.SampleCallback() {
            @Override
            public void onLoadLivesSuccess(List<LiveInfoBean> lives, int currentPageNum, int pageSize) {
                isFirst = false;
                boolean isLastPage = false;
                // A null result leaves mLives as it was, and the view is still refreshed with
                // those old items.
                if (lives != null) {
                    mLives.clear();
                    // Fewer than 10 items means no more pages, e.g. 7 items sets isLastPage true.
                    if (lives.size() < 10) {
                        isLastPage = true;
                    }
                    mLives.addAll(lives);
                }
                if (isActive()) {
                    mView.OnRefresh(mLives, isLastPage);
                }
            }

            @Override
            public void onLoadLivesFail(int code, String msg) {
                if (isActive()) {
                    if (isFirst) {
                        mView.onFirstLoadFail(BaseHttpApi.isNetError(code), msg);
                    } else {
                        // The null list closes the refresh state in the view before the error is
                        // reported.
                        mView.OnRefresh(null, false);
                        mView.onLoadFail(code, msg);
                    }
                }
            }
        });
        // Runs right after the list request is sent, not after it returns, so the header result
        // arrives on its own.
        loadHeaderData();

    }

    @Override
    public void loadMore() {
        // Requests currentPage + 1 with a fixed size of 10; currentPage moves only on success, so
        // a failed call asks for the same page again.
        mModel.loadLives(currentPage + 1, 10, id, new LiveCallback.SampleCallback() {
            @Override
            public void onLoadLivesSuccess(List<LiveInfoBean> lives, int currentPageNum, int pageSize) {
                boolean isLastPage = false;
                if (lives != null) {
                    if (lives.size() < 10) {
                        isLastPage = true;
                    }
                    mLives.addAll(lives);
                }
                // Advances even when lives is null.
                currentPage++;
                if (isActive()) {
                    mView.OnLoadData(mLives, isLastPage);
                }
            }

            @Override
            public void onLoadLivesFail(int code, String msg) {
                if (isActive()) {
                    mView.OnLoadData(null, false);
                    mView.onLoadFail(code, msg);
                }
            }
        });
    }

    @Override
    public void loadHeaderData() {
        // Header failures are ignored and the view keeps its old header.
        mModel.getLiveListHeaderData(id, new LiveModel.LivesHeaderCallback() {
            @Override
            public void onLoadHeaderSuccess(List<LiveInfoBean> livingList, List<LiveAccountBean> scheduleList, List<LiveInfoBeanNew> recordList) {
                if (isActive()) {
                    mView.updateHeader(livingList, scheduleList, recordList);
                }
            }

            @Override
            public void onLoadHeaderFail(int code, String msg) {

            }
        });
    }

}
