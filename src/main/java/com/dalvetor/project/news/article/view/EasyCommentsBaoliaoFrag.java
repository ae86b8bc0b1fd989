/*
 * Shows an embedded comment list on a plain BaseFragment, using a CommentAdapter and not a list
 * base class. initViews sets up a layout manager that cannot scroll vertically and an empty view
 * with a comments tip. initListeners sends row taps to the presenter and hooks up load-more, and
 * initDatas starts the first refresh. setPresenter stores the presenter and calls its init
 * straight away. Refresh, load-more, the row taps, delete and onDestroyView all use mPresenter
 * with no null check, so it has to be set before initDatas runs. The presenter's callbacks replace
 * or append adapter data and set the state of the adapter's load-more footer.
 */
package com.dalvetor.project.news.article.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvetor.project.R;
import com.dalvetor.project.activity.BaseFragment;
import com.dalvetor.project.model.domain.home.CommentInfo;
import com.dalvetor.project.news.article.CommentAdapter;
import com.dalvetor.project.news.tipoff.TipoffDetailUI;
import com.dalvetor.project.presenter.article.CommentsPresenter;
import com.dalvetor.project.ui.account.LoginUI;
import com.dalvetor.project.ui.live.InteractionDetailUI;
import com.dalvetor.project.ui.tools.PhotoPreviewDialog;
import com.dalvetor.project.view.article.CommentsView;
import com.dalvetor.project.widget.V2EmptyView;

import java.util.List;

public class EasyCommentsBaoliaoFrag extends BaseFragment implements CommentsView {
    private CommentsPresenter mPresenter;
    private CommentAdapter mAdapter;

    RecyclerView mRecyclerView;


    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.frag_easy_comment, container, false);
    }

    @Override
    protected void initViews(View mBaseView) {
        mRecyclerView = mBaseView.findViewById(com.tvs.metoo.R.id.recycler_view);
        mAdapter = new CommentAdapter();
        // Vertical scrolling is turned off in the layout manager, so this RecyclerView never
        // scrolls by touch itself.
        RecyclerView.LayoutManager layout = new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerView.setLayoutManager(layout);
        mRecyclerView.setAdapter(mAdapter);
        // The empty view is set after the adapter is attached. Its layout must contain
        // v2emptyView, or setTip below throws.
        mAdapter.setEmptyView(R.layout.view_empty_ex, mRecyclerView);
        V2EmptyView emptyView = mAdapter.getEmptyView().findViewById(R.id.v2emptyView);
        emptyView.setTip(getString(R.string.empty_comments_tip));
    }

    @Override
    protected void initListeners() {
        mAdapter.setListener(new CommentAdapter.CommentClickListener() {
            @Override
            public void onClickLike(int position, CommentInfo info) {
                mPresenter.onClickLike(position, info);
            }

            @Override
            public void onClickComment(int position, CommentInfo info) {
                mPresenter.onClickComment(position, info);
            }

            @Override
            public void onClickImage(List<String> paths, int position) {
                mPresenter.onClickImage(position, paths);
            }

            @Override
            public void onClickSource(int position, CommentInfo info) {

            }
        });
        // The adapter calls loadMoreData through this method reference when the list reaches its
        // end.
        mAdapter.setOnLoadMoreListener(this::loadMoreData, mRecyclerView);
    }

    @Override
    protected void initDatas() {
        // The first page is loaded through refresh and not through a separate first-load path.
        refresh();
    }

    @Override
    public void updateItemData(int position, CommentInfo result) {
        CommentInfo item = mAdapter.getItem(position);
        // Same rule as the other comment list: only a result whose id matches the row's srcid
        // redraws just that row; anything else redraws the whole list. result.getId() must not be
        // null.
        if (result.getId().equals(item.getSrcid())) {
            mAdapter.notifyItemRangeChanged(position, 1);
        } else {
            mAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void addItemData(CommentInfo data) {
        // The new comment is inserted at index 0 and the view is moved to the top.
        mAdapter.addData(0, data);
        mRecyclerView.scrollToPosition(0);
    }

    @Override
    public void previewImage(int position, List<String> images) {
        Fragment fragment = getFragmentManager().findFragmentByTag(PhotoPreviewDialog.class.getName());
        PhotoPreviewDialog previewDialog = null;
        // A dialog already registered under this tag is reused; a new one is created only if there
        // is none. It is shown only if it is not already added.
        if (fragment == null || !(fragment instanceof PhotoPreviewDialog)) {
            previewDialog = new PhotoPreviewDialog();
        } else {
            previewDialog = (PhotoPreviewDialog) fragment;
        }
        previewDialog.setDate(images, position);
        if (!previewDialog.isAdded()) {
            previewDialog.show(getFragmentManager(), PhotoPreviewDialog.class.getName());
        }
    }

    @Override
    public void replyComment(CommentInfo item) {
        FragmentActivity activity = getActivity();
        // Three host activities can open the reply dialog; under any other activity the call does
        // nothing.
        if (activity instanceof ArticleCommentListUI) {
            ((ArticleCommentListUI) activity).showCommentDialog(item);
        } else if (activity instanceof TipoffDetailUI) {
            ((TipoffDetailUI) activity).showCommentDialog(item);
        }else if(activity instanceof InteractionDetailUI){
            ((InteractionDetailUI) activity).showCommentDialog(item);
        }
    }

    @Override
    public void deleteComment(int position, CommentInfo info) {
        AlertDialog.Builder molDialog = new AlertDialog.Builder(getActivity());
        molDialog.setTitle(R.string.delete_comment_tip);
        molDialog.setMessage(R.string.you_sure_delete_comment_tip);
        // The presenter is asked to delete only when the user confirms with OK.
        molDialog.setPositiveButton(R.string.common_ok, (dialogInterface, i) -> {
            mPresenter.deleteComment(position, info);
        }).setNegativeButton(R.string.common_cancel, null);
        molDialog.show();
    }

    @Override
    public void onLikeFail(String id, int position, CommentInfo info) {
        // A null id sends the user to login, and the row is redrawn with info in every case.
        if (id == null) {
            LoginUI.startActivity(getActivity());
        }
        updateItemData(position, info);
    }

    @Override
    public void gotoLogin() {
        LoginUI.startActivity(getContext());
    }

    @Override
    public void onDeleteCommentSuccess(int position) {
        mAdapter.notifyItemRemoved(position);

    }

    @Override
    public void onDeleteCommentFail(int position, String msg) {
        showToast(msg);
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
    public void OnLoadData(List<CommentInfo> data, boolean isLastPage) {
        // Null data means the page failed, so the network is checked and the footer is marked
        // failed. Otherwise the list is replaced, and the footer is ended when isLastPage is true
        // or completed when it is false.
        if (data != null) {
            updateList(data);
            if (isLastPage) {
                mAdapter.loadMoreEnd();
            } else {
                mAdapter.loadMoreComplete();
            }
        } else {
            checkNetError();
            mAdapter.loadMoreFail();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.release();
    }

    @Override
    public void OnRefresh(List<CommentInfo> datas, boolean isLastPage) {
        // Unlike OnLoadData, a page that is not the last only notifies the adapter, and a null
        // result only checks the network and leaves the footer as it is.
        if (datas != null) {
            updateList(datas);
            if (isLastPage) {
                mAdapter.loadMoreEnd();
            } else {
                mAdapter.notifyDataSetChanged();
            }
        } else {
            checkNetError();
        }
    }

    @Override
    public void updateList(List<CommentInfo> datas) {
        // setNewData replaces every row; insertedList below appends instead.
        mAdapter.setNewData(datas);
    }

    @Override
    public void insertedList(List<CommentInfo> datas) {
        mAdapter.addData(datas);
    }

    @Override
    public void onCompleteLoad(boolean isEmpty) {
        // isEmpty true ends the footer; false marks the current load as complete.
        if (isEmpty) {
            mAdapter.loadMoreEnd();
        } else {
            mAdapter.loadMoreComplete();
        }
    }

    @Override
    public void onFirstLoadFail(boolean isEmpty, String errorMsg) {
        // The footer is completed whatever isEmpty is, and then the network is checked.
        mAdapter.loadMoreComplete();
        checkNetError();
    }

    @Override
    public void checkNetError() {
        checkNetWork();
    }

    @Override
    public void onLoadFail(int resultCode, String msg) {
        // The message is shown only when it is non-empty.
        if (!TextUtils.isEmpty(msg)) {
            showToast(msg);
        }
    }

    @Override
    public void setPresenter(CommentsPresenter presenter) {
        mPresenter = presenter;
        // init runs as soon as the presenter is stored, so it happens before initDatas starts the
        // first refresh.
        mPresenter.init();

    }

}
