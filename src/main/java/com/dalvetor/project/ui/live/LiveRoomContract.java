/*
 * Pairs the live room screen with its presenter. View lists what the presenter pushes to the
 * screen: results, status changes and prompts. Presenter lists the commands the screen issues, and
 * LiveRoomPresenter implements them.
 */
package com.dalvetor.project.ui.live;

import com.dalvetor.project.model.domain.home.CommentInfo;
import com.dalvetor.project.model.entity.InteractionInfo;
import com.dalvetor.project.model.entity.InteractionOptionInfo;
import com.dalvetor.project.model.entity.LiveInfoBean;
import com.dalvetor.project.news.tv.holder.TVTopicVO;
import com.dalvetor.project.presenter.BasePresenter;
import com.dalvetor.project.view.BaseView;

import java.util.List;

public interface LiveRoomContract {

    interface View extends BaseView<Presenter> {

        void setAllowComment(boolean allowComment);

        void addTopic(int pos, TVTopicVO topicVO);

        void loadHistoryComment(List<TVTopicVO> topicVOS);

        /**
         * Receives the merged rows, including the date header items, together with either the
         * whole comment list or only the batch just fetched.
         */
        void onUpdateNewsComment(List<TVTopicVO> topicVOS,List<CommentInfo> list);

        void initLiveInfo(LiveInfoBean liveInfoBean);

        void onLiveStart();

        void changeRemindStatus(boolean hasRemind);

        void onRequestSubscribe(int code,String msg);

        void goLogin();

        void showMsg(String msg);
    }

    /**
     * initialize, or initLiveInfo, has to run first, because the other calls use the live id and
     * the model that it sets.
     */
    interface Presenter extends BasePresenter {

        void initialize(String liveId);

        void startLoadingNewMsg();

        void stopLoadNewMeg();

        /**
         * Whether the thirty-second comment poll runs depends on this flag.
         */
        void setUserVisible(boolean isVisibleToUser);

        void subscribeLive();

        void cancelSubscribeLive();

        void initLiveInfo(LiveInfoBean liveInfo);

        void loadHistoryComment();

        void loadNewComment();

        void loadInteractionList();

        void interactionVote(InteractionInfo interactionInfo, InteractionOptionInfo optionInfo);
    }
}
