/*
 * Defines the contract between the home recommendation screen and its presenter: the presenter
 * turns promotion and followed-article data into IndexItem rows, and the view shows those rows,
 * the banner and network errors.
 */
package com.dalvetor.project.index.home;

import com.dalvetor.project.model.domain.home.ArticleInfo;
import com.dalvetor.project.model.domain.home.HomeInfo;
import com.dalvetor.project.model.entity.IndexInfo;
import com.dalvetor.project.model.entity.IndexItem;
import com.dalvetor.project.presenter.RefreshPresenter;
import com.dalvetor.project.view.BaseView;

import java.util.List;

public interface HomeIndexContract {
    interface Presenter extends RefreshPresenter {
        /**
         * Two overloads accept either data model. msg is passed through with the result.
         */
        void handlerPromoteData(IndexInfo promo, String msg);
        void handlerPromoteData(HomeInfo promo, String msg);
        void loadMoreData();
        void handlerConcernList(List<ArticleInfo> list);
    }

    interface View extends BaseView<Presenter> {
        void updatePromote(List<IndexItem> list);

        void onLoadBanners(IndexItem item);
        /**
         * IndexFragment shows data when it is non-null, otherwise toasts msg, and then ends the
         * pull refresh in either case.
         */
        void onLoadHomeData(List<IndexItem> data, String msg);
        void updateConcernList(List<IndexItem> data, boolean isAdd);
        void onLoadConcernData(int page, String index);

        void checkNetError();
    }
}
