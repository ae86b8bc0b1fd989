package com.dalvetor.project.view.mine;

import com.dalvetor.project.model.domain.home.CommentInfo;
import com.dalvetor.project.presenter.user.ReplyCommentsPresenter;
import com.dalvetor.project.view.ListView;

/**
 * The list of replies to the user's comments.
 */
public interface ReplyCommentsView extends ListView<CommentInfo, ReplyCommentsPresenter> {

    void onReplayComment(int code, String msg);

    void showReplyDialog(CommentInfo comment);

    void showArticleDetail(CommentInfo comment);

    void onLikeFail(String msg, int position, CommentInfo comment);

    void onLikeSuccess(int position, CommentInfo comment);
}
