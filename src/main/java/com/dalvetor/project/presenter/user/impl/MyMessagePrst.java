/*
 * Loads the master's messages page by page through MasterInteractor and hands each page to the
 * base paging presenter's onPageLoaded, or any failure to onPageFailed.
 */
package com.dalvetor.project.presenter.user.impl;

import com.dalvetor.project.model.domain.profile.MessageInfo;
import com.dalvetor.project.model.interactors.MasterInteractor;
import com.dalvetor.project.presenter.user.MyMessagePresenter;
import com.dalvetor.project.view.mine.MessagesView;

import java.util.List;

/**
 * The master's messages, PAGE_SIZE per page.
 */
public class MyMessagePrst extends BasePageListPrst<MessageInfo, MessagesView> implements MyMessagePresenter {

    private final MasterInteractor mMaster;

    public MyMessagePrst(MasterInteractor master, MessagesView view) {
        super(view);
        mMaster = master;
        setBaseView(view);
        mView.setPresenter(this);
    }

    @Override
    protected void load(final int page, final boolean refresh) {
        mMaster.loadMasterMessage(page, new MasterInteractor.MessageCallback() {
            @Override
            public void onLoadMessage(List<MessageInfo> messages, int unreadCount, String mac) {
                onPageLoaded(page, refresh, messages);
            }

            @Override
            public void onLoadFail(int code, String message) {
                onPageFailed(refresh, code, message);
            }
        });
    }
}
