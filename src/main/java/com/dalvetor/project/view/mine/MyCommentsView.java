package com.dalvetor.project.view.mine;

import com.dalvetor.project.model.domain.home.CommentInfo;
import com.dalvetor.project.presenter.user.MyCommentsPresenter;
import com.dalvetor.project.view.ListView;

/**
 * The list of the user's own comments.
 */
public interface MyCommentsView extends ListView<CommentInfo, MyCommentsPresenter> {

    void onReplayComment(int code, String msg);

    void showReplyDialog(CommentInfo comment);

    void showArticleDetail(CommentInfo comment);

    void onDeleteCommentFail(int code, String msg);

    void onDeleteCommentSuccess(int position);

    void onLikeFail(String msg, int position, CommentInfo comment);

    void onLikeSuccess(int position, CommentInfo comment);
}
