/*
 * Shows a user-page list of one user's comments with like, reply, source-link and owner-only
 * delete actions, using the user-page adapter and holder types. Row clicks go to the presenter,
 * whose MyCommentsView callbacks update the adapter and close whichever wait or input dialog was
 * opened for the request. The presenter created in iniPresenter is reached only through
 * mPresenter, which setPresenter fills, and is released in onDestroyView.
 */
package com.dalvetor.project.ui.mine.view;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.dalvetor.project.InternalLinksTool;
import com.dalvetor.project.R;
import com.dalvetor.project.model.domain.home.CommentInfo;
import com.dalvetor.project.model.interactors.impl.MasterManager;
import com.dalvetor.project.news.article.holder.CommentListOfUserPageAdapter;
import com.dalvetor.project.news.article.holder.ItemCommentOfUserPageHolder;
import com.dalvetor.project.news.article.view.CommentInputDialog;
import com.dalvetor.project.presenter.user.MyCommentsPresenter;
import com.dalvetor.project.presenter.user.impl.MyCommentsPrst;
import com.dalvetor.project.ui.BaseListFragment;
import com.dalvetor.project.ui.BaseRecyclerViewAdapter;
import com.dalvetor.project.view.article.CommentInputView;
import com.dalvetor.project.view.mine.MyCommentsView;

import java.util.List;

public class MyCommentsOfUserPageFrag extends BaseListFragment<CommentInfo, MyCommentsPresenter> implements
        MyCommentsView {

    @Override
    protected void iniPresenter() {
        // The owner id starts as the signed-in user and is replaced by the "user_id" argument
        // whenever arguments exist. showDeleteDialog later compares it with the signed-in id.
        mUserId = MasterManager.getInteractor().getUserId();
        if (getArguments() != null) {
            mUserId = getArguments().getString("user_id");
            boolean showSource = getArguments().getBoolean("show_source", false);
            // mListAdapter must already exist here, so getAdapter has to run before this method; a
            // missing "show_source" flag reads as false.
            mListAdapter.setShowSource(showSource);
        }
        // The new presenter is discarded here; the fragment only uses what setPresenter stores.
        new MyCommentsPrst(this, MasterManager.getInteractor(), mUserId);
    }

    private CommentListOfUserPageAdapter mListAdapter;

    @Override
    public BaseRecyclerViewAdapter<CommentInfo> getAdapter() {
        mListAdapter = new CommentListOfUserPageAdapter();
        mListAdapter.setListener(new ItemCommentOfUserPageHolder.CommentClickListener() {
            @Override
            public void onClickLike(int pos, CommentInfo comment) {
                mPresenter.onClickLike(pos, comment);
            }

            @Override
            public void onClickReply(int pos, CommentInfo comment) {
                mPresenter.onClickReply(pos, comment);
            }

            @Override
            public void onClickComment(int pos, CommentInfo comment) {
                // Both a body tap and a long press go to the delete prompt, which returns at once
                // unless the list belongs to the signed-in user.
                showDeleteDialog(pos, comment);
            }

            @Override
            public void onClickSource(int pos, CommentInfo comment) {
                // Comments without a source path ignore the tap.
                if (!TextUtils.isEmpty(comment.getSourcePath())) {
                    InternalLinksTool.gotoLink(getContext(), comment.getSourcePath());
                }
            }

            @Override
            public void onClickImage(List<String> imgs, int pos) {

            }
        });
        mListAdapter.setLongClickListener((pos, comment) -> showDeleteDialog(pos, comment));
        return mListAdapter;
    }

    public static MyCommentsOfUserPageFrag newInstance(String userId, boolean showSource) {
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        bundle.putBoolean("show_source", showSource);
        MyCommentsOfUserPageFrag fragment = new MyCommentsOfUserPageFrag();
        fragment.setArguments(bundle);
        return fragment;
    }

    private CommentInputDialog mInputDialog;

    @Override
    public void onReplayComment(int result, String msg) {
        // Result 0 shows the success text and any other value shows the given message. The dialog
        // is then cleared and closed, allowing state loss in case the reply arrives after the
        // fragment saved its state.
        if (result == 0) {
            showToast(getString(R.string.publish_comment_success));
        } else {
            showToast(msg);
        }
        mInputDialog.resetView();
        mInputDialog.dismissAllowingStateLoss();
    }

    @Override
    public void showReplyDialog(CommentInfo comment) {
        // The dialog and its listener are made once and kept for later replies.
        if (mInputDialog == null) {
            mInputDialog = new CommentInputDialog();
            mInputDialog.setInputListener(new CommentInputView.onInputListener() {
                @Override
                public void onInputCancel() {
                }

                @Override
                public void onInputComplete(String content, String imagePath, Object tag) {
                    // The tag carries the comment set through setInputParams; loading starts even
                    // when the tag is not a comment and nothing is sent.
                    if (tag instanceof CommentInfo) {
                        mPresenter.replyComment((CommentInfo) tag, content);
                    }
                    mInputDialog.showLoading();
                }
            });
        }
        // When the dialog is already added, another tap does nothing. A null comment leaves the
        // hint null; otherwise the hint is a fixed prefix plus the username.
        if (!mInputDialog.isAdded()) {
            mInputDialog.show(getFragmentManager(), CommentInputDialog.class.getName());
            String hint = null;
            if (comment != null) {
                hint = "回复" + comment.getUsername();
            }
            mInputDialog.setInputParams(hint, false, comment);
        }
    }

    private void showDeleteDialog(final int pos, final CommentInfo comment) {
        // only the owner of the comment list may delete
        if (!mUserId.equals(MasterManager.getInteractor().getUserId())) {
            return;
        }
        // Confirming opens the wait dialog and then sends the delete; the fail and success
        // callbacks below close it.
        AlertDialog.Builder al = new AlertDialog.Builder(getActivity());

        al.setTitle(R.string.delete_comment_tip);
        al.setMessage(R.string.you_sure_delete_comment_tip);
        al.setPositiveButton(R.string.common_ok, (dialog, which) -> {
            showWaitDialog(getString(R.string.common_wait));
            mPresenter.deleteComment(pos, comment);
        }).setNegativeButton(R.string.common_cancel, null);
        al.show();
    }

    MyCommentsPresenter mPresenter;
    private String mUserId;


    @Override
    public void showArticleDetail(CommentInfo comment) {
        InternalLinksTool.gotoSrcDetail(getActivity(), comment.getSrcid(), comment.getSrcType());
    }

    @Override
    public void onDeleteCommentFail(int result, String msg) {
        showToast(msg);
        dismissWaitDialog();
    }

    @Override
    public void onDeleteCommentSuccess(int pos) {
        // Removes the row at its clicked position and then redraws the whole list, so later rows
        // shift up by one.
        mAdapter.removeItem(pos);
        mAdapter.notifyDataSetChanged();
        dismissWaitDialog();
    }

    @Override
    public void onLikeFail(String msg, int pos, CommentInfo comment) {
        dismissWaitDialog();
        showToast(msg);
    }

    @Override
    public void onLikeSuccess(int pos, CommentInfo comment) {
        dismissWaitDialog();
        // Every row is redrawn; the comment object is not modified here.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void loadMoreData() {
        mPresenter.loadMore();
    }

    @Override
    public void refresh() {
        mPresenter.refresh();
    }

    @Override
    public void setPresenter(MyCommentsPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPresenter != null) {
            mPresenter.release();
        }
    }
}
