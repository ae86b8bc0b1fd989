package com.dalvetor.project.ui.mine;

import com.dalvetor.project.model.entity.NoticeHistoryBean;
import com.dalvetor.project.presenter.BasePresenter;
import com.dalvetor.project.view.ListView;

/**
 * The notice (push history) list.
 */
public interface NoticeContract {

    interface View extends ListView<NoticeHistoryBean, Presenter> {
    }

    interface Presenter extends BasePresenter {
    }
}
