/*
 * Presenter and View pair for club activity lists. The presenter loads and refreshes the
 * activities; the view shows ClubActivityInfo rows and receives new-activity results.
 */
package com.dalvetor.project.club;

import com.dalvetor.project.model.db.entity.NewActivityResult;
import com.dalvetor.project.model.entity.ClubActivityInfo;
import com.dalvetor.project.presenter.BasePresenter;
import com.dalvetor.project.view.ListView;

import java.util.List;

/**
 * Club activity list screens.
 */
public interface ActivityListContract {

    interface Presenter extends BasePresenter {
        void loadActivityList();

        void refreshActivityList();

        @Override
        void release();
    }

    interface View extends ListView<ClubActivityInfo, Presenter> {
        void updateNewActivities(List<NewActivityResult> newActivityResults);
    }
}
