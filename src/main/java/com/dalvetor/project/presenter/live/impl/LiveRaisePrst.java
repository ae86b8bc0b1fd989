/*
 * Raises coins for the live room held in mLiveInfo, which initLiveInfo sets and also shows.
 * raiseCoinLive needs that info and a login before it calls the live model. A successful answer
 * updates the held info's coin total before the view hears the raw code and message.
 */
package com.dalvetor.project.presenter.live.impl;

import com.dalvetor.project.model.callback.LiveCallback;
import com.dalvetor.project.model.entity.LiveInfoBean;
import com.dalvetor.project.model.interactors.LiveModel;
import com.dalvetor.project.model.interactors.impl.LiveManager;
import com.dalvetor.project.model.interactors.impl.MasterManager;
import com.dalvetor.project.presenter.FragmentPresenter;
import com.dalvetor.project.presenter.live.LiveRaisePresenter;
import com.dalvetor.project.view.live.LiveRaiseView;

/**
 * Raises coins for a live studio. On success the studio's raised total grows by its single-coin
 * step (or takes the total the server answers with, when it answers a number).
 */
public class LiveRaisePrst extends FragmentPresenter implements LiveRaisePresenter {

    private final LiveRaiseView mView;
    private final LiveModel mLiveModel;
    private LiveInfoBean mLiveInfo;

    public LiveRaisePrst(LiveRaiseView view) {
        mView = view;
        mLiveModel = LiveManager.createLiveModel();
        setMvpView(view);
        mView.setPresenter(this);
    }

    @Override
    public void initLiveInfo(LiveInfoBean liveInfo) {
        mLiveInfo = liveInfo;
        mView.initLiveInfo(liveInfo);
    }

    @Override
    public LiveInfoBean getLiveInfoBean() {
        return mLiveInfo;
    }

    @Override
    public void raiseCoinLive() {
        // Before initLiveInfo this does nothing, and the view gets no answer.
        if (mLiveInfo == null) {
            return;
        }
        if (!MasterManager.getInteractor().isLogin()) {
            // Without a login no request is made, and the view gets code 202 with a fixed message.
            mView.onCoinRaise(202, "请先登录");
            return;
        }
        mLiveModel.raiseCoinLive(mLiveInfo.getId(), new LiveCallback.SampleCallback() {
            @Override
            public void onRaiseCoin(int code, String msg) {
                // The held info is updated even when the page is inactive; only the view call is
                // gated.
                if (code == 0 && mLiveInfo != null) {
                    // For example, hasCoin 10 and singleCoin 1 give 11. An answer of " 15 " is
                    // trimmed and gives 15, while a non-numeric answer keeps 11.
                    int total = mLiveInfo.getHasCoin() + mLiveInfo.getSingleCoin();
                    try {
                        if (msg != null) {
                            total = Integer.parseInt(msg.trim());
                        }
                    } catch (NumberFormatException ignored) {
                        // A non-numeric answer keeps the local step.
                    }
                    mLiveInfo.setHasCoin(total);
                }
                if (isActive()) {
                    mView.onCoinRaise(code, msg);
                }
            }
        });
    }
}
