/*
 * Presents a list of lives to a LiveListView where refresh fills the list from the living part of
 * the header data rather than from a paged request. loadMore still pages through loadLives with a
 * size of 10, but only advances currentPage and closes the view's load-more without adding items.
 * Neither call passes an id, and isLastPage is always false. isFirst routes refresh failures the
 * same way as in the other list presenter.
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

public class LiveListWillPrst extends FragmentPresenter implements LiveListPresenter {
    private LiveModel mModel;
    private List<LiveInfoBean> mLives;
    private LiveListView mView;
    /**
     * Reset to 1 on each refresh that returns a living list; loadMore requests currentPage + 1.
     */
    private int currentPage = 1;
    boolean isFirst = true;

    /**
     * Instantiates a new live list presenter.
     *
     * @param mView the m view
     */
    public LiveListWillPrst(LiveListView mView) {
        this.mView = mView;
        mLives = new ArrayList<>();
        setMvpView(mView);
        mView.setPresenter(this);
        mModel = LiveManager.createLiveModel();
    }


    @Override
    public void init() {

    }

    @Override
    public void refresh() {
        mModel.getLiveListHeaderData(new LiveModel.LivesHeaderCallback() {
            @Override
            public void onLoadHeaderSuccess(List<LiveInfoBean> livingList, List<LiveAccountBean> scheduleList, List<LiveInfoBeanNew> recordList) {
                // Cleared on any success, even when livingList is null.
                isFirst = false;
                // A null living list keeps both the old items and the page counter.
                if (livingList != null) {
                    mLives.clear();
                    mLives.addAll(livingList);
                    currentPage = 1;
                }
                if (isActive()) {
                    // Always false, so the view is never told this list is complete.
                    mView.OnRefresh(mLives, false);
                }
            }

            // The first failure goes to the first-load error view. Later ones end the refresh
            // with a null list, which keeps the shown items, and then report the code.
            @Override
            public void onLoadHeaderFail(int code, String msg) {
                if (isActive()) {
                    if (isFirst) {
                        mView.onFirstLoadFail(BaseHttpApi.isNetError(code), msg);
                    } else {
                        mView.OnRefresh(null, false);
                        mView.onLoadFail(code, msg);
                    }
                }
            }
        });
    }

    @Override
    public void loadMore() {
        mModel.loadLives(currentPage + 1, 10, new LiveCallback.SampleCallback() {

            @Override
            public void onLoadLivesSuccess(List<LiveInfoBean> lives, int currentPageNum, int pageSize) {
                // Advances even though the items are dropped, so the next call asks for the
                // following page.
                currentPage++;
                // These are ended lives (getEndLiveStudioList), not upcoming ones, so they are not
                // added to this list; the view only closes its load-more.
                if (isActive()) {
                    mView.OnLoadData(mLives, false);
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

    }

}
