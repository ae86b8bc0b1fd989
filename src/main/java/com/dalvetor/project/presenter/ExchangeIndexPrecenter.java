/*
 * Uses the PrizeInfo objects themselves as rows. loadExchangeIndexData fetches the coins and the
 * header as separate requests. refreshPlayingPrizes replaces the rows with page 1 and sets
 * mNextPage to 2, so the inherited loadNextPlayingPrizes continues from there. The header and list
 * answers can arrive in either order.
 */
package com.dalvetor.project.presenter;

import com.dalvetor.project.model.api.ApiFactory;
import com.dalvetor.project.model.api.HttpCallback;
import com.dalvetor.project.model.api.PrizeApi;
import com.dalvetor.project.model.api.impl.BaseHttpApi;
import com.dalvetor.project.model.domain.exchange.PrizeInfo;
import com.dalvetor.project.model.entity.ExchangeIndexBean;
import com.dalvetor.project.ui.exchange.ExchangeIndexContract;

import java.util.List;

/**
 * Coin exchange index: the user's coins, the header (prevue prizes and goods) and the paged list
 * of prizes being played. A page shorter than PAGE_SIZE is the last one.
 */
public class ExchangeIndexPrecenter extends BaseExchangeIndexPrecenter<PrizeInfo> {

    public ExchangeIndexPrecenter(ExchangeIndexContract.View view) {
        // Until a refresh moves it to 2, a next-page request asks for page 1.
        super(view, 1);
    }

    @Override
    public void loadExchangeIndexData() {
        loadCoin();
        ApiFactory.getApi(PrizeApi.class).loadExchangeIndexDataNew(new HttpCallback<ExchangeIndexBean>() {
            @Override
            public void onSuccess(int code, ExchangeIndexBean data, Object... extras) {
                // A null body is ignored without telling the view.
                if (isActive() && data != null) {
                    mView.updateExchangeData(data.getPrevues(), data.getGoods());
                }
            }

            @Override
            public void onError(int code, String msg, Object... extras) {
                if (isActive()) {
                    mView.onLoadFail(code, msg);
                }
            }
        });
    }

    @Override
    public void refreshPlayingPrizes() {
        ApiFactory.getApi(PrizeApi.class).loadPlayingPrizes(1, new HttpCallback<List<PrizeInfo>>() {
            @Override
            public void onSuccess(int code, List<PrizeInfo> data, Object... extras) {
                if (!isActive()) {
                    return;
                }
                // Once any refresh has answered, later refresh failures go to OnRefresh(null,
                // false) and onLoadFail instead of onFirstLoadFail.
                mFirst = false;
                mRows.clear();
                if (data != null) {
                    mRows.addAll(data);
                }
                mNextPage = 2;
                // Example: 10 prizes give finished false and next page 2; 3 prizes give finished
                // true.
                mView.OnRefresh(mRows, data == null || data.size() < PAGE_SIZE);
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
    protected PrizeInfo rowOf(PrizeInfo prize) {
        return prize;
    }
}
