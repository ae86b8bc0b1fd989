/*
 * Pairs the index screen's view and presenter. The presenter fetches and assembles rows and pushes
 * them to the view, which shows a home list, appends article pages and reacts to network errors.
 * The view receives its presenter through setPresenter from BaseView.
 */
package com.dalvetor.project.jyq;

import com.dalvetor.project.model.domain.home.ArticleInfo;
import com.dalvetor.project.model.domain.home.HomeInfo;
import com.dalvetor.project.model.entity.IndexInfo;
import com.dalvetor.project.model.entity.IndexItem;
import com.dalvetor.project.presenter.RefreshPresenter;
import com.dalvetor.project.view.BaseView;

import java.util.List;

public interface JyqIndexContract {
    interface View extends BaseView<Presenter> {
        void onLoadHomeData(List<IndexItem> promoList, String errMsg);

        void onLoadConcernData(int pager, String errMsg);

        void updatePromote(List<IndexItem> promo);

        void updateConcernList(List<IndexItem> indexItemList, boolean hasNoMore);

        void checkNetError();
    }

    interface Presenter extends RefreshPresenter {
        void loadMoreData();

        /**
         * Two overloads take different home payloads, so a caller passing null must cast it to
         * choose one.
         */
        void handlerPromoteData(HomeInfo promo, String errorMsg);

        void handlerPromoteData(IndexInfo promo, String errorMsg);

        void handlerConcernList(List<ArticleInfo> articleList);
    }
}
