/*
 * Shows a vertical list of comments and is the view side of a CommentsPresenter. Row taps (like,
 * reply, image) and load-more requests go to the presenter, which calls back here with loaded
 * pages, row updates, dialogs to open and failures. The presenter arrives only through
 * setPresenter, which also runs its init, so one must be set before listeners fire or initDatas
 * starts the first refresh. Page results replace the adapter's data and set its load-more footer
 * to complete, ended or failed, and a null page is handled as a network problem.
 */
package com.dalvetor.project.news.article.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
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

/**
 * 评论列表Fragment
 */
public class EasyCommentsFrag extends BaseFragment implements CommentsView {

    /**
     * Assigned in initViews; addItemData scrolls it back to the top after an insert.
     */
    RecyclerView mRecyclerView;
    //适配器
    private CommentAdapter mAdapter;
    //视图控制器 Presenter模式
    private CommentsPresenter mPresenter;

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.frag_easy_comment, container, false);
    }

    @Override
    protected void initViews(View view) {
        mRecyclerView = view.findViewById(com.tvs.metoo.R.id.recycler_view);
        mAdapter = new CommentAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        //设置Adapter
        mRecyclerView.setAdapter(mAdapter);

        // The empty layout is inflated against the RecyclerView and shown by the adapter while it
        // has no rows; the V2EmptyView inside it then gets the no-comments tip.
        mAdapter.setEmptyView(R.layout.view_empty_ex, mRecyclerView);
        V2EmptyView mEmptyView = mAdapter.getEmptyView().findViewById(R.id.v2emptyView);
        mEmptyView.setTip(getString(R.string.empty_comments_tip));
    }

    /**
     * Row actions are passed straight to the presenter with their position, and the adapter's
     * load-more trigger calls loadMoreData, so these listeners need mPresenter to be set already.
     */
    @Override
    protected void initListeners() {
        //点击事件
        mAdapter.setListener(new CommentAdapter.CommentClickListener() {
            //点赞
            @Override
            public void onClickLike(final int positon, final CommentInfo item) {
                mPresenter.onClickLike(positon, item);
            }

            //评论
            @Override
            public void onClickComment(final int positon, final CommentInfo item) {
                mPresenter.onClickComment(positon, item);
            }

            //查看图片
            @Override
            public void onClickImage(List<String> images, int positon) {
                mPresenter.onClickImage(positon, images);
            }

            //点击来源
            @Override
            public void onClickSource(int positon, final CommentInfo item) {
            }
        });

        //加载更多
        mAdapter.setOnLoadMoreListener(() -> loadMoreData(), mRecyclerView);


    }

    /**
     * The first page is requested through the same refresh path used later, and it throws if no
     * presenter has been set.
     */
    @Override
    protected void initDatas() {
        refresh();

    }

    /**
     * 更新Item的数据
     *
     * @param positon
     * @param item
     */
    @Override
    public void updateItemData(int positon, CommentInfo item) {
        final CommentInfo row = mAdapter.getItem(positon);
        // Only that one row is rebound when the item's id equals the row's srcid; any other case
        // redraws the whole list. The position must be a valid adapter index, and item.getId()
        // must not be null.
        if (item.getId().equals(row.getSrcid())) {
            mAdapter.notifyItemRangeChanged(positon, 1);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 添加一条数据
     *
     * @param item
     */
    @Override
    public void addItemData(CommentInfo item) {
        // New comments go in at index 0, and the scroll keeps the new comment in view even if the
        // user had scrolled down.
        mAdapter.addData(0, item);
        mRecyclerView.scrollToPosition(0);
    }

    /**
     * 查看图片
     *
     * @param position
     * @param images
     */
    @Override
    public void previewImage(int position, List<String> images) {
        FragmentManager fm = getFragmentManager();
        // A dialog already added under the class-name tag is reused, so repeated image taps update
        // one dialog instead of stacking new ones.
        Fragment fragment = fm.findFragmentByTag(PhotoPreviewDialog.class.getName());
        PhotoPreviewDialog dialog;
        if (!(fragment instanceof PhotoPreviewDialog)) {
            dialog = new PhotoPreviewDialog();
        } else {
            dialog = (PhotoPreviewDialog) fragment;
        }
        dialog.setDate(images, position);
        // Show is called only for a new dialog, because an added one has already taken the new
        // images from setDate.
        if (!dialog.isAdded()) {
            dialog.show(getFragmentManager(), PhotoPreviewDialog.class.getName());
        }
    }

    /**
     * 回复评论
     *
     * @param item
     */
    @Override
    public void replyComment(CommentInfo item) {
        FragmentActivity activity = getActivity();
        // When the host activity is none of these three, the reply request is dropped.
        if (activity instanceof ArticleCommentListUI) {
            ((ArticleCommentListUI) activity).showCommentDialog(item);
        } else if (activity instanceof TipoffDetailUI) {
            ((TipoffDetailUI) activity).showCommentDialog(item);
        } else if (activity instanceof InteractionDetailUI) {
            ((InteractionDetailUI) activity).showCommentDialog(item);
        }
    }

    /**
     * 删除评论
     *
     * @param item
     */
    @Override
    public void deleteComment(int position, CommentInfo item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.delete_comment_tip);
        builder.setMessage(R.string.you_sure_delete_comment_tip);
        // The presenter deletes only after the user confirms, and the cancel button just closes
        // the dialog.
        builder.setPositiveButton(R.string.common_ok, (dialog, which) -> mPresenter.deleteComment(position, item)).setNegativeButton(R.string.common_cancel, null);
        builder.show();
    }

    /**
     * 点赞失败，消息为空时跳转到登录页
     *
     * @param position 评论位置
     * @param item     评论内容
     */
    @Override
    public void onLikeFail(String msg, int position, CommentInfo item) {
        // A null message is read as "not logged in" and opens the login screen. In every case the
        // row is then rebound from item through updateItemData.
        if (msg == null){
            LoginUI.startActivity(getActivity());
        }
        updateItemData(position, item);
    }

    /**
     * 跳转到登录页
     */
    @Override
    public void gotoLogin() {
        LoginUI.startActivity(getContext());
    }

    /**
     * 评论删除成功视图回调
     *
     * @param position 评论位置
     */
    @Override
    public void onDeleteCommentSuccess(int position) {
        // Only the RecyclerView is notified here, and the removal from the adapter's data is not
        // made in this method.
        mAdapter.notifyItemRemoved(position);
    }

    /**
     * 评论删除失败回调
     *
     * @param position 评论位置
     * @param msg      消息
     */
    @Override
    public void onDeleteCommentFail(int position, String msg) {
        showToast(msg);
    }

    /**
     * 加载更多
     */
    @Override
    public void loadMoreData() {
        mPresenter.loadMore();
    }

    /**
     * 刷新
     */
    @Override
    public void refresh() {
        mPresenter.refresh();
    }

    /**
     * 加载数据回调
     *
     * @param list
     * @param isend
     */
    @Override
    public void OnLoadData(List<CommentInfo> list, boolean isend) {
        // A null list means the page failed, so the footer shows failure and load-more can be
        // retried. Otherwise the adapter's data is replaced by list, and the footer ends when
        // isend is true or completes when it is false.
        if (list != null) {
            updateList(list);
            if (isend) {
                mAdapter.loadMoreEnd();
            } else {
                mAdapter.loadMoreComplete();
            }
        } else {
            checkNetError();
            mAdapter.loadMoreFail();
        }
    }

    /**
     * View被销毁
     */
    @Override
    public void onDestroyView() {
        // Releases the presenter together with the view, and it requires that setPresenter was
        // called.
        super.onDestroyView();
        //释放资源
        mPresenter.release();
    }

    /**
     * 刷新回调
     *
     * @param list
     * @param isend
     */
    @Override
    public void OnRefresh(List<CommentInfo> list, boolean isend) {
        // Unlike OnLoadData, a page that is not the last only triggers a full redraw, and a null
        // list leaves the load-more footer unchanged.
        if (list != null) {
            updateList(list);
            if (isend) {
                mAdapter.loadMoreEnd();
            } else {
                mAdapter.notifyDataSetChanged();
            }
        } else {
            checkNetError();
        }
    }

    /**
     * 更新整个页面的数据
     *
     * @param items
     */
    @Override
    public void updateList(List<CommentInfo> items) {
        // setNewData replaces the whole list, so callers must pass every row that should remain.
        mAdapter.setNewData(items);
    }

    /**
     * 刷新插入的数据
     *
     * @param items
     */
    @Override
    public void insertedList(List<CommentInfo> items) {
        // Appends items after the existing rows.
        mAdapter.addData(items);
    }

    /**
     * 加载完成
     * @param isend
     */
    @Override
    public void onCompleteLoad(boolean isend) {
        if (isend) {
            mAdapter.loadMoreEnd();
        } else {
            mAdapter.loadMoreComplete();
        }
    }

    /**
     * 加载失败
     */
    @Override
    public void onFirstLoadFail(boolean isend, String msg) {
        // Resets the footer to its completed state so a later load-more can still be triggered.
        mAdapter.loadMoreComplete();
        //检测网络
        checkNetError();
    }

    /**
     * 检测Net
     */
    @Override
    public void checkNetError() {
        checkNetWork();
    }

    /**
     * 加载数据失败
     * @param code
     * @param msg
     */
    @Override
    public void onLoadFail(int code, String msg) {
        // Empty or null messages produce no toast.
        if (!TextUtils.isEmpty(msg)){
            showToast(msg);
        }
    }

    @Override
    public void setPresenter(CommentsPresenter presenter) {
        //设置Presenter
        mPresenter = presenter;
        // The presenter is initialised at the moment it is attached, before any refresh or row
        // action can reach it.
        mPresenter.init();
    }
}
