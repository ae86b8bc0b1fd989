/*
 * Fills the coin page. The cached master info is pushed to the view at once, then the weekly coin
 * ranking is requested. mFirst separates the first attempt from later ones: a first failure goes
 * to onFirstLoadFail with a network-error flag, and later failures end the refresh and report the
 * error.
 */
package com.dalvetor.project.presenter.user;

import com.dalvetor.project.model.api.ApiFactory;
import com.dalvetor.project.model.api.HttpCallback;
import com.dalvetor.project.model.api.PrizeApi;
import com.dalvetor.project.model.api.impl.BaseHttpApi;
import com.dalvetor.project.model.domain.RankInfo;
import com.dalvetor.project.model.entity.MasterInfo;
import com.dalvetor.project.model.interactors.impl.MasterManager;
import com.dalvetor.project.presenter.FragmentPresenter;
import com.dalvetor.project.ui.exchange.CoinDetailContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Coin page: the master's coins (total and this week) and the week's top-50 coin ranking, loaded
 * as one page.
 */
public class CoinDetailPresenter extends FragmentPresenter implements CoinDetailContract.Presenter {

    private final CoinDetailContract.View mView;
    /**
     * True until the first answer, success or failure, reaches an active view.
     */
    private boolean mFirst = true;

    public CoinDetailPresenter(CoinDetailContract.View view) {
        mView = view;
        setBaseView(view);
        mView.setPresenter(this);
    }

    @Override
    public void loadWeekCoinTop() {
        // Read from the local master cache, so the header can show before the ranking returns; it
        // is skipped when null.
        MasterInfo info = MasterManager.getInteractor().getMasterInfo();
        if (info != null) {
            mView.UpdateMasterInfo(info);
        }
        ApiFactory.getApi(PrizeApi.class).getCoinRankList(new HttpCallback<List<RankInfo>>() {
            @Override
            public void onSuccess(int code, List<RankInfo> data, Object... extras) {
                if (isActive()) {
                    mFirst = false;
                    // A null list becomes empty. The ranking arrives as one page, so it is always
                    // marked as the last.
                    mView.OnRefresh(data == null ? new ArrayList<>() : data, true);
                }
            }

            @Override
            public void onError(int code, String msg, Object... extras) {
                if (!isActive()) {
                    return;
                }
                if (mFirst) {
                    mFirst = false;
                    mView.onFirstLoadFail(BaseHttpApi.isNetError(code), msg);
                } else {
                    // Closes the refresh with no data, then reports the failure.
                    mView.OnRefresh(null, false);
                    mView.onLoadFail(code, msg);
                }
            }
        });
    }
}
