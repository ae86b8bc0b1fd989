/*
 * Activity listing the comments for one article or other source in a tabbed layout, letting a
 * logged-in user post or reply through a reusable input dialog. Launchers pack id and srcType into
 * a "data" bundle and the tab index into "frag". initView builds a CommentListPrst for that
 * source, and initFragments passes the same bundle to ArticleNewCommentsFrag. The input button and
 * dialog send text to mPresenter, which is assigned only through setPresenter. onAddComment and
 * onReplyComment report the result, then reset and dismiss the dialog.
 */
package com.dalvetor.project.news.article.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tvs.metoo.R;
import com.dalvetor.project.InternalLinksTool;
import com.dalvetor.project.main.DalveTorApplication;
import com.dalvetor.project.model.domain.home.ArticleInfo;
import com.dalvetor.project.model.domain.home.CommentInfo;
import com.dalvetor.project.model.interactors.impl.BaseCommentsInteractor;
import com.dalvetor.project.presenter.article.CommentListPresenter;
import com.dalvetor.project.presenter.article.CommentListPrst;
import com.dalvetor.project.ui.BaseTabActivity;
import com.dalvetor.project.ui.account.LoginUI;
import com.dalvetor.project.view.article.CommentInputView;
import com.dalvetor.project.view.article.CommentListView;

public class ArticleCommentListUI extends BaseTabActivity implements CommentListView {
    private CommentListPresenter mPresenter;
    private CommentInputDialog mInputDialog;
    private TextView mInputBtn;

    /**
     * frag picks the tab selected in onCreate. id and srcType travel inside the "data" bundle that
     * initView and the comments fragment read.
     */
    public static void startActivity(Context context, String id, int frag , int srcType) {
        Intent intent = new Intent(context, ArticleCommentListUI.class);
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putInt("srcType", srcType);
        intent.putExtra("frag", frag);
        intent.putExtra("data", bundle);
        context.startActivity(intent);
    }


    /**
     * Builds the same extras as startActivity but returns the intent for the caller to launch.
     */
    public static Intent getIntent(Context context, String id, int frag, int srcType) {
        Intent intent = new Intent(context, ArticleCommentListUI.class);
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putInt("srcType", srcType);
        intent.putExtra("frag", frag);
        intent.putExtra("data", bundle);
        return intent;
    }

    /**
     * Sends an empty "data" bundle, which initView and initFragments read.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, ArticleCommentListUI.class).putExtra("data", new Bundle()));
    }

    @Override
    protected void initView() {
        super.initView();
        mInputBtn = findViewById(R.id.input_action);
        // mPresenter is read when the button is clicked, not now; until setPresenter runs it is
        // null.
        mInputBtn.setOnClickListener(v -> mPresenter.writeComment());
        Bundle bundle = getIntent().getBundleExtra("data");
        String id = bundle.getString("id");
        // A missing srcType falls back to SRC_ARTICLE. The no-argument launcher's empty bundle
        // gives a null id together with this default.
        int srcType = bundle.getInt("srcType", InternalLinksTool.SRC_ARTICLE);
        // The new presenter is not stored here, because mPresenter is assigned only in
        // setPresenter.
        new CommentListPrst(BaseCommentsInteractor.getInteractor(id, srcType), this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        int frag = getIntent().getIntExtra("frag", 0);
        // Selects the tab named by "frag", which is the first tab when the extra is missing.
        mPager.setCurrentItem(frag);
    }

    @Override
    protected int getLayoutId() {
        return com.dalvetor.project.R.layout.ui_article_comment_list;
    }

    @Override
    protected void initFragments() {
        Bundle args = getIntent().getBundleExtra("data");
        Fragment frag = new ArticleNewCommentsFrag();
        frag.setArguments(args);
        // The launchers here never put "topNum", so with them the tab label is the suffix alone.
        addNewFragment(frag, args.getString("topNum", "") + "条评论");
    }

    @Override
    public void showCommentDialog(CommentInfo parentComment) {
        // A user who is not logged in is sent to the login screen and no dialog opens.
        if (!DalveTorApplication.getMasterLoginState()) {
            LoginUI.startActivity(this);
            return;
        }
        // The dialog is created once and reused, so its listener is attached only on that first
        // creation.
        if (mInputDialog == null) {
            mInputDialog = new CommentInputDialog();
            mInputDialog.setInputListener(new CommentInputView.onInputListener() {
                @Override
                public void onInputComplete(String text, String encodeText, Object data) {
                    // A CommentInfo payload is treated as the comment being replied to. Any other
                    // payload, null included, posts a new top-level comment with the encoded text.
                    if (data != null && data instanceof CommentInfo) {
                        mPresenter.replyComment((CommentInfo) data, text);
                    } else {
                        mPresenter.addComment(text, encodeText);
                    }
                    // The loading state lasts until onAddComment or onReplyComment resets the
                    // dialog.
                    mInputDialog.showLoading();
                }

                @Override
                public void onInputCancel() {
                }

            });
        }
        // Showing only when the dialog is not yet added prevents a second show, and keeps the
        // existing hint and parent, on repeated taps.
        if (!mInputDialog.isAdded()) {
            mInputDialog.show(getSupportFragmentManager(), CommentInputDialog.class.getName());
            String hintText = null;
            if (parentComment != null) {
                hintText = String.format("回复%s", parentComment.getUsername());
            }
            Object object = mPresenter.getSrcObject();
            // The upload option is on only when the source is an ArticleInfo with iscomUpload
            // equal to 1. Every other source or value passes false.
            boolean isOpenComment = object != null &&
                    object instanceof ArticleInfo &&
                    ((ArticleInfo) object).getIscomUpload() == 1;
            mInputDialog.setInputParams(hintText, isOpenComment, parentComment);
        }
    }

    @Override
    public void onAddComment(int code, String errorMessage, CommentInfo data) {
        // Non-null data means the comment was published. Otherwise the error message is shown as a
        // toast.
        if (data != null) {
            showToast(getString(com.dalvetor.project.R.string.publish_comment_success));
        } else {
            showToast(errorMessage);
        }
        mInputDialog.resetView();
        // dismissAllowingStateLoss does not throw if the activity state is already saved;
        // onReplyComment dismisses the same way.
        mInputDialog.dismissAllowingStateLoss();
    }

    @Override
    public void onReplyComment(int code, String errorMessage, CommentInfo data) {
        if (data != null) {
            showToast(getString(com.dalvetor.project.R.string.publish_comment_success));
        } else {
            showToast(errorMessage);
        }
        mInputDialog.resetView();
        mInputDialog.dismissAllowingStateLoss();
    }

    @Override
    public void setPresenter(CommentListPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void updateArticleComment() {
        
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released only if setPresenter ran.
        if (mPresenter != null) {
            mPresenter.release();
        }
    }

}
