/*
 * Drives the photo detail page along two request paths: the photo itself comes through TopicApi
 * into the header view, and its comment pages come through the inherited comment model into the
 * list view. setPhotoId must run first, because it points the comment model at the photo and
 * starts both loads. After that, like, comment and reply each refresh only the part they changed.
 * View callbacks check isActive, so answers that arrive after release are dropped, though a
 * fetched photo is still stored for share.
 */
package com.dalvetor.project.presenter.photo;

import com.dalvetor.project.model.api.ApiFactory;
import com.dalvetor.project.model.api.HttpCallback;
import com.dalvetor.project.model.api.TopicApi;
import com.dalvetor.project.model.domain.ShareInfo;
import com.dalvetor.project.model.domain.home.CommentInfo;
import com.dalvetor.project.model.domain.home.theme.ThemePhotoInfo;
import com.dalvetor.project.model.interactors.CommentModel;
import com.dalvetor.project.model.interactors.impl.MasterManager;
import com.dalvetor.project.model.manager.config.ServerUrlConfig;
import com.dalvetor.project.model.manager.home.theme.ThemePhotoManager;
import com.dalvetor.project.model.utils.ImageUrlBuilder;
import com.dalvetor.project.model.utils.share.ShareUtils;
import com.dalvetor.project.presenter.article.BaseCommentsPrst;
import com.dalvetor.project.ui.share.ShareContract;
import com.dalvetor.project.view.article.CommentsView;
import com.dalvetor.project.view.showPhoto.PhotoCommentView;
import com.dalvetor.project.view.showPhoto.PhotoDetailView;

import java.util.List;

/**
 * Photo detail page: the header (PhotoDetailView) shows the photo and its likes, the list below
 * shows the newest comments. setPhotoId loads the photo and the first comment page.
 */
public class PhotoDetailPrst extends BaseCommentsPrst implements PhotoDetailPresenter {

    private final PhotoDetailView mDetailView;
    private final PhotoCommentView mCommentView;
    /**
     * Read only in the constructor, where it gives the default source id.
     */
    private final ThemePhotoManager mInteractor;
    private String mPhotoId;
    /**
     * Source id sent with likes. It starts as the interactor's theme id, or empty when there is no
     * interactor, and setSrcId replaces it.
     */
    private String mSrcId;
    /**
     * Latest photo from the server, null until the first load succeeds. While it is null, share
     * falls back to fixed values.
     */
    private ThemePhotoInfo mPhotoInfo;

    public PhotoDetailPrst(CommentsView commentsView, CommentModel model, ThemePhotoManager interactor,
                           PhotoDetailView detailView, PhotoCommentView commentView) {
        super(commentsView, model);
        mInteractor = interactor;
        mDetailView = detailView;
        mCommentView = commentView;
        mSrcId = interactor == null ? "" : interactor.getThemeId();
        // Both views get this same instance, so header taps and list actions share one state.
        mDetailView.setPresenter(this);
        commentsView.setPresenter(this);
    }

    @Override
    public void setSrcId(String srcId) {
        mSrcId = srcId;
    }

    @Override
    public void setPhotoId(String photoId) {
        mPhotoId = photoId;
        if (mModel != null) {
            // Comments are keyed to the photo, so the model must point at it before refresh asks
            // for the first page.
            mModel.setSrcId(photoId);
        }
        // The photo load and the comment load run side by side, and neither waits for the other.
        loadPhotoInfo(false);
        refresh();
    }

    /**
     * afterLike picks how a result is shown: true sends it to onLikeChanged so only the like state
     * updates, false redraws the whole header. A failed reload after a like stays silent, because
     * the like request itself already succeeded.
     */
    private void loadPhotoInfo(final boolean afterLike) {
        ApiFactory.getApi(TopicApi.class).getPhotoById(mPhotoId, new HttpCallback<ThemePhotoInfo>() {
            @Override
            public void onSuccess(int code, ThemePhotoInfo data, Object... extras) {
                // A null body leaves the previous photo and the view unchanged.
                if (data == null) {
                    return;
                }
                mPhotoInfo = data;
                if (isActive()) {
                    if (afterLike) {
                        mDetailView.onLikeChanged(data);
                    } else {
                        mDetailView.updatePhotoInfo(data);
                    }
                }
            }

            @Override
            public void onError(int code, String msg, Object... extras) {
                if (isActive() && !afterLike) {
                    mCommentsView.onLoadFail(code, msg);
                }
            }
        });
    }

    @Override
    public void refresh() {
        // Always asks for the newest first page. It hands the list, or null with the error
        // message, to the inherited onRefreshData.
        mModel.loadFirstNewComments(new CommentModel.CommentsCallback() {
            @Override
            public void onLoadComments(List<CommentInfo> comments) {
                onRefreshData(comments, "");
            }

            @Override
            public void onError(int code, String message) {
                onRefreshData(null, message);
            }
        });
    }

    @Override
    public void loadMore() {
        // Asks for the next page of newest comments, using the model's own paging position.
        mModel.loadNextNewComments(new CommentModel.CommentsCallback() {
            @Override
            public void onLoadComments(List<CommentInfo> comments) {
                onLoadMoreData(comments, "");
            }

            @Override
            public void onError(int code, String message) {
                onLoadMoreData(null, message);
            }
        });
    }

    @Override
    public void onClickLike() {
        // A guest gets a like failure on the header so its like control can reset, and is then
        // sent to login; no request is made.
        if (!MasterManager.getInteractor().isLogin()) {
            mDetailView.onLikeFail(true, 202, null);
            mCommentsView.gotoLogin();
            return;
        }
        ApiFactory.getApi(TopicApi.class).likePhoto(mPhotoId, mSrcId, new HttpCallback() {
            @Override
            public void onSuccess(int code, Object data, Object... extras) {
                // The like response is not read. Instead the photo is reloaded and its fresh like
                // state is shown.
                loadPhotoInfo(true);
            }

            @Override
            public void onError(int code, String msg, Object... extras) {
                if (isActive()) {
                    mDetailView.onLikeFail(true, code, msg);
                }
            }
        });
    }

    @Override
    public void addComment(String content, String requestId) {
        mModel.addComment(content, requestId, new CommentModel.AddCallback() {
            @Override
            public void onSuccess(CommentInfo newComment) {
                if (isActive()) {
                    // Code 0 with an empty message marks success for the input dialog. The refresh
                    // then brings the new comment into the list from the server.
                    mCommentView.onAddComment(0, "", newComment);
                    refresh();
                }
            }

            @Override
            public void onError(int code, String message) {
                if (isActive()) {
                    mCommentView.onAddComment(code, message, null);
                }
            }
        });
    }

    @Override
    public void replyComment(CommentInfo replyInfo, String content) {
        mModel.replyComment(replyInfo, content, new CommentModel.AddCallback() {
            @Override
            public void onSuccess(CommentInfo info) {
                if (isActive()) {
                    // Same success signal as for a new comment, followed by a list refresh.
                    mCommentView.onReplyComment(0, "", info);
                    refresh();
                }
            }

            @Override
            public void onError(int code, String message) {
                if (isActive()) {
                    mCommentView.onReplyComment(code, message, null);
                }
            }
        });
    }

    /**
     * Replying from the list opens the input dialog with the target comment.
     */
    @Override
    public void onClickComment(int position, CommentInfo info) {
        if (!MasterManager.getInteractor().isLogin()) {
            mCommentsView.gotoLogin();
            return;
        }
        // The dialog receives the tapped comment as the reply target.
        mCommentView.showCommentDialog(info);
    }

    @Override
    public ShareInfo share() {
        ShareInfo shareInfo = new ShareInfo();
        if (mPhotoInfo != null) {
            // The title is a fixed label, with the photo number appended when there is one. The
            // title also stands in for the description when that is null.
            String title = mPhotoInfo.getResourceNo() == null ? "照片" : "照片 No." + mPhotoInfo.getResourceNo();
            shareInfo.setTitle(title);
            shareInfo.setSrcName(title);
            shareInfo.setDescription(mPhotoInfo.getPhotoDescription() == null ? title : String.valueOf(mPhotoInfo.getPhotoDescription()));
            // The stored image path is turned into an absolute URL for the share target.
            shareInfo.setImageUrl(ImageUrlBuilder.getAbsUrl(mPhotoInfo.getRealPhotoImage()));
        } else {
            shareInfo.setTitle("照片");
            shareInfo.setSrcName("照片");
            shareInfo.setDescription("照片");
            shareInfo.setImageUrl(ShareUtils.DEFAULT_IMAGE_URL);
        }
        // Both branches share the server root as link, the photo id as target and the default
        // share type.
        shareInfo.setHref(ServerUrlConfig.BASE_SERVER_URL);
        shareInfo.setTargedId(mPhotoId);
        shareInfo.setSrcType(ShareContract.SHARE_TYPE.DEF);
        return shareInfo;
    }
}
