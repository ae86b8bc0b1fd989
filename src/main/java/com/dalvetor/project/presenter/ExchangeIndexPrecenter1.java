package com.dalvetor.project.presenter;

import com.dalvetor.project.model.api.ApiFactory;
import com.dalvetor.project.model.api.HttpCallback;
import com.dalvetor.project.model.api.PrizeApi;
import com.dalvetor.project.model.api.impl.BaseHttpApi;
import com.dalvetor.project.model.domain.ShareInfo;
import com.dalvetor.project.model.domain.exchange.PrizeInfo;
import com.dalvetor.project.model.entity.ExchangeIndexBean;
import com.dalvetor.project.model.entity.PrizePrevueInfo;
import com.dalvetor.project.model.interactors.MasterInteractor;
import com.dalvetor.project.model.interactors.impl.MasterManager;
import com.dalvetor.project.ui.exchange.ExchangeIndexContract;
import com.dalvetor.project.ui.exchange.ExchangeIndexVO;

import java.util.ArrayList;
import java.util.List;

/**
 * Same data as ExchangeIndexPrecenter, handed to the view as one list of rows: prevue prizes, the
 * goods row, the "playing" title, then the playing prizes (paged, PAGE_SIZE per page).
 */
public class ExchangeIndexPrecenter1 extends FragmentPresenter implements ExchangeIndexContract.Presenter {

    private final ExchangeIndexContract.View1 mView;
    private final List<ExchangeIndexVO> mRows = new ArrayList<>();
    private int mNextPage = 2;
    private boolean mFirst = true;

    public ExchangeIndexPrecenter1(ExchangeIndexContract.View1 view) {
        mView = view;
        setBaseView(view);
        mView.setPresenter(this);
    }

    @Override
    public ShareInfo getShareInfo() {
        return ExchangeIndexPrecenter.createShareInfo();
    }

    @Override
    public void loadExchangeIndexData() {
        loadCoin();
        ApiFactory.getApi(PrizeApi.class).loadExchangeIndexDataNew(new HttpCallback<ExchangeIndexBean>() {
            @Override
            public void onSuccess(int code, ExchangeIndexBean data, Object... extras) {
                if (!isActive()) {
                    return;
                }
                mFirst = false;
                mRows.clear();
                List<PrizeInfo> prizes = null;
                if (data != null) {
                    mView.updateExchangeData(data.getPrevues(), data.getGoods());
                    if (data.getPrevues() != null) {
                        for (PrizePrevueInfo info : data.getPrevues()) {
                            mRows.add(ExchangeIndexVO.prevue(info));
                        }
                    }
                    if (data.getGoods() != null && !data.getGoods().isEmpty()) {
                        mRows.add(ExchangeIndexVO.goods(data.getGoods()));
                    }
                    prizes = data.getPrizes();
                }
                mRows.add(ExchangeIndexVO.title("正在进行"));
                if (prizes != null) {
                    for (PrizeInfo prize : prizes) {
                        mRows.add(ExchangeIndexVO.prize(prize));
                    }
                }
                mNextPage = 2;
                mView.OnRefresh(mRows, prizes == null || prizes.size() < ExchangeIndexPrecenter.PAGE_SIZE);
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
                    mView.OnRefresh(null, false);
                    mView.onLoadFail(code, msg);
                }
            }
        });
    }

    private void loadCoin() {
        MasterInteractor master = MasterManager.getInteractor();
        if (!master.isLogin()) {
            mView.updateCoinInfo(false, 0);
            return;
        }
        master.getUserCoin(new MasterInteractor.CoinCallback() {
            @Override
            public void onGetCoin(String coin) {
                if (isActive()) {
                    mView.updateCoinInfo(true, ExchangeIndexPrecenter.parseCoin(coin));
                }
            }

            @Override
            public void onError(int code, String message) {
            }
        });
    }

    @Override
    public void refreshPlayingPrizes() {
        loadExchangeIndexData();
    }

    @Override
    public void loadNextPlayingPrizes() {
        ApiFactory.getApi(PrizeApi.class).loadPlayingPrizes(mNextPage, new HttpCallback<List<PrizeInfo>>() {
            @Override
            public void onSuccess(int code, List<PrizeInfo> data, Object... extras) {
                if (!isActive()) {
                    return;
                }
                if (data != null && !data.isEmpty()) {
                    for (PrizeInfo prize : data) {
                        mRows.add(ExchangeIndexVO.prize(prize));
                    }
                    mNextPage++;
                }
                mView.OnLoadData(mRows, data == null || data.size() < ExchangeIndexPrecenter.PAGE_SIZE);
            }

            @Override
            public void onError(int code, String msg, Object... extras) {
                if (isActive()) {
                    mView.OnLoadData(null, false);
                    mView.onLoadFail(code, msg);
                }
            }
        });
    }

    @Override
    public void onClickCoin() {
        if (MasterManager.getInteractor().isLogin()) {
            mView.gotoCoinInfo();
        } else {
            mView.goLogin();
        }
    }

    @Override
    public void onClickMyPrize() {
        if (MasterManager.getInteractor().isLogin()) {
            mView.gotoMyPrize();
        } else {
            mView.goLogin();
        }
    }
}
