/*
 * Declares coin raising for a live room, acting on the live info handed in and read back here.
 */
package com.dalvetor.project.presenter.live;

import com.dalvetor.project.model.entity.LiveInfoBean;
import com.dalvetor.project.presenter.BasePresenter;

/**
 * Coin raising in a live room.
 */
public interface LiveRaisePresenter extends BasePresenter {

    void initLiveInfo(LiveInfoBean liveInfo);

    LiveInfoBean getLiveInfoBean();

    void raiseCoinLive();
}
