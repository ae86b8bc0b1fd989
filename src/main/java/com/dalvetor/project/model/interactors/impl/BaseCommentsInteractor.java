/*
 * Caches one comment interactor per source type and source id, and implements the shared comment
 * operations over CommentApi: posting, replying, liking, deleting, and paging through newest and
 * hot comments. Each successful request is mirrored into the in-memory lists mNewList and
 * mHotList. The next-page methods continue from where those lists end, so the first-page loads are
 * expected to run before them. Successful adds, replies and likes are also posted as a
 * CommentEvent on the default EventBus. Failures go to the caller's callback when one was given.
 */
package com.dalvetor.project.model.interactors.impl;

import android.text.TextUtils;

import com.dalvetor.project.InternalLinksTool;
import com.dalvetor.project.model.api.ApiFactory;
import com.dalvetor.project.model.api.CommentApi;
import com.dalvetor.project.model.api.HttpCallback;
import com.dalvetor.project.model.domain.home.CommentInfo;
import com.dalvetor.project.model.event.CommentEvent;
import com.dalvetor.project.model.interactors.CommentModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Abstract base whose instances are obtained through getInteractor, so one source shares a single
 * set of loaded lists.
 */
public abstract class BaseCommentsInteractor implements CommentModel {
    /**
     * Process-wide cache keyed by "srctype/srcid", created lazily on the first getInteractor call.
     */
    public static Map<String, CommentModel> sCommentModels;
    /**
     * Hot comments loaded so far, in page order; stays null until a hot load returns a non-null
     * list.
     */
    protected List<CommentInfo> mHotList;
    /**
     * Newest comments loaded so far. New posts and replies are inserted at index 0, and the last
     * element's create timestamp is the paging cursor for loadNextNewComments.
     */
    protected List<CommentInfo> mNewList;
    /**
     * Next hot page to request, starting at 1; it is advanced only inside a successful load
     * callback.
     */
    protected int mHotPage = 1;
    String mSrcId;
    /**
     * Source type sent along with add and reply requests.
     */
    protected int srcType;

    public BaseCommentsInteractor(String srcId) {
        mSrcId = srcId;
    }

    /**
     * Returns the cached interactor for this pair or creates and caches one, choosing the class by
     * srctype. 3 gives a photo interactor, 0 a prize interactor, and the tip-off and interaction
     * constants their own kinds. Any other value gives a plain article interactor. Repeated calls
     * with the same pair return the same instance.
     */
    public static CommentModel getInteractor(String srcid, int srctype) {
        CommentModel model = null;
        // Type first, then id: srctype 3 with srcid "a1" gives "3/a1"; a null srcid becomes
        // "3/null".
        String key = String.format("%s/%s", srctype, srcid);

        if (sCommentModels == null) {
            sCommentModels = new HashMap<>();
        }

        if (!sCommentModels.containsKey(key)) {
            if (srctype == 3) {
                model = new PhotoCommentsInteractor(srcid);
            } else if (srctype == 0) {
                model = new PrizeCommentsInteractor(srcid);
            } else if (srctype == InternalLinksTool.SRC_TIP_OFF) {
                model = new TipoffCommentsInteractor(srcid);
            } else if (srctype == InternalLinksTool.SRC_INTERACTION) {
                model = new ArticleCommentsInteractor(srcid, InternalLinksTool.SRC_INTERACTION);
            } else {
                model = new ArticleCommentsInteractor(srcid);
            }
            sCommentModels.put(key, model);
        } else {
            model = sCommentModels.get(key);
        }

        return model;
    }

    /**
     * Shortcut for source type 3, the photo branch of getInteractor.
     */
    public static CommentModel getPhotoComment(String srcid) {
        return getInteractor(srcid, 3);
    }


    @Override
    public Object getScrObj() {
        return null;
    }

    @Override
    public String getScrId() {
        return mSrcId;
    }

    @Override
    public void setSrcId(String srcId) {
        mSrcId = srcId;
    }

    @Override
    public void init() {

    }

    @Override
    public void release() {

    }

    @Override
    public void addComment(String content, String imgvalues, com.dalvetor.project.model.interactors.CommentModel.AddCallback callback) {
        // An empty or null image string picks the text-only endpoint, otherwise addCommentAndImg
        // carries the image values. Both send an empty target id and quote with flag 0, where
        // replyComment sends the target comment id, a quote and flag 1.
        if (TextUtils.isEmpty(imgvalues)) {
            ApiFactory.getApi(CommentApi.class).addCommentVersion(content, "", 0, mSrcId, "", srcType, new HttpCallback<CommentInfo>() {

                @Override
                public void onSuccess(int code, CommentInfo info, Object... extras) {
                    // The returned comment is given the logged-in user's avatar before it is
                    // cached and handed on.
                    if (info != null && MasterManager.getInteractor().isLogin()) {
                        info.setAvatar(MasterManager.getInteractor().getMasterInfo().getImgValues());
                    }

                    if (mNewList == null) {
                        mNewList = new ArrayList<>();
                    }
                    // A successful call with a null body is reported as error code -1 with an
                    // empty message through the onError below.
                    if (info == null) {
                        onError(-1, "");
                        return;
                    }
                    info.setSrcid(getScrId());
                    info.setTargetId(getScrId());
                    // Head insertion keeps newest-first order and leaves the tail, and so the
                    // paging cursor, unchanged, unless the list was empty.
                    mNewList.add(0, info);
                    callback.onSuccess(info);

                    // Announces the new comment to other subscribers after the caller has been
                    // told.
                    CommentEvent event = new CommentEvent(CommentEvent.WHAT_ADD, code, info);
                    EventBus.getDefault().post(event);
                }

                @Override
                public void onError(int code, String msg, Object... extras) {
                    if (callback != null)
                        callback.onError(code, msg);
                }
            });
        } else {
            // Same handling as the text-only branch, only the endpoint differs.
            ApiFactory.getApi(CommentApi.class).addCommentAndImg(content, "", 0, mSrcId, "", srcType, imgvalues, new HttpCallback<CommentInfo>() {

                @Override
                public void onSuccess(int code, CommentInfo info, Object... extras) {
                    if (info != null && MasterManager.getInteractor().isLogin()) {
                        info.setAvatar(MasterManager.getInteractor().getMasterInfo().getImgValues());
                    }

                    if (mNewList == null) {
                        mNewList = new ArrayList<>();
                    }
                    if (info == null) {
                        onError(-1, "");
                        return;
                    }
                    info.setSrcid(getScrId());
                    info.setTargetId(getScrId());
                    mNewList.add(0, info);
                    callback.onSuccess(info);

                    CommentEvent event = new CommentEvent(CommentEvent.WHAT_ADD, code, info);
                    EventBus.getDefault().post(event);
                }

                @Override
                public void onError(int code, String msg, Object... extras) {
                    if (callback != null)
                        callback.onError(code, msg);
                }
            });
        }
    }

    @Override
    public void replyComment(CommentInfo commentInfo, String content, final com.dalvetor.project.model.interactors.CommentModel.AddCallback callback) {
        String targetCommentId = commentInfo.getId();
        String quote;

        // The quote is "name:content" of the target. When the target already carries a quote, that
        // quote is prefixed with ";". For example, srccont "a:hi", user "b" and content "ok" give
        // "a:hi;b:ok".
        if (TextUtils.isEmpty(commentInfo.getSrccont())) {
            quote = commentInfo.getUsername() + ":" + commentInfo.getContent();
        } else {
            quote = commentInfo.getSrccont() + ";" + commentInfo.getUsername() + ":" + commentInfo.getContent();
        }

        // Flag 1 with the target comment id; the reply is still attached to this interactor's
        // source id.
        ApiFactory.getApi(CommentApi.class).addCommentVersion(content, targetCommentId, 1, mSrcId, quote, srcType, new HttpCallback<CommentInfo>() {

            @Override
            public void onSuccess(int code, CommentInfo comment, Object... extras) {
                // A null body becomes error -1 before anything is cached.
                if (comment != null) {
                    if (MasterManager.getInteractor().isLogin()) {
                        comment.setAvatar(MasterManager.getInteractor().getMasterInfo().getImgValues());
                    }
                } else {
                    onError(-1, "");
                    return;
                }

                if (mNewList == null) {
                    mNewList = new ArrayList<>();
                }
                comment.setTargetId(getScrId());
                comment.setSrcid(getScrId());
                // Replies go into the same newest list as top-level comments, at the head.
                mNewList.add(0, comment);
                if (callback != null) {
                    callback.onSuccess(comment);
                }

                CommentEvent event = new CommentEvent(CommentEvent.WHAT_ADD, code, comment);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onError(int code, String msg, Object... extras) {
                if (callback != null)
                    callback.onError(code, msg);
            }
        });
    }

    @Override
    public void likeComment(final CommentInfo commentInfo, final com.dalvetor.project.model.interactors.CommentModel.LikeCallback callback) {
        String targetCommentId = commentInfo.getId();

        // On success the passed CommentInfo itself is changed: praised is set and the count rises
        // by one, for example 4 becomes 5, before the callback and a WHAT_LIKE event carry it.
        // With no callback nothing is updated or posted.
        ApiFactory.getApi(CommentApi.class).likeComment(targetCommentId, new HttpCallback() {
            @Override
            public void onSuccess(int code, Object result, Object... extras) {
                if (callback != null) {
                    commentInfo.setPraised(true);
                    commentInfo.setPraise(commentInfo.getPraise() + 1);
                    callback.onSuccess(commentInfo, true);

                    CommentEvent event = new CommentEvent(CommentEvent.WHAT_LIKE);
                    event.setObj(commentInfo);
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void onError(int code, String msg, Object... extras) {
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }
        });
    }

    @Override
    public void deleteComment(final CommentInfo commentInfo, final com.dalvetor.project.model.interactors.CommentModel.DeleteCallback callback) {
        // Sends the comment's own source type and target id; an empty target id falls back to this
        // interactor's source id.
        int srctype = commentInfo.getSrcType();
        String targetId = commentInfo.getTargetId();
        if (TextUtils.isEmpty(targetId)) {
            targetId = getScrId();
        }
        ApiFactory.getApi(CommentApi.class).deleteComment(commentInfo.getId(), srctype, targetId, new HttpCallback() {
            @Override
            public void onSuccess(int code, Object result, Object... extras) {
                if (callback != null) {
                    callback.onSuccess(commentInfo);

                    // The cached lists are trimmed after the callback runs, and only when a
                    // callback was given.
                    removeComment(commentInfo);
                }
            }

            @Override
            public void onError(int code, String msg, Object... extras) {
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }
        });
    }


    /**
     * Removes the first entry with a matching id from each cached list, so a separate copy of a
     * listed comment still removes it. Finding first and removing after the loop avoids changing a
     * list while iterating it. The given comment's id must be non-null.
     */
    private void removeComment(final CommentInfo commentInfo) {
        if (mHotList != null) {
            CommentInfo toDeleteInfo = null;
            for (CommentInfo info : mHotList) {
                if (commentInfo.getId().equals(info.getId())) {
                    toDeleteInfo = info;
                    break;
                }
            }
            if (toDeleteInfo != null) {
                mHotList.remove(toDeleteInfo);
            }
        }

        if (mNewList != null) {
            CommentInfo toDeleteInfo = null;
            for (CommentInfo info : mNewList) {
                if (commentInfo.getId().equals(info.getId())) {
                    toDeleteInfo = info;
                    break;
                }
            }
            if (toDeleteInfo != null) {
                mNewList.remove(toDeleteInfo);
            }
        }
    }

    @Override
    public void loadFirstNewComments(final com.dalvetor.project.model.interactors.CommentModel.CommentsCallback callback) {
        // Timestamp 0 requests the first page. A non-null result replaces the contents of
        // mNewList, while a null result leaves the list as it was but is still passed on.
        getNewComments(0, new com.dalvetor.project.model.interactors.CommentModel.CommentsCallback() {

            @Override
            public void onLoadComments(List<CommentInfo> newList) {
                if (newList != null) {
                    if (mNewList == null) {
                        mNewList = new ArrayList<>();
                    } else {
                        mNewList.clear();
                    }
                    mNewList.addAll(newList);
                }
                callback.onLoadComments(newList);
            }

            @Override
            public void onError(int code, String msg) {
                if (callback != null)
                    callback.onError(code, msg);
            }
        });
    }

    @Override
    public void loadNextNewComments(final com.dalvetor.project.model.interactors.CommentModel.CommentsCallback callback) {
        // The cursor is the create timestamp of the last loaded comment. With nothing loaded it
        // stays 0, the same request as the first page.
        long ts = 0;
        if (mNewList != null && !mNewList.isEmpty()) {
            CommentInfo last = mNewList.get(mNewList.size() - 1);
            ts = last.getCreateTimestamp();
        }
        getNewComments(ts, new com.dalvetor.project.model.interactors.CommentModel.CommentsCallback() {

            @Override
            public void onLoadComments(List<CommentInfo> newList) {
                if (newList != null) {
                    if (mNewList == null) {
                        mNewList = new ArrayList<>();
                    }
                    // Appended to the tail, so the next call's cursor becomes the last comment of
                    // this page.
                    mNewList.addAll(newList);
                }
                callback.onLoadComments(newList);
            }

            @Override
            public void onError(int code, String msg) {
                if (callback != null)
                    callback.onError(code, msg);
            }
        });
    }

    @Override
    public void loadFirstHotComments(final com.dalvetor.project.model.interactors.CommentModel.CommentsCallback callback) {
        // Restarting at page 1 before the request; a successful load then leaves mHotPage at 2.
        mHotPage = 1;
        getHotComments(mHotPage, new com.dalvetor.project.model.interactors.CommentModel.CommentsCallback() {

            @Override
            public void onLoadComments(List<CommentInfo> newList) {
                if (newList != null) {
                    if (mHotList == null) {
                        mHotList = new ArrayList<>();
                    } else {
                        mHotList.clear();
                    }
                    // Here the page counter advances even when the returned page is empty.
                    mHotPage++;
                    mHotList.addAll(newList);

                    // A null result reaches neither list nor callback, so the caller hears
                    // nothing.
                    if (callback != null)
                        callback.onLoadComments(newList);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (callback != null)
                    callback.onError(code, msg);
            }
        });
    }

    @Override
    public void loadNextHotComments(final com.dalvetor.project.model.interactors.CommentModel.CommentsCallback callback) {
        getHotComments(mHotPage, new com.dalvetor.project.model.interactors.CommentModel.CommentsCallback() {

            @Override
            public void onLoadComments(List<CommentInfo> newList) {
                if (newList != null) {
                    if (mHotList == null) {
                        mHotList = new ArrayList<>();
                    }
                    // Only a non-empty page advances the counter: if page 3 comes back empty, the
                    // next call asks for page 3 again.
                    if (newList.size() > 0) {
                        mHotPage++;
                    }
                    mHotList.addAll(newList);

                    if (callback != null)
                        callback.onLoadComments(newList);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (callback != null)
                    callback.onError(code, msg);
            }
        });
    }
}
