/*
 * Pages through the comments that reply to the master via MasterInteractor, feeding results to the
 * base list's onPageLoaded and onPageFailed. A click on a comment opens its article in the view.
 */
package com.dalvetor.project.presenter.user.impl;

import com.dalvetor.project.model.domain.home.CommentInfo;
import com.dalvetor.project.model.interactors.MasterInteractor;
import com.dalvetor.project.presenter.user.ReplyCommentsPresenter;
import com.dalvetor.project.view.mine.ReplyCommentsView;

import java.util.List;

/**
 * Comments replying to the master, PAGE_SIZE per page. Likes, replies go through the comment
 * model of each comment's own source.
 */
public class ReplyCommentsPrst extends BaseCommentListPrst<ReplyCommentsView> implements ReplyCommentsPresenter {

    private final MasterInteractor mMaster;

    public ReplyCommentsPrst(ReplyCommentsView view, MasterInteractor master) {
        super(view);
        mMaster = master;
        setBaseView(view);
        mView.setPresenter(this);
    }

    @Override
    protected void load(final int page, final boolean refresh) {
        MasterInteractor.CommentsCallback callback = new MasterInteractor.CommentsCallback() {
            @Override
            public void onLoadComments(List<CommentInfo> comments) {
                onPageLoaded(page, refresh, comments);
            }

            @Override
            public void onError(int code, String message) {
                onPageFailed(refresh, code, message);
            }
        };
        // Unlike the user-comment list, no user id is sent; only the page number and callback go
        // to the interactor.
        mMaster.loadReplyMeComments(page, callback);
    }

    @Override
    public void onClickComment(int position, CommentInfo comment) {
        // The click position is not used; the whole comment goes to the view.
        mView.showArticleDetail(comment);
    }
}
