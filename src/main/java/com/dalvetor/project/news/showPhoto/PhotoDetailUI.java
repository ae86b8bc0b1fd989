/*
 * Builds the photo detail screen on top of CommentsFrag. iniPresenter inflates a PhotoDetailHolder
 * as the header of the comment list and creates a PhotoDetailPrst. That presenter gets a comment
 * interactor for the photo id, a photo interactor for the source id, the holder as the detail
 * view, and this fragment as the comment view. The toolbar's share item and the comment input
 * button both go through the presenter. A comment or reply is sent from a single reused input
 * dialog, and the add or reply callback then resets and dismisses it. The presenter is released in
 * onDestroyView.
 */
package com.dalvetor.project.news.showPhoto;

import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvetor.project.R;
import com.dalvetor.project.main.DalveTorApplication;
import com.dalvetor.project.model.domain.ShareInfo;
import com.dalvetor.project.model.domain.home.CommentInfo;
import com.dalvetor.project.model.interactors.impl.BaseCommentsInteractor;
import com.dalvetor.project.model.manager.home.theme.ThemePhotoManager;
import com.dalvetor.project.model.utils.share.CustomPlatformActionListener;
import com.dalvetor.project.news.article.view.CommentInputDialog;
import com.dalvetor.project.news.article.view.CommentsFrag;
import com.dalvetor.project.presenter.photo.PhotoDetailPresenter;
import com.dalvetor.project.presenter.photo.PhotoDetailPrst;
import com.dalvetor.project.view.article.CommentInputView;
import com.dalvetor.project.view.showPhoto.PhotoCommentView;
import com.dalvetor.project.widget.LimitClickListener;

/**
 * 图片详情UI
 */

public class PhotoDetailUI extends CommentsFrag implements PhotoCommentView {
    PhotoDetailPresenter mPresenter;
    private TextView mInputBtn;
    private CommentInputDialog mInputDialog;

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.frag_photo_detail, container, false);
    }

    @Override
    protected void initViews(View parent) {
        super.initViews(parent);
        setTitle("照片详情");
        initAppbar();
        mInputBtn = parent.findViewById(com.tvs.metoo.R.id.input_action);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.meun_common, menu);
        MenuItem menuItem = menu.findItem(R.id.action_right);
        // The title is blanked so the share action shows only as its icon.
        menuItem.setTitle("");
        menuItem.setIcon(R.drawable.ic_toolbar_share);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_right) {
            // The share data comes from the presenter. The platform listener is built only while
            // the fragment has a context, so otherwise the dialog is opened with a null listener.
            ShareInfo shareInfo = mPresenter.share();
            CustomPlatformActionListener listener = null;
            if (getContext() != null) {
                listener = new CustomPlatformActionListener(getContext(), null, shareInfo);
            }
            showShareDialog(shareInfo, listener);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        mInputBtn.setOnClickListener(new LimitClickListener() {
            @Override
            public void onLimitClick(View v) {
                // Passing null opens the dialog for a new top-level comment instead of a reply.
                showCommentDialog(null);
            }
        });
    }

    /**
     * 回复评论
     */
    @Override
    public void replyComment(CommentInfo info) {
        showCommentDialog(info);
    }

    @Override
    protected void iniPresenter() {
        // The photo id is read from "id" and the source id from "tid". Both go to the interactors
        // and to the presenter setters below.
        String photoId = getArguments().getString("id");
        String srcId = getArguments().getString("tid");
        // The header is inflated with mRecyclerView as its parent for layout parameters but not
        // attached to it. It is then added as the list header, so mRecyclerView must already be
        // set when this runs.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.view_photo_detail, mRecyclerView, false);
        PhotoDetailHolder viewHolder = new PhotoDetailHolder(headerView);
        mRecyclerView.addHeaderView(headerView);

        mPresenter = new PhotoDetailPrst(this, BaseCommentsInteractor.getPhotoComment(photoId), ThemePhotoManager.getPhotoInteractor(srcId), viewHolder, this);
        mPresenter.setSrcId(srcId);
        mPresenter.setPhotoId(photoId);
    }

    @Override
    protected void initDatas() {
        super.initDatas();
    }

    @Override
    public void showCommentDialog(CommentInfo commentInfo) {
        // A user who is not logged in is sent to log in, and no dialog is shown.
        if (!DalveTorApplication.getMasterLoginState()) {
            gotoLogin();
            return;
        }

        // The dialog and its listener are created once and reused for every later comment or
        // reply.
        if (mInputDialog == null) {
            mInputDialog = new CommentInputDialog();
            mInputDialog.setInputListener(new CommentInputView.onInputListener() {
                @Override
                public void onInputComplete(String text, String extra, Object obj) {
                    // obj is the CommentInfo handed to setInputParams. A CommentInfo means a reply
                    // to that comment, and anything else means a new comment that also carries
                    // extra.
                    if (obj != null && obj instanceof CommentInfo) {
                        mPresenter.replyComment((CommentInfo) obj, text);
                    } else {
                        mPresenter.addComment(text, extra);
                    }
                    // The loading state stays until onAddComment or onReplyComment resets and
                    // dismisses the dialog.
                    mInputDialog.showLoading();
                }

                @Override
                public void onInputCancel() {

                }
            });
        }
        // The isAdded check keeps a second tap from showing the dialog again while it is open. The
        // reply hint and target are set only after it has been shown.
        if (!mInputDialog.isAdded()) {
            mInputDialog.show(getFragmentManager(), CommentInputDialog.class.getName());
            String hint = null;
            if (commentInfo != null) {
                hint = "回复" + commentInfo.getUsername();
            }
            mInputDialog.setInputParams(hint, false, commentInfo);
        }
    }

    @Override
    public void onAddComment(int code, String errorMsg, CommentInfo newInfo) {
        // A non-null newInfo counts as success, and code is not checked. In either case the dialog
        // is reset and closed. Dismissing with state loss allowed lets this also run after the
        // fragment's state has been saved.
        if (newInfo != null) {
            showToast(getString(R.string.publish_comment_success));
        } else {
            showToast(errorMsg);
        }
        mInputDialog.resetView();
        mInputDialog.dismissAllowingStateLoss();
    }

    @Override
    public void onReplyComment(int code, String errMsg, CommentInfo newInfo) {
        if (newInfo != null) {
            showToast(getString(R.string.publish_comment_success));
        } else {
            showToast(errMsg);
        }
        mInputDialog.resetView();
        mInputDialog.dismissAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPresenter != null) {
            mPresenter.release();
        }
    }
}
