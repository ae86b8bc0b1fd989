package com.dalvetor.project.presenter.article;

import com.dalvetor.project.model.domain.home.CommentInfo;
import com.dalvetor.project.model.interactors.CommentModel;
import com.dalvetor.project.presenter.FragmentPresenter;
import com.dalvetor.project.view.article.CommentListView;

/**
 * Input side of a comment list screen (article, tip-off, interaction or the comment sheet): opens
 * the input and posts new comments and replies on the model's source. The lists themselves have
 * their own presenters; they pick the new comments up through the model's comment events.
 */
public class CommentListPrst extends FragmentPresenter implements CommentListPresenter {

    private final CommentModel mModel;
    private final CommentListView mView;

    public CommentListPrst(CommentModel model, CommentListView view) {
        mModel = model;
        mView = view;
        setMvpView(view);
        mView.setPresenter(this);
    }

    @Override
    public Object getSrcObject() {
        return mModel.getScrObj();
    }

    @Override
    public void writeComment() {
        if (isActive()) {
            // A null parent means a new top-level comment; the view checks the login itself.
            mView.showCommentDialog(null);
        }
    }

    @Override
    public void addComment(String content, String requestId) {
        mModel.addComment(content, requestId, new CommentModel.AddCallback() {
            @Override
            public void onSuccess(CommentInfo newComment) {
                if (isActive()) {
                    mView.onAddComment(0, "", newComment);
                    mView.updateArticleComment();
                }
            }

            @Override
            public void onError(int code, String message) {
                if (isActive()) {
                    mView.onAddComment(code, message, null);
                }
            }
        });
    }

    @Override
    public void replyComment(CommentInfo replyInfo, String content) {
        mModel.replyComment(replyInfo, content, new CommentModel.AddCallback() {
            @Override
            public void onSuccess(CommentInfo info) {
                if (isActive()) {
                    mView.onReplyComment(0, "", info);
                    mView.updateArticleComment();
                }
            }

            @Override
            public void onError(int code, String message) {
                if (isActive()) {
                    mView.onReplyComment(code, message, null);
                }
            }
        });
    }
}
