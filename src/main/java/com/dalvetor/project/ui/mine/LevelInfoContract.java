package com.dalvetor.project.ui.mine;

import com.dalvetor.project.model.entity.MasterInfo;
import com.dalvetor.project.presenter.BasePresenter;
import com.dalvetor.project.view.BaseView;

/**
 * The user's level page.
 */
public interface LevelInfoContract {

    interface View extends BaseView<Presenter> {

        void initItem();

        void updateLevelInfo(MasterInfo info);

        void updateExplainText(String text);
    }

    interface Presenter extends BasePresenter {

        void loadData();
    }
}
