/*
 * Keeps its own list of playing prizes and its own page counter, much as
 * BaseExchangeIndexPrecenter does but without coins or a header. refreshPlayingPrizes replaces the
 * list with page 1 and sets the next page to 2. loadNextPlayingPrizes appends the page at
 * mNextPage and moves the counter on only when that page had items. mFirst makes a failure before
 * any answer go to onFirstLoadFail.
 */
package com.dalvetor.project.presenter;

import com.dalvetor.project.model.api.ApiFactory;
import com.dalvetor.project.model.api.HttpCallback;
import com.dalvetor.project.model.api.PrizeApi;
import com.dalvetor.project.model.api.impl.BaseHttpApi;
import com.dalvetor.project.model.domain.exchange.PrizeInfo;
import com.dalvetor.project.ui.exchange.ExchangeIndexContract;
import com.dalvetor.project.view.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list of the prizes being played. The status comes from the screen's arguments and is kept
 * for the screen; the server pages the playing prizes by index.
 */
public class PlayingPrizesPrecenter extends FragmentPresenter implements ExchangeIndexContract.PlayingPrizesPresenter {

    private final ListView<PrizeInfo, ExchangeIndexContract.PlayingPrizesPresenter> mView;
    /**
     * Set once in the constructor; only getStatus reads it.
     */
    private final int mStatus;
    private final List<PrizeInfo> mPrizes = new ArrayList<>();
    /**
     * Starts at 1, so a next-page call before any refresh asks for page 1.
     */
    private int mNextPage = 1;
    private boolean mFirst = true;

    public PlayingPrizesPrecenter(ListView<PrizeInfo, ExchangeIndexContract.PlayingPrizesPresenter> view, int status) {
        mView = view;
        mStatus = status;
        setBaseView(view);
        mView.setPresenter(this);
    }

    public int getStatus() {
        return mStatus;
    }

    @Override
    public void refreshPlayingPrizes() {
        ApiFactory.getApi(PrizeApi.class).loadPlayingPrizes(1, new HttpCallback<List<PrizeInfo>>() {
            @Override
            public void onSuccess(int code, List<PrizeInfo> data, Object... extras) {
                if (!isActive()) {
                    return;
                }
                // Any refresh answer clears mFirst, so later refresh failures take the else
                // branch.
                mFirst = false;
                // mPrizes is cleared and refilled in place; the same list object is what OnRefresh
                // and OnLoadData receive.
                mPrizes.clear();
                if (data != null) {
                    mPrizes.addAll(data);
                }
                mNextPage = 2;
                // PAGE_SIZE is the exchange index's 10: 10 items means more may follow, fewer or
                // null means the last page.
                mView.OnRefresh(mPrizes, data == null || data.size() < ExchangeIndexPrecenter.PAGE_SIZE);
            }

            @Override
            public void onError(int code, String msg, Object... extras) {
                if (!isActive()) {
                    return;
                }
                if (mFirst) {
                    mFirst = false;
                    // isNetError tells the view whether the first failure came from the network.
                    mView.onFirstLoadFail(BaseHttpApi.isNetError(code), msg);
                } else {
                    mView.OnRefresh(null, false);
                    mView.onLoadFail(code, msg);
                }
            }
        });
    }

    @Override
    public void loadNextPlayingPrizes() {
        ApiFactory.getApi(PrizeApi.class).loadPlayingPrizes(mNextPage, new HttpCallback<List<PrizeInfo>>() {
            @Override
            public void onSuccess(int code, List<PrizeInfo> data, Object... extras) {
                if (!isActive()) {
                    return;
                }
                // A null or empty page keeps mNextPage, so the next call asks for it again.
                if (data != null && !data.isEmpty()) {
                    mPrizes.addAll(data);
                    mNextPage++;
                }
                mView.OnLoadData(mPrizes, data == null || data.size() < ExchangeIndexPrecenter.PAGE_SIZE);
            }

            @Override
            public void onError(int code, String msg, Object... extras) {
                if (isActive()) {
                    // A failed next page keeps mNextPage and sends null with finished false, then
                    // the error.
                    mView.OnLoadData(null, false);
                    mView.onLoadFail(code, msg);
                }
            }
        });
    }
}
