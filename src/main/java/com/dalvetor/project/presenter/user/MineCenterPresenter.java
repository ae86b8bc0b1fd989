/*
 * Declares the contract behind the personal-center screen: go methods that navigate to account,
 * content, task, mall and support pages, load methods for the user, center data, icon bar and
 * unread message count, and a login-state query.
 */
package com.dalvetor.project.presenter.user;

import com.dalvetor.project.presenter.BasePresenter;

public interface MineCenterPresenter extends BasePresenter {
    void goLogin();

    void goSetting();

    void goUserInfoDetail();

    void goMsg();

    void clickNickName();

    void clickAvatar();

    void loadUserNewMsgCount();

    void goMyAct();

    void goMineComment();

    void goCollect();

    void goTaskCenter();

    void goTaskCenterNew();

    void goMallWithUrl(String mallUrl);

    void goMySubscribe();

    void loadMasterInfo();

    void loadUserCenter();

    void goCallCs();

    void goCooperation();

    void goTipOff();

    void goCoinDetail();

    void getIconBarInfo();

    void goRead();

    boolean isLogin();

    void goPrize();
}
