/*
 * Builds every row itself from one index request. loadExchangeIndexData fetches the coins, then
 * rebuilds mRows from the answer's prevues, goods and first prize page, and refreshPlayingPrizes
 * just repeats it. Because page 1 arrives inside that answer, mNextPage starts and resets at 2.
 * The inherited loadNextPlayingPrizes then appends page 2 onward as prize rows through rowOf.
 */
package com.dalvetor.project.presenter;

import com.dalvetor.project.model.api.ApiFactory;
import com.dalvetor.project.model.api.HttpCallback;
import com.dalvetor.project.model.api.PrizeApi;
import com.dalvetor.project.model.api.impl.BaseHttpApi;
import com.dalvetor.project.model.domain.exchange.PrizeInfo;
import com.dalvetor.project.model.entity.ExchangeIndexBean;
import com.dalvetor.project.model.entity.PrizePrevueInfo;
import com.dalvetor.project.ui.exchange.ExchangeIndexContract;
import com.dalvetor.project.ui.exchange.ExchangeIndexVO;

import java.util.List;

/**
 * Same data as ExchangeIndexPrecenter, handed to the view as one list of rows: prevue prizes, the
 * goods row, the "playing" title, then the playing prizes (paged, PAGE_SIZE per page).
 */
public class ExchangeIndexPrecenter1 extends BaseExchangeIndexPrecenter<ExchangeIndexVO> {

    public ExchangeIndexPrecenter1(ExchangeIndexContract.View1 view) {
        // Page 1 comes inside the index answer, so next pages start at 2.
        super(view, 2);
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
                // Rows are rebuilt from scratch, so a refresh drops any next pages appended before
                // it.
                mRows.clear();
                List<PrizeInfo> prizes = null;
                if (data != null) {
                    // The header data goes to updateExchangeData as well as being turned into
                    // rows.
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
                // The title row is added even when the answer is null, so a successful load never
                // leaves the list empty.
                mRows.add(ExchangeIndexVO.title("正在进行"));
                if (prizes != null) {
                    for (PrizeInfo prize : prizes) {
                        mRows.add(ExchangeIndexVO.prize(prize));
                    }
                }
                mNextPage = 2;
                // Paging depends on the prize count alone: 10 prizes give finished false, whatever
                // the number of prevue rows.
                mView.OnRefresh(mRows, prizes == null || prizes.size() < PAGE_SIZE);
            }

            @Override
            public void onError(int code, String msg, Object... extras) {
                if (!isActive()) {
                    return;
                }
                // Success also clears mFirst, so only a failure before any answer takes the
                // onFirstLoadFail branch.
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

    @Override
    public void refreshPlayingPrizes() {
        loadExchangeIndexData();
    }

    @Override
    protected ExchangeIndexVO rowOf(PrizeInfo prize) {
        return ExchangeIndexVO.prize(prize);
    }
}
