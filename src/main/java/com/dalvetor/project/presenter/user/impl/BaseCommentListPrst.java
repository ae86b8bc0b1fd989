/*
 * Shared actions for comment lists built on the paged-list base. Like and reply go to the comment
 * model that matches each comment's target id and source type, so one list can mix comments from
 * different sources. Results reach the view only while the presenter is active.
 */
package com.dalvetor.project.presenter.user.impl;

import com.dalvetor.project.model.domain.home.CommentInfo;
import com.dalvetor.project.model.interactors.CommentModel;
import com.dalvetor.project.model.interactors.impl.BaseCommentsInteractor;
import com.dalvetor.project.view.mine.CommentListView;

/**
 * A paged list of comments. Likes and replies go through the comment model of each comment's own
 * source.
 */
public abstract class BaseCommentListPrst<W extends CommentListView<?>> extends BasePageListPrst<CommentInfo, W> {

    protected BaseCommentListPrst(W view) {
        super(view);
    }

    /**
     * Looked up on every call rather than stored, so each action goes to the model of that
     * comment's source.
     */
    static CommentModel modelOf(CommentInfo comment) {
        return BaseCommentsInteractor.getInteractor(comment.getTargetId(), comment.getSrcType());
    }

    public void onClickLike(final int position, final CommentInfo comment) {
        // A comment that is already liked is reported as a success at once, without a request, so
        // a repeated tap sends nothing.
        if (comment.isPraised()) {
            mView.onLikeSuccess(position, comment);
            return;
        }
        modelOf(comment).likeComment(comment, new CommentModel.LikeCallback() {
            @Override
            public void onSuccess(CommentInfo info, boolean praised) {
                if (isActive()) {
                    mView.onLikeSuccess(position, info);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (isActive()) {
                    // The original comment is passed back on failure, so the row can return to its
                    // state before the tap.
                    mView.onLikeFail(message, position, comment);
                }
            }
        });
    }

    public void onClickReply(int position, CommentInfo comment) {
        mView.showReplyDialog(comment);
    }

    public void replyComment(CommentInfo replyInfo, String content) {
        modelOf(replyInfo).replyComment(replyInfo, content, new CommentModel.AddCallback() {
            @Override
            public void onSuccess(CommentInfo info) {
                if (isActive()) {
                    // Success is reported as code 0 with an empty message; the list itself is not
                    // reloaded here.
                    mView.onReplayComment(0, "");
                }
            }

            @Override
            public void onError(int code, String message) {
                if (isActive()) {
                    mView.onReplayComment(code, message);
                }
            }
        });
    }
}
