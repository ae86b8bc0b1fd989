package com.dalvetor.project.ui.mine;

import com.dalvetor.project.model.entity.SignInfo;
import com.dalvetor.project.model.entity.TaskInfo;
import com.dalvetor.project.presenter.BasePresenter;
import com.dalvetor.project.view.BaseView;

import java.util.List;

/**
 * The task center: sign-in summary, daily tasks and one-time tasks.
 */
public interface TaskCenterContract {

    interface View extends BaseView<Presenter> {

        void updateSignInfo(SignInfo signInfo);

        void onUpdateTasks(List<TaskInfo> daysTasks, List<TaskInfo> unrepeatableTasks);
    }

    interface Presenter extends BasePresenter {

        /**
         * Shows the cached tasks at once, then the ones loaded from the server.
         */
        void loadLocalTasks();
    }
}
