/*
 * Contract for comments that reply to the user: paging, plus like, reply and a tap on the comment,
 * each given the row position and the comment.
 */
package com.dalvetor.project.presenter.user;

import com.dalvetor.project.model.domain.home.CommentInfo;
import com.dalvetor.project.presenter.BasePresenter;

/**
 * Comments replying to the user, paged, with like and reply.
 */
public interface ReplyCommentsPresenter extends BasePresenter {

    void refresh();

    void loadMore();

    void onClickLike(int position, CommentInfo comment);

    void onClickReply(int position, CommentInfo comment);

    void onClickComment(int position, CommentInfo comment);

    void replyComment(CommentInfo replyInfo, String content);
}
