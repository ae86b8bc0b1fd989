/*
 * Contract for the list of the user's own comments: paging through refresh and loadMore, plus
 * per-row like, reply and delete, each given the row position with the comment.
 */
package com.dalvetor.project.presenter.user;

import com.dalvetor.project.model.domain.home.CommentInfo;
import com.dalvetor.project.presenter.BasePresenter;

/**
 * The user's own comments, paged, with like, reply and delete.
 */
public interface MyCommentsPresenter extends BasePresenter {

    void refresh();

    void loadMore();

    void onClickLike(int position, CommentInfo comment);

    void onClickReply(int position, CommentInfo comment);

    void replyComment(CommentInfo replyInfo, String content);

    void deleteComment(int position, CommentInfo comment);
}
