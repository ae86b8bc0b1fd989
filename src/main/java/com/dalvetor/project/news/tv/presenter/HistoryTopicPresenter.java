/*
 * Pages through the TV interaction list for a view. refresh resets to page 1 and replaces the
 * cached list. loadMore requests the next page and appends it, and mPage advances only after a
 * non-null result. A page with fewer than 10 items marks the end; loadMore then does nothing until
 * a refresh recomputes that flag. Both paths share one error handler. It reports the first failure
 * as a first-load failure and every later one as an ordinary load failure. Results that arrive
 * after the presenter is inactive are dropped.
 */
package com.dalvetor.project.news.tv.presenter;

import com.dalvetor.project.model.api.impl.BaseHttpApi;
import com.dalvetor.project.model.entity.InteractionInfo;
import com.dalvetor.project.model.http.ApiException;
import com.dalvetor.project.model.interactors.LiveModel;
import com.dalvetor.project.model.interactors.impl.LiveManager;
import com.dalvetor.project.news.tv.HistoryTopicContract;
import com.dalvetor.project.presenter.FragmentPresenter;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class HistoryTopicPresenter extends FragmentPresenter implements HistoryTopicContract.Presenter {
    private final LiveModel mModel;
    private HistoryTopicContract.View mView;
    /**
     * The view receives this same list object on every update; it is never replaced.
     */
    private List<InteractionInfo> mList = new ArrayList<>();
    private int mPage;
    /**
     * Only the first error in the presenter's lifetime goes to onFirstLoadFail. A later refresh
     * does not reset this flag.
     */
    private boolean mFirst = true;
    private boolean mFinish = false;

    public HistoryTopicPresenter(HistoryTopicContract.View view) {
        mView = view;
        mView.setPresenter(this);
        mModel = LiveManager.createLiveModel();
        setBaseView(mView);
    }

    @Override
    public void init() {
    }

    @Override
    public void refresh() {
        mPage = 1;
        mModel.getTvInteractionList(mPage)
                .subscribe(this::getLoadData, this::handleLoadError);
    }

    @Override
    public void loadMore() {
        if (mFinish) {
            return;
        }
        // mPage is not changed here. A failed request therefore leaves the page number unchanged,
        // and a retry asks for the same page.
        int page = mPage + 1;
        mModel.getTvInteractionList(page)
                .subscribe(this::getLoadMoreData, this::handleLoadError);
    }

    //根据id重新加载一条互动
    @Override
    public Observable<Object> setNewInteractionInfo(String id) {
        return mModel.getInteractionDetail(id)
                .map(it -> {
                    // Caches the fetched interaction as the model's current one before passing it
                    // on. This runs only when the returned Observable is subscribed.
                    mModel.setCurrentTvInteraction(it);
                    return it;
                });
    }

    private void getLoadMoreData(List<InteractionInfo> list) {
        if(!isActive())
            return;
        if (list != null) {
            // For example, 10 items leave paging open, while 7 items mark the list as finished.
            this.mFinish = list.size() < 10;
            mList.addAll(list);
            mView.OnLoadData(mList, mFinish);
            this.mPage++;
        } else {
            mView.OnLoadData(null, mFinish);
        }
    }

    private void handleLoadError(Throwable e) {
        e.printStackTrace();
        // Errors that are not ApiException keep this fallback code and message.
        // BaseHttpApi.isNetError then classifies the code.
        int code = 999;
        String errorMsg = "访问错误";
        if (e instanceof ApiException) {
            code = ((ApiException) e).getCode();
            errorMsg = e.getMessage();
        }
        // The stack trace is printed even when the view is gone; only the view callbacks are
        // skipped.
        if(!isActive())
            return;
        if (mFirst) {
            mFirst = false;
            mView.onFirstLoadFail(BaseHttpApi.isNetError(code), errorMsg);
        } else {
            mView.OnRefresh(null, false);
            mView.onLoadFail(code, errorMsg);
        }
    }

    private void getLoadData(List<InteractionInfo> infoList) {
        if(!isActive())
            return;
        this.mFinish = infoList.size() < 10;
        // The list is cleared in place, so the view's reference sees page 1 alone after a refresh.
        mList.clear();
        mList.addAll(infoList);
        mView.OnRefresh(mList, mFinish);
    }
}
