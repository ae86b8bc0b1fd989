/*
 * Shows a paged list of comment replies and routes every user action on it to the presenter held
 * in mPresenter. getAdapter builds one click listener that the adapter passes to each row holder,
 * so like, reply, comment and source taps all reach the fragment. The presenter's results come
 * back through the view callbacks: onLikeSuccess and onLikeFail close the wait dialog that a like
 * tap opened. showReplyDialog lazily builds one reusable input dialog whose completion sends the
 * text to replyComment, and onReplayComment later reports the result and closes it. refresh and
 * loadMoreData only forward to the presenter, and onDestroyView releases it.
 */
package com.dalvetor.project.ui.mine.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvetor.project.InternalLinksTool;
import com.dalvetor.project.R;
import com.dalvetor.project.model.domain.home.CommentInfo;
import com.dalvetor.project.model.interactors.impl.MasterManager;
import com.dalvetor.project.news.article.holder.ItemCommentHolder;
import com.dalvetor.project.news.article.view.CommentInputDialog;
import com.dalvetor.project.presenter.user.ReplyCommentsPresenter;
import com.dalvetor.project.presenter.user.impl.ReplyCommentsPrst;
import com.dalvetor.project.ui.BaseListFragment;
import com.dalvetor.project.ui.BaseRecyclerViewAdapter;
import com.dalvetor.project.ui.BaseRecyclerViewHolder;
import com.dalvetor.project.ui.mine.ReplyCommentHolder;
import com.dalvetor.project.view.article.CommentInputView;
import com.dalvetor.project.view.mine.ReplyCommentsView;

import java.util.List;

/**
 * 评论回复
 */
public class ReplyCommentsFrag extends BaseListFragment<CommentInfo, ReplyCommentsPresenter> implements ReplyCommentsView {

    /**
     * Created on the first showReplyDialog call and reused after that; onReplayComment
     * dereferences it, so a reply result must follow a showReplyDialog call.
     */
    private CommentInputDialog mInputDialog;
    /**
     * iniPresenter keeps no reference to the presenter it builds, so this field is filled only
     * when setPresenter is called; the click handlers use it without a null check.
     */
    ReplyCommentsPresenter mPresenter;

    @Override
    protected void iniPresenter() {
        new ReplyCommentsPrst(this, MasterManager.getInteractor());
    }

    @Override
    public BaseRecyclerViewAdapter<CommentInfo> getAdapter() {

        Adapter adapter = new Adapter();
        // One listener instance is shared by every row, because the adapter copies it into each
        // holder it creates.
        adapter.setListener(new ItemCommentHolder.CommentClickListener() {
            // Image taps are deliberately ignored on this screen.
            @Override
            public void onClickImage(List<String> path, int activityPosition) {

            }

            @Override
            public void onClickLike(int position, CommentInfo data) {
                // Opened before the request; onLikeSuccess and onLikeFail both dismiss it, so
                // every like request must end in one of them.
                showWaitDialog("");
                mPresenter.onClickLike(position, data);
            }

            @Override
            public void onClickReply(int position, CommentInfo data) {
                mPresenter.onClickReply(position, data);
            }

            @Override
            public void onClickComment( int position, CommentInfo data) {
                mPresenter.onClickComment(position, data);
            }

            @Override
            public void onClickSource( int position, CommentInfo data) {
                // Source links are followed only when a path is present; an empty or null path
                // does nothing.
                if (!TextUtils.isEmpty(data.getSourcePath())){
                    InternalLinksTool.gotoLink(getContext(),data.getSourcePath());
                }
            }
        });

        return adapter;
    }

    public static class Adapter extends BaseRecyclerViewAdapter<CommentInfo> {
        @Override
        protected BaseRecyclerViewHolder createItem(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_article_comment_item, parent, false);
            ReplyCommentHolder viewHolder = new ReplyCommentHolder(view);
            // The holder copies the listener when it is created, so setListener must run before
            // rows are laid out; holders created earlier keep the old value.
            viewHolder.setListener(mListener);
            return viewHolder;
        }

        ItemCommentHolder.CommentClickListener mListener;

        public void setListener(ItemCommentHolder.CommentClickListener listener) {
            this.mListener = listener;
        }

        @Override
        protected void bindData(BaseRecyclerViewHolder holder, int position) {
            CommentInfo commentInfo = getItemData(position);
            // Rows whose holder is not an ItemCommentHolder are left unbound.
            if (holder instanceof ItemCommentHolder) {
                ((ItemCommentHolder) holder).bindView(commentInfo, position);
            }
        }
    }

    @Override
    public void onReplayComment(int code, String msg) {
        // Code 0 shows a fixed success string; any other code shows the server's message.
        if (code == 0) {
            showToast(getString(R.string.publish_comment_success));
        } else {
            showToast(msg);
        }
        // The dialog is cleared and closed whatever the result; dismissAllowingStateLoss avoids
        // the exception a plain dismiss throws once the fragment's state is saved.
        mInputDialog.resetView();
        mInputDialog.dismissAllowingStateLoss();
    }

    @Override
    public void showReplyDialog(CommentInfo targetInfo) {
        if (mInputDialog == null) {
            mInputDialog = new CommentInputDialog();
            mInputDialog.setInputListener(new CommentInputView.onInputListener() {

                @Override
                public void onInputComplete(String content, String imagePath, Object target) {
                    // Only CommentInfo targets produce a reply, but showLoading runs in either
                    // case.
                    if (target != null && target instanceof CommentInfo) {
                        mPresenter.replyComment((CommentInfo) target, content);
                    }
                    mInputDialog.showLoading();
                }

                @Override
                public void onInputCancel() {
                }
            });
        }
        // Skipping an already added dialog prevents a second show of the same fragment instance.
        if (!mInputDialog.isAdded()) {
            mInputDialog.show(getFragmentManager(), CommentInputDialog.class.getName());
            String hint = null;
            if (targetInfo != null) {
                // The hint is "回复：" followed by the target's username; a null target leaves the
                // hint null.
                hint = String.format("回复：%s", targetInfo.getUsername());
            }
            // targetInfo is handed to the dialog as its target, the object onInputComplete checks
            // for CommentInfo.
            mInputDialog.setInputParams(hint, false, targetInfo);
        }
    }

    @Override
    public void showArticleDetail(CommentInfo item) {
        InternalLinksTool.gotoSrcDetail(getActivity(), item.getTargetId(), item.getSrcType());
    }

    @Override
    public void onLikeFail(String msg, int index, CommentInfo data) {
        dismissWaitDialog();
        showToast(msg);
    }

    @Override
    public void onLikeSuccess(int index, CommentInfo data) {
        dismissWaitDialog();
        // The whole list is redrawn; index and data are not used.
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
    public void setPresenter(ReplyCommentsPresenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Checked because mPresenter stays null when setPresenter was never called.
        if(mPresenter!=null){
            mPresenter.release();
        }
    }


}
