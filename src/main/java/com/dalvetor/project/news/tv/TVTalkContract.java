package com.dalvetor.project.news.tv;

import com.dalvetor.project.model.domain.home.CommentInfo;
import com.dalvetor.project.model.entity.LiveInfoBean;
import com.dalvetor.project.presenter.BasePresenter;
import com.dalvetor.project.view.BaseView;

import java.util.List;

/**
 * Chat room of a live studio: older messages on pull, new ones polled while the page is visible.
 */
public interface TVTalkContract {

    interface Presenter extends BasePresenter {
        void initLiveInfo(LiveInfoBean liveInfo);

        void loadLiveChatPreMsg();

        void setUserVisible(boolean userVisible);
    }

    interface View extends BaseView<Presenter> {
        void initLiveInfo(LiveInfoBean liveInfo);

        /**
         * Older messages, oldest first, to put on top of the list.
         */
        void onLoadPreMsg(int status, List<CommentInfo> list, boolean finish);

        /**
         * New messages, oldest first, to append.
         */
        void addNewMessage(List<CommentInfo> list);

        void onAddComment(CommentInfo commentInfo);

        void onComment(int code);
    }
}
