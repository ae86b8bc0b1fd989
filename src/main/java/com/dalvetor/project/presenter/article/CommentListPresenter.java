package com.dalvetor.project.presenter.article;

import com.dalvetor.project.model.domain.home.CommentInfo;
import com.dalvetor.project.presenter.BasePresenter;

/**
 * Comment list screen of one source (article, tip-off, interaction): the input for new comments and replies.
 */
public interface CommentListPresenter extends BasePresenter {

    Object getSrcObject();

    void writeComment();

    void addComment(String content, String requestId);

    void replyComment(CommentInfo replyInfo, String content);
}
