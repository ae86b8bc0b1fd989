/*
 * Pairs a list view of ReadHistoryBean entries with a refreshable presenter that can also page in
 * more history.
 */
package com.dalvetor.project.news.article;

import com.dalvetor.project.model.entity.ReadHistoryBean;
import com.dalvetor.project.presenter.RefreshPresenter;
import com.dalvetor.project.view.ListView;

public interface NewsHistoryContract {

    interface View extends ListView<ReadHistoryBean, Presenter> {
    }

    interface Presenter extends RefreshPresenter {
        void loadMoreHistory();
    }
}
