/*
 * Shows the comment thread for one tip-off, passed as the "tipoff" Parcelable argument, on top of
 * the shared CommentsFrag list. iniPresenter builds a TipOffCommentsPresenter over a comments
 * interactor for that id, hands it the tip-off, and fills the header with the author and the text
 * at once. Writing goes through one lazily created CommentInputDialog that either adds a top-level
 * comment or replies to one. The dialog stays in a loading state until the presenter calls
 * onAddComment or onReplyComment, which reset and close it. Users who are not logged in are sent
 * to login instead of seeing the dialog.
 */
package com.dalvetor.project.news.tipoff;

import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvetor.project.R;
import com.dalvetor.project.main.DalveTorApplication;
import com.dalvetor.project.model.domain.home.CommentInfo;
import com.dalvetor.project.model.entity.TipOffInfo;
import com.dalvetor.project.model.interactors.impl.BaseCommentsInteractor;
import com.dalvetor.project.news.article.view.CommentInputDialog;
import com.dalvetor.project.news.article.view.CommentsFrag;
import com.dalvetor.project.view.article.CommentInputView;
import com.dalvetor.project.widget.LimitClickListener;

public class TipOffCommentsFrag extends CommentsFrag implements TipOffCommentsContract.View {

    /**
     * Created in iniPresenter and released in onDestroyView.
     */
    TipOffCommentsContract.Presenter mPresenter;
    private TextView mInputBtn;

    private CommentInputDialog mInputDialog;
    private TextView mTipoffContent;
    private TextView mCommentsCount;

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.frag_tipoff_comments_detail, container, false);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        initAppbar();
        mInputBtn = view.findViewById(com.tvs.metoo.R.id.input_action);
        mTipoffContent = view.findViewById(R.id.tipoff_content);
        mCommentsCount = view.findViewById(R.id.comments_count_text);
        mToolbar.setNavigationIcon(R.drawable.ic_nav_back_white);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The right-hand menu action is consumed here and does nothing; every other item falls
        // through to the parent.
        if (item.getItemId() == R.id.action_right) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // A tap opens the dialog with no reply target, so the entered text becomes a new top-level
        // comment.
        mInputBtn.setOnClickListener(new LimitClickListener() {
            @Override
            public void onLimitClick(View view) {
                showCommentDialog(null);
            }
        });
    }

    @Override
    public void replyComment(CommentInfo replyInfo) {
        showCommentDialog(replyInfo);
    }

    @Override
    protected void iniPresenter() {
        // Expects the "tipoff" argument to be present; the interactor is chosen from its id with
        // the constant 6.
        TipOffInfo tipoff = getArguments().getParcelable("tipoff");
        // This fragment is passed twice, as the list view that receives setPresenter and as the
        // contract view for the count and results.
        mPresenter = new TipOffCommentsPresenter(this, BaseCommentsInteractor.getInteractor(tipoff.getId(), 6), this);
        // setTipOffInfo stores the id and starts loading the comment count, so it must follow
        // construction before the presenter is used.
        mPresenter.setTipOffInfo(tipoff);
        showTipoffInfo(tipoff);
    }

    @Override
    protected void initDatas() {
        super.initDatas();
    }


    @Override
    public void showCommentDialog(CommentInfo replyInfo) {
        if (!DalveTorApplication.getMasterLoginState()) {
            gotoLogin();
            return;
        }
        // The dialog and its listener are built once and reused; the listener reads mPresenter
        // only when input completes.
        if (mInputDialog == null) {
            mInputDialog = new CommentInputDialog();
            mInputDialog.setInputListener(new CommentInputView.onInputListener() {
                @Override
                public void onInputComplete(String content, String requestId, Object target) {
                    // The dialog hands back the reply target: a CommentInfo sends a reply, and
                    // anything else adds a new comment with the request id.
                    if(target != null && target instanceof CommentInfo){
                        mPresenter.replyComment((CommentInfo) target, content);
                    }else {
                        mPresenter.addComment(content, requestId);
                    }
                    // The dialog shows loading until onAddComment or onReplyComment resets and
                    // dismisses it.
                    mInputDialog.showLoading();
                }

                @Override
                public void onInputCancel() {

                }
            });
        }
        // The isAdded check stops a second show while the dialog is open; the params are set after
        // show, with a hint of the reply label plus the username for replies and a null hint for
        // new comments.
        if (!mInputDialog.isAdded()) {
            mInputDialog.show(getFragmentManager(), CommentInputDialog.class.getName());
            String hint = null;
            if (replyInfo != null) {
                hint = "回复" + replyInfo.getUsername();
            }
            mInputDialog.setInputParams(hint, true, replyInfo);
        }

    }

    @Override
    public void onAddComment(int stateCode, String msg, CommentInfo newComment) {
        // A non-null comment means success and shows the success toast, otherwise the server
        // message is shown; either way the dialog is reset and dismissed with state loss allowed,
        // so a callback arriving after state is saved does not throw.
        if (newComment != null) {
            showToast(getString(R.string.publish_comment_success));
        } else {
            showToast(msg);
        }
        mInputDialog.resetView();
        mInputDialog.dismissAllowingStateLoss();
    }

    @Override
    public void onReplyComment(int stateCode, String msg, CommentInfo newComment) {
        if (newComment != null) {
            showToast(getString(R.string.publish_comment_success));
        } else {
            showToast(msg);
        }
        mInputDialog.resetView();
        mInputDialog.dismissAllowingStateLoss();
    }

    @Override
    public void showTipoffInfo(TipOffInfo tipoffInfo) {
        setTitle(tipoffInfo.getCreatorNickname());
        mTipoffContent.setText(tipoffInfo.getContent());
    }

    @Override
    public void showCommentCount(int commentCount) {
        mCommentsCount.setText(getString(R.string.tip_off_comment_count, commentCount));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers the view being destroyed before iniPresenter ran.
        if (mPresenter != null) {
            mPresenter.release();
        }
    }
}
