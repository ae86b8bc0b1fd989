package com.dalvetor.project.view.article;

import com.dalvetor.project.model.domain.home.CommentInfo;
import com.dalvetor.project.presenter.article.CommentListPresenter;
import com.dalvetor.project.view.BaseView;

/**
 * A screen listing the comments of one item, where new comments and replies can be written.
 */
public interface CommentListView extends BaseView<CommentListPresenter> {

    void showCommentDialog(CommentInfo parentComment);

    void onAddComment(int code, String msg, CommentInfo comment);

    void onReplyComment(int code, String msg, CommentInfo comment);

    void updateArticleComment();
}
