/*
 * Pairs a comment view with a presenter that, given a live id, pages older comments, fetches newer
 * ones, sends likes and tracks visibility. The view is told whether each load succeeded and, for
 * older pages, whether the end was reached.
 */
package com.dalvetor.project.news.tv;

import com.dalvetor.project.model.domain.home.CommentInfo;
import com.dalvetor.project.model.entity.InteractionInfo;
import com.dalvetor.project.presenter.BasePresenter;
import com.dalvetor.project.view.BaseView;

import java.util.List;

public interface TvTalkContract2 {

    interface View extends BaseView<Presenter> {

        void loadHistoryComment(boolean success,boolean isEnd);

        void onUpdateNewsComment(boolean success);
    }

    interface Presenter extends BasePresenter {

        void initialize(String liveId);
        void  notifyInteractionChanged();
        void changeInteraction(InteractionInfo interactionInfo);

        void loadHistoryComment();

        void loadNewComment();

        void loadNewComment(boolean immediately);

        List<CommentInfo> getData();

        void like(CommentInfo commentInfo);

        void setUserVisible(boolean visible);
    }
}
