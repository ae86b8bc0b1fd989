package com.dalvetor.project.view.mine;

import com.dalvetor.project.presenter.user.MyCommentsPresenter;

/**
 * The list of the user's own comments.
 */
public interface MyCommentsView extends CommentListView<MyCommentsPresenter> {

    void onDeleteCommentFail(int code, String msg);

    void onDeleteCommentSuccess(int position);
}
