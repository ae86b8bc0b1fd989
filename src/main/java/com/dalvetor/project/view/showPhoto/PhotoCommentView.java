package com.dalvetor.project.view.showPhoto;

import com.dalvetor.project.model.domain.home.CommentInfo;

/**
 * The comment part of a photo detail page.
 */
public interface PhotoCommentView {

    void showCommentDialog(CommentInfo commentInfo);

    void onAddComment(int code, String msg, CommentInfo comment);

    void onReplyComment(int code, String msg, CommentInfo comment);
}
