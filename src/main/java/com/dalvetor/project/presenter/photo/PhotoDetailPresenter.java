/*
 * Contract the photo detail page calls: it names the photo and its source, forwards like, image,
 * comment and reply taps, and builds the share data on request.
 */
package com.dalvetor.project.presenter.photo;

import com.dalvetor.project.model.domain.ShareInfo;
import com.dalvetor.project.model.domain.home.CommentInfo;
import com.dalvetor.project.presenter.BasePresenter;

import java.util.List;

/**
 * Photo detail: the photo (like, preview, share) and its comments.
 */
public interface PhotoDetailPresenter extends BasePresenter {

    void setSrcId(String srcId);

    void setPhotoId(String photoId);

    void onClickLike();

    void onClickImage(int position, List<String> images);

    void addComment(String content, String requestId);

    void replyComment(CommentInfo replyInfo, String content);

    ShareInfo share();
}
