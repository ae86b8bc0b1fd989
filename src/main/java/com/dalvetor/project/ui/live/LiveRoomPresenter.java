/*
 * Drives the live room screen by keeping two lists, interactions and comments, and merging them
 * into date-headed rows for the view. initialize creates the model and must run before any other
 * call, because every request goes through mLiveModel and mLiveId. New comments are inserted at
 * the head of mCommentInfos and older history is appended at the tail, so index 0 is the newest
 * point and the last index is the oldest. While the screen is visible, loadNewComment is run every
 * PULL_INTERVAL, and each successful fetch schedules the next one.
 */
package com.dalvetor.project.ui.live;

import com.dalvetor.project.model.callback.LiveCallback;
import com.dalvetor.project.model.domain.home.CommentInfo;
import com.dalvetor.project.model.entity.InteractionInfo;
import com.dalvetor.project.model.entity.InteractionOptionInfo;
import com.dalvetor.project.model.entity.LiveInfoBean;
import com.dalvetor.project.model.interactors.LiveModel;
import com.dalvetor.project.model.interactors.impl.LiveManager;
import com.dalvetor.project.model.interactors.impl.MasterManager;
import com.dalvetor.project.model.thread.Dispatcher;
import com.dalvetor.project.model.utils.common.DateUtil;
import com.dalvetor.project.news.tv.holder.TVTopicVO;
import com.dalvetor.project.presenter.FragmentPresenter;

import java.util.ArrayList;
import java.util.List;

public class LiveRoomPresenter extends FragmentPresenter implements LiveRoomContract.Presenter {

    private LiveRoomContract.View mView;

    private String                       mLiveId;
    private LiveModel                    mLiveModel;
    /**
     * Flat rows handed to the view, rebuilt from scratch by updateUIList each time either source
     * list changes.
     */
    private List<TVTopicVO>              mTopicVOS   = new ArrayList<>();
    private List<InteractionInfo>        mInteractionInfoList = new ArrayList<>();
    private List<CommentInfo> mCommentInfos = new ArrayList<>();
    /**
     * Keeps the second, head-inserting history request in loadHistoryComment to the first call
     * only.
     */
    private boolean isFirst=true;

    /**
     * 30 * 1000 = 30000, the delay given to Dispatcher between comment polls.
     */
    private static final int PULL_INTERVAL = 30 * 1000;

    private boolean mUserVisible;

    public LiveRoomPresenter(LiveRoomContract.View view) {
        mView = view;

        setBaseView(mView);
    }


    /**
     * The visibility check runs when the task fires, so a poll that was already queued when the
     * screen was hidden does nothing.
     */
    private Runnable loadComment = new Runnable() {
        @Override
        public void run() {

            if (!mUserVisible) return;

            loadNewComment();
        }
    };


    @Override
    public void init() {

    }

    @Override
    public void initLiveInfo(LiveInfoBean liveInfo) {

        // Only the first call initializes; later calls are ignored because mLiveId is already set.
        if (mLiveId == null) {
            initialize(liveInfo.getId());
        }

    }

    @Override
    public void initialize(String liveId) {
        mLiveId = liveId;

        // The model has to be created before loadHistoryComment, which uses it at once.
        mLiveModel = LiveManager.createLiveModel();

        loadHistoryComment();
    }

    @Override
    public void startLoadingNewMsg() {

        // Queues a single run. It repeats only because loadNewComment queues the next one after
        // each successful fetch.
        Dispatcher.delayRunOnUiThread(loadComment, PULL_INTERVAL);
    }

    @Override
    public void stopLoadNewMeg() {

        Dispatcher.removeDelayAction(loadComment);
    }



    @Override
    public void loadInteractionList() {
        mLiveModel.getInteractionList(mLiveId)
                .subscribe((list)->{
                    mInteractionInfoList.clear();
                    mInteractionInfoList.addAll(list);
                    updateUIList();
                },(ex)->{
                    ex.printStackTrace();
                });
    }

    @Override
    public void interactionVote(InteractionInfo info,InteractionOptionInfo optionInfo) {

        // A user who is not logged in is sent to login, and no vote is sent.
        if (!MasterManager.getInteractor().isLogin()){
            mView.goLogin();
            return;
        }

        // An option that is already voted is ignored. After a successful vote the list is reloaded
        // so the counts shown come from the server.
        if (!info.isVoted()) {
            mLiveModel.interactionVote(optionInfo)
                    .subscribe((vo) -> {
                        loadInteractionList();
                    }, (ex) -> {
                        ex.printStackTrace();
                        // The failure message is shown only while the presenter still has an
                        // active view.
                        if (isActive()) {
                            mView.showMsg("投票失败，请稍后重试");
                        }
                    });
        }
    }

    @Override
    public void setUserVisible(boolean isVisibleToUser) {
        mUserVisible = isVisibleToUser;

        if (mUserVisible) {
            startLoadingNewMsg();
        } else {
            stopLoadNewMeg();
        }
    }

    @Override
    public void subscribeLive() {

        mLiveModel.subscribeLive(mLiveId, new LiveCallback.SampleCallback() {
            @Override
            public void onSubscribe(int code, String msg) {
                // Code 0 counts as success and changes nothing. Any other code sets the remind
                // status back to false and passes the code and message to the view.
                if (code != 0 && isActive()) {

                    mView.changeRemindStatus(false);
                    mView.onRequestSubscribe(code,msg);
                }
            }
        });

    }

    @Override
    public void cancelSubscribeLive() {
        mLiveModel.cancelSubscibeLive(mLiveId, new LiveCallback.SampleCallback() {
            @Override
            public void onSubscribe(int code, String msg) {
                // The reverse of subscribeLive: on a non-zero code the remind status goes back to
                // true.
                if (code != 0 && isActive()) {
                    mView.changeRemindStatus(true);
                    mView.onRequestSubscribe(code,msg);
                }
            }
        });
    }

    @Override
    public void loadNewComment() {
        // The request starts from the timestamp at the head of mCommentInfos, the newest point. It
        // stays 0 while no comments are loaded.
        long timeLine = 0;

        // Each poll also refreshes the interaction list.
        loadInteractionList();

        if (!mCommentInfos.isEmpty()) {
            timeLine = mCommentInfos.get(0).getCreateTimestamp();
        }
        mLiveModel.getLiveRoomNewMsg(mLiveId, timeLine, new LiveCallback.NewNewsListCallback() {
            @Override
            public void onSuccess(int code, List<CommentInfo> list, String lastId) {
                if (list != null && list.size() > 0) {
                    // Newer comments go in front of the head, which keeps index 0 the newest for
                    // the next poll.
                    mCommentInfos.addAll(0, list);
                    updateUIList();
                }

                if (!isNetError(code)) {
                    // Stop, then start, so exactly one poll is queued. After a network error
                    // nothing is queued, and polling resumes only when startLoadingNewMsg is
                    // called again, for example by setUserVisible(true).
                    stopLoadNewMeg();
                    startLoadingNewMsg();
                }
                // This runs even when the list is null or empty. When there are new items, the
                // view is updated twice: once in updateUIList with the full list, and here with
                // just the new batch.
                mView.onUpdateNewsComment(mTopicVOS,list);
            }
        });
    }

    @Override
    public void loadHistoryComment() {
        long timeLine = 0;
        if (!mCommentInfos.isEmpty()) {
            // History continues from the tail, the oldest comment held, and starts from 0 when
            // there are none.
            timeLine = mCommentInfos.get(mCommentInfos.size() - 1).getCreateTimestamp();
        }

        if (mInteractionInfoList.isEmpty()){
            loadInteractionList();
        }


        // The view gets an empty list for an empty result and null for a null result. Both history
        // requests use the same timeLine, computed before either one returns.
        mLiveModel.getLiveRoomPreMsg(false,mLiveId, timeLine, new LiveCallback.NewNewsListCallback() {
            @Override
            public void onSuccess(int code, List<CommentInfo> list, String lastId) {
                if (list != null) {

                    if (list.size() > 0) {
                        mCommentInfos.addAll(list);
                        updateUIList();
                    } else {
                        mView.loadHistoryComment(new ArrayList<>());
                    }
                } else {
                    mView.loadHistoryComment(null);
                }
            }
        });

        /**
         * 只有初始化时才需要处理
         */
        if (isFirst) {
            mLiveModel.getLiveRoomPreMsg(true,mLiveId, timeLine, new LiveCallback.NewNewsListCallback() {
                @Override
                public void onSuccess(int code, List<CommentInfo> list, String lastId) {
                    if (list != null) {

                        if (list.size() > 0) {
                            // Unlike the request above, results here are inserted at the head.
                            mCommentInfos.addAll(0, list);
                            updateUIList();
                        } else {
                            mView.loadHistoryComment(new ArrayList<>());
                        }
                    } else {
                        mView.loadHistoryComment(null);
                    }
                }
            });
            isFirst=false;
        }

    }

    /**
     * Interactions come first, then comments, and a header row is added whenever an item's day
     * differs from the last header's day. day starts at 0 and carries over from the first loop to
     * the second. For example, with interactions dated A and comments dated A and then B, the rows
     * are: header A, the interactions, the A comments with no second header, then header B and the
     * B comments.
     */
    private void updateUIList() {
        mTopicVOS.clear();
        TVTopicVO topicVO;
        long day = 0;
        for (InteractionInfo info : mInteractionInfoList) {
            String date= DateUtil.formatYMDDate(info.getCreateTime().getTime());

            if (!DateUtil.isSameDay(day, info.getCreateTime().getTime())) {
                day = info.getCreateTime().getTime();
                topicVO = new TVTopicVO(true, date);
                topicVO.setDate(day);
                mTopicVOS.add(topicVO);
            }
            topicVO = new TVTopicVO(false, date);
            topicVO.setInteractionInfo(info);

            // interaction type -> view type
            switch (info.getType()){
                case 1:{
                    topicVO.setViewType(TVTopicVO.Type.INTERACTION_PK);
                    break;
                }
                case 2:{
                    topicVO.setViewType(TVTopicVO.Type.INTERACTION_VOTE);
                    break;
                }
                case 3:{
                    topicVO.setViewType(TVTopicVO.Type.INTERACTION_LIKE);
                    break;
                }
            }

            mTopicVOS.add(topicVO);
        }

        for (CommentInfo info : mCommentInfos) {
            String date= DateUtil.formatYMDDate(info.getCreateTimestamp());

            if (!DateUtil.isSameDay(day, info.getCreateTimestamp())) {
                day = info.getCreateTimestamp();
                topicVO = new TVTopicVO(true, date);
                topicVO.setDate(day);
                mTopicVOS.add(topicVO);
            }

            topicVO = new TVTopicVO(false, date);
            topicVO.setCommentInfo(info);
            topicVO.setViewType(TVTopicVO.Type.COMMENT);
            mTopicVOS.add(topicVO);
        }

        // The view receives the presenter's own lists, not copies.
        mView.onUpdateNewsComment(mTopicVOS,mCommentInfos);
    }
}
