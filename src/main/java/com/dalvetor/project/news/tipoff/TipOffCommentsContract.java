/*
 * Declares the two sides of a tip-off comment screen. The presenter takes the tip-off or its
 * source id, loads it, and sends new comments or replies. The view shows the tip-off and the
 * comment count, opens the input dialog and gets each result back.
 */
package com.dalvetor.project.news.tipoff;

import com.dalvetor.project.model.domain.home.CommentInfo;
import com.dalvetor.project.model.entity.TipOffInfo;
import com.dalvetor.project.presenter.article.CommentsPresenter;

/**
 * Comment list of one tip-off, with its comment count and the comment/reply input.
 */
public interface TipOffCommentsContract {

    /**
     * Adds the tip-off calls to those that CommentsPresenter declares.
     */
    interface Presenter extends CommentsPresenter {
        void setTipOffInfo(TipOffInfo tipoffInfo);

        void loadTipOffInfo();

        void setSrcId(String id);

        void onAddComment(CommentInfo newComment);

        void addComment(String content, String requestId);

        void replyComment(CommentInfo replyInfo, String content);
    }

    interface View {
        void showTipoffInfo(TipOffInfo tipoffInfo);

        void showCommentCount(int commentCount);

        void showCommentDialog(CommentInfo replyInfo);

        void addItemData(CommentInfo item);

        /**
         * Add and reply results each come with a state code and a message beside the new comment.
         */
        void onAddComment(int stateCode, String msg, CommentInfo newComment);

        void onReplyComment(int stateCode, String msg, CommentInfo newComment);
    }
}
