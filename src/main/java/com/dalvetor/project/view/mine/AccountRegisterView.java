package com.dalvetor.project.view.mine;

import com.dalvetor.project.presenter.user.RegisterPresenter;
import com.dalvetor.project.view.BaseView;

/**
 * The account registration screen: auth code countdown and the register result.
 */
public interface AccountRegisterView extends BaseView<RegisterPresenter> {

    void onRegisterSuccess();

    void onRegisterFail(int errorCode, String msg);

    void getAuthCodeSuccess();

    void getAuthCodeFail(String errorMsg);

    void updateCountdown(int countdown);

    void getAuthCodeActive(boolean active);

    void showGetCodeAgain();
}
