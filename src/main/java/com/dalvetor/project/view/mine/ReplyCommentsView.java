package com.dalvetor.project.view.mine;

import com.dalvetor.project.presenter.user.ReplyCommentsPresenter;

/**
 * The list of replies to the user's comments.
 */
public interface ReplyCommentsView extends CommentListView<ReplyCommentsPresenter> {
}
