/*
 * Shows a paged list of comments and passes row taps (like, comment, image, source) to a
 * CommentsPresenter. The presenter's callbacks are then applied back to the adapter: a row is
 * redrawn after a like, a new comment is inserted at the top, a deleted row is removed, images are
 * previewed, and the user is sent to login. setPresenter stores the presenter and calls its init
 * straight away. The row click handlers use mPresenter with no null check, so the presenter has to
 * be set before any row is tapped; loadMoreData, refresh and onDestroyView skip their work while
 * it is null. Deleting always goes through a confirmation dialog first.
 */
package com.dalvetor.project.news.article.view;

import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dalvetor.project.InternalLinksTool;
import com.dalvetor.project.R;
import com.dalvetor.project.model.domain.home.CommentInfo;
import com.dalvetor.project.news.article.holder.CommentListAdapter;
import com.dalvetor.project.news.article.holder.ItemCommentHolder;
import com.dalvetor.project.presenter.article.CommentsPresenter;
import com.dalvetor.project.ui.BaseListFragment;
import com.dalvetor.project.ui.BaseRecyclerViewAdapter;
import com.dalvetor.project.ui.account.LoginUI;
import com.dalvetor.project.ui.tools.PhotoPreviewDialog;
import com.dalvetor.project.view.article.CommentsView;

import java.util.List;

public class CommentsFrag extends BaseListFragment<CommentInfo, CommentsPresenter> implements CommentsView {
    /**
     * Assigned only through setPresenter; iniPresenter does not create one.
     */
    CommentsPresenter mPresenter;

    @Override
    protected void iniPresenter() {

    }

    @Override
    protected void initViews(View mBaseView) {
        super.initViews(mBaseView);
        // Paints the list background with the app color resource, taken from the fragment's
        // context.
        mRecyclerView.setBackgroundColor(getContext().getResources().getColor(R.color.app_color));
    }

    @Override
    public BaseRecyclerViewAdapter<CommentInfo> getAdapter() {
        CommentListAdapter adapter = new CommentListAdapter();
        adapter.setListener(new ItemCommentHolder.CommentClickListener() {
            @Override
            public void onClickLike(int position, CommentInfo info) {
                mPresenter.onClickLike(position, info);
            }

            @Override
            public void onClickComment(int position, CommentInfo info) {
                mPresenter.onClickComment(position, info);
            }

            @Override
            public void onClickReply(int position, CommentInfo info) {

            }

            @Override
            public void onClickImage(List<String> images, int position) {
                // The listener passes the image list and then the index, but the presenter takes
                // the index first, so the two arguments are swapped here on purpose.
                mPresenter.onClickImage(position, images);
            }

            @Override
            public void onClickSource(int position, CommentInfo info) {
                // A null or empty source path is ignored; any other path is opened as an internal
                // link.
                if(!TextUtils.isEmpty(info.getSourcePath())){
                    InternalLinksTool.gotoLink(getContext(),info.getSourcePath());
                }
            }
        });
        return adapter;
    }

    @Override
    public void loadMoreData() {
        if (mPresenter != null) {
            mPresenter.loadMore();
        }
    }

    @Override
    public void refresh() {
        if (mPresenter != null) {
            mPresenter.refresh();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPresenter != null) {
            mPresenter.release();
        }
    }

    @Override
    public void setPresenter(CommentsPresenter presenter) {
        mPresenter = presenter;
        mPresenter.init();
    }

    public void updateItemData(int position, CommentInfo result) {
        CommentInfo item = mAdapter.getItemData(position);
        // The single row at position is redrawn only when the result's id equals that row's srcid;
        // for example, id "7" against srcid "7" redraws just one row, while any other pairing
        // redraws the whole list. result.getId() must be non-null, or equals throws.
        if (result.getId().equals(item.getSrcid())) {
            mAdapter.notifyItemRangeChanged(position, 1);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void addItemData(CommentInfo data) {
        // The new comment goes in at index 0 and the list scrolls to the top, so the new comment
        // is in view.
        mAdapter.insertData(data, 0);
        mRecyclerView.scrollToPosition(0);
    }

    public void previewImage(int position, List<String> images) {
        // A preview dialog already held by the fragment manager under this tag is reused, so
        // repeated taps update one dialog instead of stacking new ones. It is shown only when it
        // is not already added.
        Fragment fragment = getFragmentManager().findFragmentByTag(PhotoPreviewDialog.class.getName());
        PhotoPreviewDialog previewDialog = null;
        if (fragment != null && fragment instanceof PhotoPreviewDialog) {
            previewDialog = (PhotoPreviewDialog) fragment;
        } else {
            previewDialog = new PhotoPreviewDialog();

        }
        previewDialog.setDate(images, position);
        if (!previewDialog.isAdded()) {
            previewDialog.show(getFragmentManager(), PhotoPreviewDialog.class.getName());
        }
    }

    public void replyComment(CommentInfo commentInfo) {
        FragmentActivity activity = getActivity();
        // Only an ArticleCommentListUI host opens the reply dialog; under any other activity the
        // call does nothing.
        if (activity instanceof ArticleCommentListUI) {
            ((ArticleCommentListUI) activity).showCommentDialog(commentInfo);
        }
    }

    public void deleteComment(int index, CommentInfo commentInfo) {
        showDeleteDialog(index, commentInfo);
    }

    /**
     * The presenter is asked to delete only when the user presses OK. Cancel closes the dialog and
     * leaves the list unchanged.
     */
    private void showDeleteDialog(final int index, final CommentInfo commentInfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.delete_comment_tip);
        builder.setMessage(R.string.you_sure_delete_comment_tip);
        builder.setPositiveButton(R.string.common_ok, (dialogInterface, i) -> {
            mPresenter.deleteComment(index, commentInfo);
        }).setNegativeButton(R.string.common_cancel, null);
        builder.show();
    }

    @Override
    public void onLikeFail(String id, int position, CommentInfo info) {
        // A null id is treated as "not logged in" and opens the login screen. The row is redrawn
        // in every case, so it shows the state held in info.
        if (id == null) {
            LoginUI.startActivity(getActivity());
        }
        updateItemData(position, info);
    }

    @Override
    public void onDeleteCommentFail(int index, String msg) {
        showToast(msg);
    }

    @Override
    public void onDeleteCommentSuccess(int index) {
        // The row is removed only after the presenter reports success; a failure only shows a
        // toast.
        mAdapter.removeItem(index);
    }

    @Override
    public void gotoLogin() {
        LoginUI.startActivity(getContext());
    }
}
