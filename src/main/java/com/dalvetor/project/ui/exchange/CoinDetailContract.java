package com.dalvetor.project.ui.exchange;

import com.dalvetor.project.model.domain.RankInfo;
import com.dalvetor.project.model.entity.MasterInfo;
import com.dalvetor.project.presenter.BasePresenter;
import com.dalvetor.project.view.ListView;

/**
 * The coin detail page: the user's coins and the weekly coin ranking.
 */
public interface CoinDetailContract {

    interface View extends ListView<RankInfo, Presenter> {

        void UpdateMasterInfo(MasterInfo info);

        void updateCoinInfo(int coin, int weekCoin);
    }

    interface Presenter extends BasePresenter {

        /**
         * Loads the user's coins and the weekly coin ranking.
         */
        void loadWeekCoinTop();
    }
}
