/*
 * Lets a LiveRaisePresenter fill the raise panel with a LiveInfoBean and report a coin raise's
 * result as a code and message.
 */
package com.dalvetor.project.view.live;

import com.dalvetor.project.model.entity.LiveInfoBean;
import com.dalvetor.project.presenter.live.LiveRaisePresenter;
import com.dalvetor.project.view.BaseView;

/**
 * The coin-raise panel of a live room.
 */
public interface LiveRaiseView extends BaseView<LiveRaisePresenter> {

    void initLiveInfo(LiveInfoBean info);

    void onCoinRaise(int code, String msg);
}
