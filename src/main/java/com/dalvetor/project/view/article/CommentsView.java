/*
 * A paged CommentInfo list view extended with per-row updates, image preview, reply and delete,
 * where row-level callbacks carry the list position next to the item.
 */
package com.dalvetor.project.view.article;

import com.dalvetor.project.model.domain.home.CommentInfo;
import com.dalvetor.project.presenter.article.CommentsPresenter;
import com.dalvetor.project.view.ListView;

import java.util.List;

/**
 * A paged comment list with like, reply and delete.
 */
public interface CommentsView extends ListView<CommentInfo, CommentsPresenter> {

    void updateItemData(int position, CommentInfo item);

    void addItemData(CommentInfo item);

    void previewImage(int position, List<String> images);

    void replyComment(CommentInfo item);

    void deleteComment(int position, CommentInfo item);

    /**
     * Failure callbacks keep the position and item, so the affected row can be found again in the
     * list.
     */
    void onLikeFail(String msg, int position, CommentInfo item);

    void gotoLogin();

    void onDeleteCommentSuccess(int position);

    void onDeleteCommentFail(int position, String msg);
}
