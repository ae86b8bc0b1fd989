package com.dalvetor.project.news.tv;

import com.dalvetor.project.model.entity.InteractionInfo;
import com.dalvetor.project.presenter.BasePresenter;
import com.dalvetor.project.view.ListView;

import io.reactivex.Observable;

/**
 * History of the TV interactions (topics), paged.
 */
public interface HistoryTopicContract {

    interface Presenter extends BasePresenter {
        void refresh();

        void loadMore();

        /**
         * Loads one interaction again by id and makes it the current TV interaction.
         */
        Observable<Object> setNewInteractionInfo(String id);
    }

    interface View extends ListView<InteractionInfo, Presenter> {
    }
}
