/*
 * Defines the view and presenter pair for the TV topic screen. The presenter is started with a
 * live id, loads the interaction and pages comments, and the view is called back with a success
 * flag after each load.
 */
package com.dalvetor.project.news.tv;

import com.dalvetor.project.model.domain.home.CommentInfo;
import com.dalvetor.project.model.entity.InteractionInfo;
import com.dalvetor.project.presenter.BasePresenter;
import com.dalvetor.project.view.BaseView;

import java.util.List;

public interface TVTopicContract {

    interface View extends BaseView<Presenter> {

        void loadHistoryComment(boolean success,boolean noMore);

        void onUpdateNewsComment(boolean success);

        void onRefreshTopic(boolean success);
    }

    interface Presenter extends BasePresenter {

        void initialize(String liveId);

        void changeInteraction(InteractionInfo interactionInfo);

        void loadHistoryComment();

        void loadNewComment();

        void notifyInteractionChanged();

        void loadInteractionTopic();

        /**
         * The view binds this list to its adapter and redraws it after each comment callback.
         */
        List<CommentInfo> getData();

        InteractionInfo getInteraction();

        void setUserVisible(boolean isVisible);
    }
}
