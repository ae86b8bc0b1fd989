package com.dalvetor.project.presenter.article;

import com.dalvetor.project.model.domain.home.CommentInfo;
import com.dalvetor.project.model.event.CommentEvent;
import com.dalvetor.project.model.interactors.CommentModel;
import com.dalvetor.project.model.interactors.impl.MasterManager;
import com.dalvetor.project.presenter.FragmentPresenter;
import com.dalvetor.project.ui.BaseListFragment;
import com.dalvetor.project.view.article.CommentsView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared part of the comment list presenters. mList is the list the view shows (it is handed over
 * by reference), subclasses choose the pages (new or hot) in refresh() and loadMore() and pass
 * them to onRefreshData / onLoadMoreData. A page shorter than PAGE_SIZE ends the list.
 */
public abstract class BaseCommentsPrst extends FragmentPresenter implements CommentsPresenter {

    protected static final int PAGE_SIZE = 10;

    protected CommentsView mCommentsView;
    protected CommentModel mModel;
    protected final List<CommentInfo> mList = new ArrayList<>();

    public BaseCommentsPrst(CommentsView view, CommentModel model) {
        mCommentsView = view;
        mModel = model;
        setMvpView(view);
        // Registered here and unregistered in release(): comments added or replied on this
        // source (from any input of the page) reach the list through the model's CommentEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    public void init() {
    }

    public void setSrcId(String id) {
        if (mModel != null) {
            mModel.setSrcId(id);
        }
    }

    /**
     * Called after a comment was added on this source. The default reloads the first page.
     */
    public void onAddComment(CommentInfo newComment) {
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommentEvent event) {
        if ((event.getWhat() != CommentEvent.WHAT_ADD && event.getWhat() != CommentEvent.WHAT_REPLY)
                || event.getStatus() != 0 || !(event.getObj() instanceof CommentInfo) || mModel == null || !isActive()) {
            return;
        }
        CommentInfo info = (CommentInfo) event.getObj();
        if (mModel.getScrId() != null && mModel.getScrId().equals(info.getTargetId())) {
            onAddComment(info);
        }
    }

    protected void onRefreshData(List<CommentInfo> comments, String msg) {
        if (!isActive()) {
            return;
        }
        if (comments != null) {
            mList.clear();
            mList.addAll(comments);
            mCommentsView.OnRefresh(mList, comments.size() < PAGE_SIZE);
        } else {
            mCommentsView.OnRefresh(null, false);
            mCommentsView.onLoadFail(-1, msg);
        }
    }

    protected void onLoadMoreData(List<CommentInfo> comments, String msg) {
        if (!isActive()) {
            return;
        }
        if (comments != null) {
            mList.addAll(comments);
            mCommentsView.OnLoadData(mList, comments.size() < PAGE_SIZE);
        } else {
            mCommentsView.OnLoadData(null, false);
            mCommentsView.onLoadFail(-1, msg);
        }
    }

    @Override
    public void onClickLike(final int position, final CommentInfo info) {
        if (!MasterManager.getInteractor().isLogin()) {
            // A null message makes the view open the login page.
            mCommentsView.onLikeFail(null, position, info);
            return;
        }
        // A comment can be liked once; a second tap only redraws the row.
        if (info.isPraised()) {
            mCommentsView.updateItemData(position, info);
            return;
        }
        mModel.likeComment(info, new CommentModel.LikeCallback() {
            @Override
            public void onSuccess(CommentInfo commentInfo, boolean praised) {
                if (isActive()) {
                    onLikeSuccess(commentInfo);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (isActive()) {
                    mCommentsView.onLikeFail(message == null ? "" : message, position, info);
                }
            }
        });
    }

    /**
     * Redraws every row of the liked comment.
     */
    protected void onLikeSuccess(CommentInfo commentInfo) {
        for (int i = 0; i < mList.size(); i++) {
            CommentInfo comment = mList.get(i);
            if (comment.getId() != null && comment.getId().equals(commentInfo.getId())) {
                comment.setPraise(commentInfo.getPraise());
                comment.setPraised(commentInfo.isPraised());
                mCommentsView.updateItemData(i, comment);
            }
        }
    }

    @Override
    public void onClickComment(int position, CommentInfo info) {
        if (!MasterManager.getInteractor().isLogin()) {
            mCommentsView.gotoLogin();
            return;
        }
        mCommentsView.replyComment(info);
    }

    @Override
    public void onClickImage(int position, List<String> images) {
        if (images != null && !images.isEmpty()) {
            mCommentsView.previewImage(position, images);
        }
    }

    @Override
    public void deleteComment(final int position, final CommentInfo info) {
        mModel.deleteComment(info, new CommentModel.DeleteCallback() {
            @Override
            public void onSuccess(CommentInfo commentInfo) {
                int index = mList.indexOf(info);
                if (index < 0) {
                    index = position;
                }
                // List screens built on BaseListFragment remove the row from the shared list
                // themselves; the others only announce the removal, so the row goes here.
                if (!(mCommentsView instanceof BaseListFragment) && index >= 0 && index < mList.size()) {
                    mList.remove(index);
                }
                if (isActive()) {
                    mCommentsView.onDeleteCommentSuccess(index);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (isActive()) {
                    mCommentsView.onDeleteCommentFail(position, message);
                }
            }
        });
    }

    @Override
    public void release() {
        super.release();
        EventBus.getDefault().unregister(this);
    }
}
