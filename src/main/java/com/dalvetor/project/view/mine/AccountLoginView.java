/*
 * Declares the same login callbacks as AccountLoginMsgView for AccountLoginPresenter, plus the
 * auth-code flow: request success or failure, a countdown value, toggling whether a code can be
 * requested, and showing the get-again option.
 */
package com.dalvetor.project.view.mine;

import com.dalvetor.project.presenter.user.AccountLoginPresenter;
import com.dalvetor.project.view.BaseView;

public interface AccountLoginView extends BaseView<AccountLoginPresenter> {

    void goWxBindPhone(String wxCode);

    void onLoginSuccess();

    void onLoginFail(String msg);

    void goRegister();

    void goResetPwd();

    void getAuthCodeSuccess();

    void getAuthCodeFail(String msg);

    void updateCountdown(int time);

    void getAuthCodeActive(boolean avail);

    void goLoginMsg();

    void showGetCodeAgain();
}
