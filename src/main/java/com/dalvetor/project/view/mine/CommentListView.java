package com.dalvetor.project.view.mine;

import com.dalvetor.project.model.domain.home.CommentInfo;
import com.dalvetor.project.view.ListView;

/**
 * A list of comments to like, reply to and open.
 */
public interface CommentListView<T> extends ListView<CommentInfo, T> {

    void onReplayComment(int code, String msg);

    void showReplyDialog(CommentInfo comment);

    void showArticleDetail(CommentInfo comment);

    void onLikeFail(String msg, int position, CommentInfo comment);

    void onLikeSuccess(int position, CommentInfo comment);
}
