/*
 * Pages through the comments one user wrote, fetched through MasterInteractor, and deletes a
 * chosen comment. The base list presenter calls load with a page number and a refresh flag, and
 * the answer goes to onPageLoaded or onPageFailed. Deletion goes to the comment model that modelOf
 * picks for that comment, and the row index is then reported to the view.
 */
package com.dalvetor.project.presenter.user.impl;

import com.dalvetor.project.model.domain.home.CommentInfo;
import com.dalvetor.project.model.interactors.CommentModel;
import com.dalvetor.project.model.interactors.MasterInteractor;
import com.dalvetor.project.presenter.user.MyCommentsPresenter;
import com.dalvetor.project.view.mine.MyCommentsView;

import java.util.List;

/**
 * The comments a user wrote (userId; the master's own when empty), PAGE_SIZE per page. Likes, replies and deletes go through the comment
 * model of each comment's own source.
 */
public class MyCommentsPrst extends BaseCommentListPrst<MyCommentsView> implements MyCommentsPresenter {

    private final MasterInteractor mMaster;
    private final String mUserId;

    public MyCommentsPrst(MyCommentsView view, MasterInteractor master, String userId) {
        super(view);
        mMaster = master;
        // mUserId is passed unchanged to loadMyComments for every page, including when it is
        // empty.
        mUserId = userId;
        setBaseView(view);
        mView.setPresenter(this);
    }

    @Override
    protected void load(final int page, final boolean refresh) {
        // page and refresh are captured, so each answer is filed under the page that asked for it.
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
        mMaster.loadMyComments(mUserId, callback, page);
    }

    @Override
    public void deleteComment(final int position, final CommentInfo comment) {
        modelOf(comment).deleteComment(comment, new CommentModel.DeleteCallback() {
            @Override
            public void onSuccess(CommentInfo info) {
                // The view removes the row from the list it shares with this presenter.
                if (isActive()) {
                    // The index is looked up again when the delete succeeds, because rows may have
                    // moved since the click. If the comment is no longer in mList (-1), the click
                    // position is used instead. For example, a row clicked at 4 that now sits at 3
                    // reports 3.
                    int index = mList.indexOf(comment);
                    mView.onDeleteCommentSuccess(index < 0 ? position : index);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (isActive()) {
                    mView.onDeleteCommentFail(code, message);
                }
            }
        });
    }
}
