package com.dalvetor.project.ui.exchange;

import com.dalvetor.project.model.domain.ShareInfo;
import com.dalvetor.project.model.domain.exchange.PrizeInfo;
import com.dalvetor.project.model.entity.GoodsInfo;
import com.dalvetor.project.model.entity.PrizePrevueInfo;
import com.dalvetor.project.presenter.BasePresenter;
import com.dalvetor.project.view.ListView;

import java.util.List;

/**
 * The coin exchange index: prevue prizes, goods, and the paged list of prizes being played.
 */
public interface ExchangeIndexContract {

    /**
     * The index screen, its list made of rows of type V.
     */
    interface IndexView<V> extends ListView<V, Presenter> {

        void updateExchangeData(List<PrizePrevueInfo> prevueInfos, List<GoodsInfo> goodsInfos);

        void updateCoinInfo(boolean isLogin, int coin);

        void gotoCoinInfo();

        void gotoMyPrize();

        /**
         * Scrolls the list to the "playing prizes" title.
         */
        void indexToPlaying();

        void goLogin();
    }

    interface View extends IndexView<PrizeInfo> {
    }

    /**
     * Same as View, with the whole page as rows of ExchangeIndexVO.
     */
    interface View1 extends IndexView<ExchangeIndexVO> {
    }

    interface Presenter extends BasePresenter {

        ShareInfo getShareInfo();

        /**
         * Loads the coin info, prevue prizes, goods and the first page of playing prizes.
         */
        void loadExchangeIndexData();

        void refreshPlayingPrizes();

        void loadNextPlayingPrizes();

        void onClickCoin();

        void onClickMyPrize();
    }

    /**
     * Paged prizes of one status.
     */
    interface PlayingPrizesPresenter extends BasePresenter {

        void refreshPlayingPrizes();

        void loadNextPlayingPrizes();
    }
}
