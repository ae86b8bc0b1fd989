/*
 * Presenter for a TV live-talk comment feed that keeps one list of comments, newest first, and
 * shares it with the view through getData. initialize stores the live id and subscribes to the
 * active interaction; each emission goes through changeInteraction, which empties the list and
 * loads the first history page. The first successful history page marks history as loaded and
 * starts polling: loadNewComment fetches comments newer than the head of the list, prepends them
 * and schedules the next poll. Visibility from setUserVisible gates every scheduled poll, and
 * mIsLoadingNewMsg keeps at most one new-comment request in flight.
 */
package com.dalvetor.project.news.tv.presenter;

import com.dalvetor.project.model.domain.home.CommentInfo;
import com.dalvetor.project.model.entity.InteractionInfo;
import com.dalvetor.project.model.interactors.CommentModel;
import com.dalvetor.project.model.interactors.LiveModel;
import com.dalvetor.project.model.interactors.impl.BaseCommentsInteractor;
import com.dalvetor.project.model.interactors.impl.LiveManager;
import com.dalvetor.project.model.thread.Dispatcher;
import com.dalvetor.project.news.tv.TvTalkContract2;
import com.dalvetor.project.presenter.FragmentPresenter;

import java.util.ArrayList;
import java.util.List;

public class TvTalkPresenter2 extends FragmentPresenter implements TvTalkContract2.Presenter {

    private static final int PULL_INTERVAL = 15000;
    /**
     * Held in one field so the same Runnable instance is both posted and removed; a fresh method
     * reference on each call would be a different object for removeDelayAction.
     */
    private final Runnable mLoadNewCommentAction = this::loadNewComment;
    private boolean mUserVisible;

    /**
     * Ordered newest first: loadNewComment inserts at index 0 and loadHistoryComment appends at
     * the end, so index 0 is the newest and the last index is the oldest.
     */
    private List<CommentInfo> mTopicCommentList = new ArrayList<>();

    private final CommentModel mCommentModel;
    /**
     * Gates loadNewComment; changeInteraction sets it back to false and the first successful
     * history reply sets it to true.
     */
    private boolean mHistoryIsLoaded = false;
    /**
     * Set from the size of the last history page, where fewer than 10 items means no older page is
     * left; it is also passed to the view by the pre-message callback.
     */
    private boolean mHistoryCommentIsFinish = false;

    private InteractionInfo mInteractionInfo;
    /**
     * Set before a new-comment request and cleared in both its success and error handlers, so
     * polls never overlap.
     */
    private boolean mIsLoadingNewMsg = false;
    private TvTalkContract2.View mView;

    private LiveModel mLiveModel;


    /**
     * Empty until initialize supplies the id used by every comment request.
     */
    private String liveId = "";

    public TvTalkPresenter2(TvTalkContract2.View view) {
        mView = view;
        setBaseView(view);
        mLiveModel = LiveManager.createLiveModel();
        // The comment model is only used for likes here; changeInteraction points it at the
        // current interaction through setSrcId.
        mCommentModel = BaseCommentsInteractor.getInteractor("", 7);
    }


    @Override
    public void initialize(String liveId) {
        this.liveId = liveId;
        // Errors from the interaction stream are only printed, so the presenter keeps its current
        // interaction.
        mLiveModel.getTvActiveInteractionInfo().subscribe(this::changeInteraction, Throwable::printStackTrace);
    }

    @Override
    public void changeInteraction(InteractionInfo info) {
        mInteractionInfo = info;

        mHistoryIsLoaded = false;
        // Clearing the list makes the next history request fall back to the current time, and the
        // reset flag blocks polling until the new history page arrives.
        mTopicCommentList.clear();
        mCommentModel.setSrcId(info.getId());
        loadHistoryComment();
    }

    @Override
    public void notifyInteractionChanged() {
        // Uses the locally held interaction; when there is none, nothing is reset or reloaded.
        InteractionInfo info = mLiveModel.getCurrentTvInteractionLocal();
        if (info != null) {
            changeInteraction(info);
        }
    }

    public void startLoadingNewMsg() {
        // If either condition fails nothing runs; polling is started later by the first history
        // reply or by setUserVisible(true).
        if (mUserVisible && mHistoryIsLoaded) {
            loadNewComment();
        }
    }

    public void stopLoadNewMeg() {
        Dispatcher.removeDelayAction(mLoadNewCommentAction);
    }

    /**
     * Keeps at most one pending poll step, and none while the page is hidden.
     */
    private void scheduleLoadNewComment(long delay) {
        Dispatcher.removeDelayAction(mLoadNewCommentAction);
        if (mUserVisible) {
            Dispatcher.delayRunOnUiThread(mLoadNewCommentAction, delay);
        }
    }


    @Override
    public void setUserVisible(boolean visible) {
        mUserVisible = visible;
        if (visible) {

            if (!mHistoryIsLoaded) {
                // If history is not loaded yet, one loadNewComment is scheduled after 5100. If
                // history is still missing when it runs, it does nothing; polling then starts
                // when history arrives.
                scheduleLoadNewComment(5100);
            } else {
                startLoadingNewMsg();
            }

        } else {
            // Removes only the pending step; a request already in flight still calls
            // scheduleLoadNewComment, which reposts nothing while hidden.
            stopLoadNewMeg();
        }
    }

    @Override
    public void init() {
    }


    @Override
    public List<CommentInfo> getData() {
        return mTopicCommentList;
    }

    @Override
    public void like(CommentInfo commentInfo) {
        mCommentModel.likeComment(commentInfo, new CommentModel.LikeCallback() {
            @Override
            public void onSuccess(CommentInfo commentInfo, boolean isLiked) {
                // Passes false, the same flag that loadNewComment() uses for a poll that the user
                // did not start; like errors are ignored.
                mView.onUpdateNewsComment(false);
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }


    @Override
    public void loadNewComment() {
        loadNewComment(false);
    }

    @Override
    public void loadNewComment(boolean userActive) {

        // When skipped, nothing is rescheduled, so the poll chain ends until startLoadingNewMsg or
        // a first history reply restarts it.
        if (mHistoryIsLoaded && !mIsLoadingNewMsg) {
            long timestamp = System.currentTimeMillis();
            if (!mTopicCommentList.isEmpty()) {
                // Head of the list is the newest comment, so the request asks for comments after
                // it; an empty list uses the current time.
                timestamp = mTopicCommentList.get(0).getCreatetime();
            }
            mIsLoadingNewMsg = true;
            mLiveModel
                    .getTvCommentList(liveId, false, false, timestamp)
                    .subscribe(commentInfos -> {
                        mTopicCommentList.addAll(0, commentInfos);
                        mView.onUpdateNewsComment(userActive);
                        mIsLoadingNewMsg = false;
                        // Each finished request schedules the next one PULL_INTERVAL (15000)
                        // later while the page is visible. Polling is a chain of single delayed
                        // calls, and stopLoadNewMeg removes the pending step.
                        scheduleLoadNewComment(PULL_INTERVAL);
                    }, e -> {
                        mIsLoadingNewMsg = false;
                        scheduleLoadNewComment(PULL_INTERVAL);
                        e.printStackTrace();
                    });
        }
    }

    private boolean isFirst = true;

    @Override
    public void loadHistoryComment() {
        // History pages older than the tail of the list; e.g. with 10 comments the timestamp comes
        // from index 9.
        long timestamp = System.currentTimeMillis();

        if (!mTopicCommentList.isEmpty()) {
            timestamp = mTopicCommentList.get(mTopicCommentList.size() - 1).getCreatetime();
        }
        mLiveModel
                .getTvCommentList(liveId, false, true, timestamp)
                .subscribe(commentInfos -> {
                    // wasLoaded limits polling start to the first page after a reset; later pages
                    // only append.
                    boolean wasLoaded = mHistoryIsLoaded;
                    mHistoryIsLoaded = true;
                    mTopicCommentList.addAll(commentInfos);
                    mHistoryCommentIsFinish = commentInfos.size() < 10;
                    mView.loadHistoryComment(true, mHistoryCommentIsFinish);
                    if (!wasLoaded) {
                        // Removing first drops a pending step, such as the 5100 one from
                        // setUserVisible, so a single poll chain runs.
                        stopLoadNewMeg();
                        startLoadingNewMsg();
                    }
                }, e -> {
                    e.printStackTrace();
                    // A failed page leaves mHistoryIsLoaded unchanged, so polling does not start.
                    mView.loadHistoryComment(false, mHistoryCommentIsFinish);
                });


        // Room pre-messages are fetched only on the first history load of this presenter.
        // changeInteraction does not reset isFirst. They are put at the front and leave the
        // finish flag to the history pages.
        if (isFirst) {
            // Uses the same timestamp as the history request; a null or empty result is reported
            // to the view as a failed load.
            mLiveModel.getLiveRoomPreMsg(true, liveId, timestamp, (status, result, errMsg) -> {

                        if (result != null) {
                            if (result.size() > 0) {
                                mTopicCommentList.addAll(0, result);
                                mView.loadHistoryComment(true, mHistoryCommentIsFinish);
                            } else {
                                mView.loadHistoryComment(false, mHistoryCommentIsFinish);
                            }
                        } else {
                            mView.loadHistoryComment(false, mHistoryCommentIsFinish);
                        }

                    }
            );
            isFirst = false;
        }

    }

}
