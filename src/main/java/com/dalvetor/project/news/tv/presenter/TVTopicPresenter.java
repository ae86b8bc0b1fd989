/*
 * Keeps the comment feed for the active TV interaction. initialize fetches the active interaction
 * and switches to it. A switch clears the feed, loads a page of older comments and schedules the
 * first poll for new ones. mTopicCommentList holds the newest comment first: polls prepend
 * comments newer than its head, and history loads append ones older than its tail. Polling is a
 * chain of delayed UI-thread tasks, each scheduling the next one every 15 seconds while the page
 * is visible. Hiding the page removes the pending task.
 */
package com.dalvetor.project.news.tv.presenter;

import com.dalvetor.project.model.domain.home.CommentInfo;
import com.dalvetor.project.model.entity.InteractionInfo;
import com.dalvetor.project.model.interactors.LiveModel;
import com.dalvetor.project.model.interactors.impl.LiveManager;
import com.dalvetor.project.model.thread.Dispatcher;
import com.dalvetor.project.news.tv.TVTopicContract;
import com.dalvetor.project.presenter.FragmentPresenter;

import java.util.ArrayList;
import java.util.List;

public class TVTopicPresenter extends FragmentPresenter implements TVTopicContract.Presenter {

    /**
     * In milliseconds, so one poll every 15 seconds.
     */
    private static final int PULL_INTERVAL = 15000;
    private TVTopicContract.View mView;
    private InteractionInfo mInteractionInfo;
    private List<CommentInfo> mTopicCommentList = new ArrayList<>();
    private boolean mUserVisible;
    /**
     * Set by a successful history load and reset on each interaction switch. startLoadingNewMsg is
     * gated on it.
     */
    private boolean historyIsLoaded = false;
    private boolean mHistoryCommentIsFinish = false;
    private String liveId = "";
    /**
     * Makes the room pre-message request run only on the first history load in the presenter's
     * lifetime.
     */
    private boolean isFirst = true;
    private LiveModel mLiveModel;
    /**
     * A single Runnable instance, so removeDelayAction can find and cancel the exact task
     * scheduled earlier.
     */
    private final Runnable mLoadNewCommentTask = this::loadNewComment;

    public TVTopicPresenter(TVTopicContract.View view) {
        mView = view;
        setBaseView(view);
        mLiveModel = LiveManager.createLiveModel();
    }

    @Override
    public void init() {
    }

    @Override
    public void initialize(String liveId) {

        this.liveId = liveId;
        mLiveModel.getTvActiveInteractionInfo().subscribe(
                this::changeInteraction,
                Throwable::printStackTrace
        );
    }

    @Override
    public void changeInteraction(InteractionInfo interactionInfo) {

        this.mInteractionInfo = interactionInfo;
        // With this reset, becoming visible does not start polling until the new interaction's
        // history arrives.
        this.historyIsLoaded = false;

        mTopicCommentList.clear();
        loadHistoryComment();

        // The first poll comes 5.1 seconds later. It checks only visibility, not whether history
        // has loaded.
        scheduleLoadNewComment(5100L);
        mView.onRefreshTopic(true);
    }

    @Override
    public void notifyInteractionChanged() {
        // Uses the interaction the model cached locally, for example one stored by
        // setCurrentTvInteraction. Nothing changes when no interaction is cached.
        InteractionInfo info = mLiveModel.getCurrentTvInteractionLocal();
        if (info != null)
            changeInteraction(info);
    }

    public void startLoadingNewMsg() {
        if (mUserVisible && historyIsLoaded) {
            loadNewComment();
        }
    }

    public void stopLoadNewMeg() {
        Dispatcher.removeDelayAction(mLoadNewCommentTask);
    }

    private void scheduleLoadNewComment(long delay) {
        // Removing the task first keeps at most one poll pending, and each reschedule restarts the
        // delay.
        Dispatcher.removeDelayAction(mLoadNewCommentTask);
        Dispatcher.delayRunOnUiThread(mLoadNewCommentTask, delay);
    }

    @Override
    public void setUserVisible(boolean isVisibleToUser) {
        this.mUserVisible = isVisibleToUser;
        if (isVisibleToUser) {
            if (this.historyIsLoaded) {
                // Polls at once on becoming visible, and that poll restarts the 15-second chain.
                startLoadingNewMsg();
            }
        } else {
            stopLoadNewMeg();
        }
    }

    @Override
    public List<CommentInfo> getData() {
        return mTopicCommentList;
    }

    @Override
    public void loadNewComment() {
        // A step that comes due while the page is hidden ends the chain; setUserVisible(true)
        // starts it again.
        if (!mUserVisible) {
            return;
        }
        // With an empty feed the cursor is the current time. Otherwise it is the createtime of the
        // newest comment at index 0.
        long time = System.currentTimeMillis();
        if (!mTopicCommentList.isEmpty()) {
            CommentInfo commentInfo = mTopicCommentList.get(0);
            time = commentInfo.getCreatetime();
        }
        mLiveModel.getTvCommentList(liveId, true, false, time).subscribe(
                data -> {
                    // Prepending keeps the newest comment at index 0. Success and failure both
                    // schedule the next poll; it stops once the page is hidden.
                    mTopicCommentList.addAll(0, data);
                    mView.onUpdateNewsComment(true);
                    scheduleLoadNewComment(PULL_INTERVAL);
                }, err -> {
                    err.printStackTrace();
                    mView.onUpdateNewsComment(false);
                    scheduleLoadNewComment(PULL_INTERVAL);
                }
        );
    }

    @Override
    public void loadInteractionTopic() {
        if (this.mInteractionInfo != null) {
            mLiveModel.getInteractionDetail(mInteractionInfo.getId()).subscribe(
                    data -> {
                        mInteractionInfo = data;
                        mView.onRefreshTopic(true);
                    }, err -> {
                        err.printStackTrace();
                        mView.onRefreshTopic(false);
                    }
            );
        }
    }

    @Override
    public InteractionInfo getInteraction() {
        return mInteractionInfo;
    }

    @Override
    public void loadHistoryComment() {
        // The cursor is the oldest comment's createtime at the tail. With an empty feed, as right
        // after a switch, it is the current time.
        long time = System.currentTimeMillis();
        if (!mTopicCommentList.isEmpty()) {
            CommentInfo info = mTopicCommentList.get(mTopicCommentList.size() - 1);
            time = info.getCreatetime();
        }

        mLiveModel.getTvCommentList(
                liveId, true, true, time
        ).subscribe(
                data -> {
                    // Only a successful load sets this, which lets later visibility changes start
                    // polling.
                    historyIsLoaded = true;
                    mTopicCommentList.addAll(data);
                    // For example, 10 returned comments leave more history available, while 7 mark
                    // it as finished.
                    mHistoryCommentIsFinish = data.size() < 10;
                    mView.loadHistoryComment(true, mHistoryCommentIsFinish);
                }, err -> {
                    err.printStackTrace();
                    mView.loadHistoryComment(false, mHistoryCommentIsFinish);
                }
        );

        // On the first load, two responses arrive and each calls loadHistoryComment on the view,
        // in whichever order they land. Both requests use the same time cursor.
        if (isFirst) {
            isFirst = false;
            mLiveModel.getLiveRoomPreMsg(true, liveId, time,
                    (status, result, errMsg) -> {
                        if (result != null) {
                            if (result.size() > 0) {
                                // Pre-messages go to the head of the feed, the same end where
                                // polled comments go.
                                mTopicCommentList.addAll(0, result);
                                mHistoryCommentIsFinish = result.size() < 10;
                                mView.loadHistoryComment(true, mHistoryCommentIsFinish);
                            } else {
                                mView.loadHistoryComment(false, mHistoryCommentIsFinish);
                            }
                        } else {
                            mView.loadHistoryComment(false, mHistoryCommentIsFinish);
                        }

                    });
        }
    }
}
