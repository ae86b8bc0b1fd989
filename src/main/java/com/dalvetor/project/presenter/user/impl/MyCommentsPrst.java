package com.dalvetor.project.presenter.user.impl;

import com.dalvetor.project.model.api.impl.BaseHttpApi;
import com.dalvetor.project.model.domain.home.CommentInfo;
import com.dalvetor.project.model.interactors.CommentModel;
import com.dalvetor.project.model.interactors.MasterInteractor;
import com.dalvetor.project.model.interactors.impl.BaseCommentsInteractor;
import com.dalvetor.project.presenter.FragmentPresenter;
import com.dalvetor.project.presenter.user.MyCommentsPresenter;
import com.dalvetor.project.view.mine.MyCommentsView;

import java.util.ArrayList;
import java.util.List;

/**
 * The comments a user wrote (userId; the master's own when empty), PAGE_SIZE per page. Likes, replies and deletes go through the comment
 * model of each comment's own source.
 */
public class MyCommentsPrst extends FragmentPresenter implements MyCommentsPresenter {

    private static final int PAGE_SIZE = 10;

    private final MyCommentsView mView;
    private final MasterInteractor mMaster;
    private final String mUserId;
    private final List<CommentInfo> mList = new ArrayList<>();
    private int mNextPage = 1;
    private boolean mFirst = true;

    public MyCommentsPrst(MyCommentsView view, MasterInteractor master, String userId) {
        mView = view;
        mMaster = master;
        mUserId = userId;
        setBaseView(view);
        mView.setPresenter(this);
    }

    private void load(final int page, final boolean refresh) {
        MasterInteractor.CommentsCallback callback = new MasterInteractor.CommentsCallback() {
            @Override
            public void onLoadComments(List<CommentInfo> comments) {
                if (!isActive()) {
                    return;
                }
                mFirst = false;
                if (refresh) {
                    mList.clear();
                }
                if (comments != null) {
                    mList.addAll(comments);
                }
                mNextPage = page + 1;
                boolean isLastPage = comments == null || comments.size() < PAGE_SIZE;
                if (refresh) {
                    mView.OnRefresh(mList, isLastPage);
                } else {
                    mView.OnLoadData(mList, isLastPage);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (!isActive()) {
                    return;
                }
                if (refresh && mFirst) {
                    mFirst = false;
                    mView.onFirstLoadFail(BaseHttpApi.isNetError(code), message);
                } else if (refresh) {
                    mView.OnRefresh(null, false);
                    mView.onLoadFail(code, message);
                } else {
                    mView.OnLoadData(null, false);
                    mView.onLoadFail(code, message);
                }
            }
        };
        mMaster.loadMyComments(mUserId, callback, page);
    }

    @Override
    public void refresh() {
        load(1, true);
    }

    @Override
    public void loadMore() {
        load(mNextPage, false);
    }

    private static CommentModel modelOf(CommentInfo comment) {
        return BaseCommentsInteractor.getInteractor(comment.getTargetId(), comment.getSrcType());
    }

    @Override
    public void onClickLike(final int position, final CommentInfo comment) {
        if (comment.isPraised()) {
            mView.onLikeSuccess(position, comment);
            return;
        }
        modelOf(comment).likeComment(comment, new CommentModel.LikeCallback() {
            @Override
            public void onSuccess(CommentInfo info, boolean praised) {
                if (isActive()) {
                    mView.onLikeSuccess(position, info);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (isActive()) {
                    mView.onLikeFail(message, position, comment);
                }
            }
        });
    }

    @Override
    public void onClickReply(int position, CommentInfo comment) {
        mView.showReplyDialog(comment);
    }

    @Override
    public void replyComment(CommentInfo replyInfo, String content) {
        modelOf(replyInfo).replyComment(replyInfo, content, new CommentModel.AddCallback() {
            @Override
            public void onSuccess(CommentInfo info) {
                if (isActive()) {
                    mView.onReplayComment(0, "");
                }
            }

            @Override
            public void onError(int code, String message) {
                if (isActive()) {
                    mView.onReplayComment(code, message);
                }
            }
        });
    }

    @Override
    public void deleteComment(final int position, final CommentInfo comment) {
        modelOf(comment).deleteComment(comment, new CommentModel.DeleteCallback() {
            @Override
            public void onSuccess(CommentInfo info) {
                // The view removes the row from the list it shares with this presenter.
                if (isActive()) {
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
