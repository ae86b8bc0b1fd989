/*
 * Keeps one live room's chat in step with the view. initLiveInfo resets the paging state and loads
 * the first history page. That first answer starts a polling loop, and each accepted poll answer
 * schedules the next run through Dispatcher. mOldestTime and mNewestTime are the cursors for older
 * and newer messages. mLiveGeneration lets answers for a room that was left behind be dropped.
 */
package com.dalvetor.project.news.tv.presenter;

import com.dalvetor.project.model.domain.home.CommentInfo;
import com.dalvetor.project.model.entity.LiveInfoBean;
import com.dalvetor.project.model.interactors.LiveModel;
import com.dalvetor.project.model.interactors.impl.LiveManager;
import com.dalvetor.project.model.thread.Dispatcher;
import com.dalvetor.project.news.tv.TVTalkContract;
import com.dalvetor.project.presenter.FragmentPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Live chat room presenter. The server answers newest first; the view gets every batch oldest
 * first. New messages are polled every PULL_INTERVAL ms, only while the page is visible and after
 * the first history page has arrived; a poll is scheduled only after the previous one answered.
 */
public class TVTalkPresenter extends FragmentPresenter implements TVTalkContract.Presenter {

    private static final int ROOM_TYPE_CHAT = 1;
    private static final int PAGE_SIZE = 10;
    /**
     * Delay between one poll answer and the next request, 15 seconds, so polls do not follow a
     * fixed clock.
     */
    private static final long PULL_INTERVAL = 15000L;

    private TVTalkContract.View mView;
    private final LiveModel mLiveModel;
    private String mLiveId;
    /**
     * Creation time of the oldest message shown. 0 asks for the newest history page, and each
     * non-empty history answer moves it back to its oldest item.
     */
    private long mOldestTime = 0;
    /**
     * Poll cursor. It starts at the time initLiveInfo ran, is raised to the newest message of the
     * first history page, then follows the last message of each non-empty poll answer.
     */
    private long mNewestTime = 0;
    private boolean mUserVisible = true;
    /**
     * Set by the first history answer of a room; schedulePull does nothing before it.
     */
    private boolean mHistoryLoaded = false;
    /**
     * Blocks a second history request while one is pending. initLiveInfo drops it so a new room
     * can load at once.
     */
    private boolean mLoadingPre = false;
    /**
     * Raised on each initLiveInfo. Callbacks capture it and drop their answer when it has changed,
     * so a late reply for the previous room cannot touch the cursors or the view.
     */
    private int mLiveGeneration = 0;

    /**
     * One shared Runnable, so removeDelayAction can cancel the exact poll that is pending.
     */
    private final Runnable mPullAction = this::loadNewMsg;

    public TVTalkPresenter(TVTalkContract.View view) {
        mView = view;
        setBaseView(view);
        mLiveModel = LiveManager.createLiveModel();
        mView.setPresenter(this);
    }

    @Override
    public void initLiveInfo(LiveInfoBean liveInfo) {
        // A null room leaves the current room and all its state as they were.
        if (liveInfo == null) {
            return;
        }
        mLiveId = liveInfo.getId();
        mLiveGeneration++;
        mLoadingPre = false;
        mOldestTime = 0;
        // Polling starts from this moment; messages from before it come only through history
        // paging.
        mNewestTime = System.currentTimeMillis();
        mHistoryLoaded = false;
        mView.initLiveInfo(liveInfo);
        loadLiveChatPreMsg();
    }

    @Override
    public void loadLiveChatPreMsg() {
        // Without a room, the view is told loading ended (status -1, finished) so its pull
        // indicator can stop. A request already in flight makes the call a no-op.
        if (mLiveId == null || mLoadingPre) {
            if (mLiveId == null && isActive()) {
                mView.onLoadPreMsg(-1, null, true);
            }
            return;
        }
        mLoadingPre = true;
        final int generation = mLiveGeneration;
        mLiveModel.getLiveChatPreMsg(ROOM_TYPE_CHAT, mLiveId, mOldestTime, new LiveModel.LiveCommentCallback() {
            @Override
            public void onGetLiveComment(int status, List<CommentInfo> items, String msg) {
                // A stale answer leaves mLoadingPre alone, because the flag now belongs to the new
                // room's request.
                if (generation != mLiveGeneration) {
                    return;
                }
                mLoadingPre = false;
                // If the view has gone, the flag is still cleared, but nothing is shown and no
                // poll is started.
                if (!isActive()) {
                    return;
                }
                // Example: the server sends times 300, 200, 100. The list becomes 100, 200, 300,
                // mOldestTime becomes 100, and on the first page mNewestTime becomes the larger of
                // its start time and 300.
                List<CommentInfo> list = oldestFirst(items);
                if (!list.isEmpty()) {
                    mOldestTime = list.get(0).getCreateTimestamp();
                    if (!mHistoryLoaded) {
                        mNewestTime = Math.max(mNewestTime, list.get(list.size() - 1).getCreateTimestamp());
                    }
                }
                // Only a successful answer can end paging. With PAGE_SIZE 10, 7 items means
                // finished and 10 means more may exist; a failed status never reports finished.
                boolean finish = status == 0 && (items == null || items.size() < PAGE_SIZE);
                mView.onLoadPreMsg(status, list, finish);
                // The first answer of a room, success or failure, starts polling; later history
                // pages leave the loop alone.
                if (!mHistoryLoaded) {
                    mHistoryLoaded = true;
                    schedulePull();
                }
            }
        });
    }

    @Override
    public void setUserVisible(boolean userVisible) {
        mUserVisible = userVisible;
        if (userVisible) {
            schedulePull();
        } else {
            Dispatcher.removeDelayAction(mPullAction);
        }
    }

    private void loadNewMsg() {
        // Returning here ends the loop. It restarts through setUserVisible(true) or the first
        // history answer of a new room.
        if (!isActive() || !mUserVisible || mLiveId == null) {
            return;
        }
        final int generation = mLiveGeneration;
        mLiveModel.getLiveChatNewMsg(ROOM_TYPE_CHAT, mLiveId, mNewestTime, new LiveModel.LiveCommentCallback() {
            @Override
            public void onGetLiveComment(int status, List<CommentInfo> items, String msg) {
                // Stale answers schedule nothing, since the new room's loop is started by its own
                // first history page.
                if (generation != mLiveGeneration || !isActive()) {
                    return;
                }
                List<CommentInfo> list = oldestFirst(items);
                if (!list.isEmpty()) {
                    // Only a non-empty answer moves the cursor. A failed or empty one keeps it and
                    // still schedules the next poll.
                    mNewestTime = list.get(list.size() - 1).getCreateTimestamp();
                    mView.addNewMessage(list);
                }
                schedulePull();
            }
        });
    }

    private void schedulePull() {
        // Removing first keeps at most one poll pending, even when both the history answer and
        // setUserVisible ask for one.
        Dispatcher.removeDelayAction(mPullAction);
        if (isActive() && mUserVisible && mHistoryLoaded) {
            Dispatcher.delayRunOnUiThread(mPullAction, PULL_INTERVAL);
        }
    }

    private static List<CommentInfo> oldestFirst(List<CommentInfo> items) {
        List<CommentInfo> list = new ArrayList<>();
        // A null answer counts as empty. The items are copied before reversing, so the model's
        // list is not reordered.
        if (items != null) {
            list.addAll(items);
            Collections.reverse(list);
        }
        return list;
    }

    @Override
    public void release() {
        // The pending poll is cancelled before super.release() clears the view, so loadNewMsg
        // cannot fire after release; callbacks arriving later find isActive() false.
        Dispatcher.removeDelayAction(mPullAction);
        super.release();
        mLiveModel.cleanCommentRequest();
    }
}
