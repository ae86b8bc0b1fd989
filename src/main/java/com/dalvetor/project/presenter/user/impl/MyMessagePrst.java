package com.dalvetor.project.presenter.user.impl;

import com.dalvetor.project.model.api.impl.BaseHttpApi;
import com.dalvetor.project.model.domain.profile.MessageInfo;
import com.dalvetor.project.model.interactors.MasterInteractor;
import com.dalvetor.project.presenter.FragmentPresenter;
import com.dalvetor.project.presenter.user.MyMessagePresenter;
import com.dalvetor.project.view.mine.MessagesView;

import java.util.ArrayList;
import java.util.List;

/**
 * The master's messages, PAGE_SIZE per page.
 */
public class MyMessagePrst extends FragmentPresenter implements MyMessagePresenter {

    private static final int PAGE_SIZE = 10;

    private final MasterInteractor mMaster;
    private final MessagesView mView;
    private final List<MessageInfo> mList = new ArrayList<>();
    private int mNextPage = 1;
    private boolean mFirst = true;

    public MyMessagePrst(MasterInteractor master, MessagesView view) {
        mMaster = master;
        mView = view;
        setBaseView(view);
        mView.setPresenter(this);
    }

    private void load(final int page, final boolean refresh) {
        mMaster.loadMasterMessage(page, new MasterInteractor.MessageCallback() {
            @Override
            public void onLoadMessage(List<MessageInfo> messages, int unreadCount, String mac) {
                if (!isActive()) {
                    return;
                }
                mFirst = false;
                if (refresh) {
                    mList.clear();
                }
                if (messages != null) {
                    mList.addAll(messages);
                }
                mNextPage = page + 1;
                boolean isLastPage = messages == null || messages.size() < PAGE_SIZE;
                if (refresh) {
                    mView.OnRefresh(mList, isLastPage);
                } else {
                    mView.OnLoadData(mList, isLastPage);
                }
            }

            @Override
            public void onLoadFail(int code, String message) {
                if (!isActive()) {
                    return;
                }
                if (refresh && mFirst) {
                    mFirst = false;
                    mView.onFirstLoadFail(BaseHttpApi.isNetError(code), message);
                } else if (refresh) {
                    mView.OnRefresh(null, false);
                    mView.onLoadFail(code, message);
                } else {
                    mView.OnLoadData(null, false);
                    mView.onLoadFail(code, message);
                }
            }
        });
    }

    @Override
    public void refresh() {
        load(1, true);
    }

    @Override
    public void loadMore() {
        load(mNextPage, false);
    }
}
