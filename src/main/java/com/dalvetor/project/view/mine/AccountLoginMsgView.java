/*
 * Declares login screen callbacks bound to AccountLoginPresenter: login result, navigation to
 * register, password reset, message login and WX phone binding with a code.
 */
package com.dalvetor.project.view.mine;

import com.dalvetor.project.presenter.user.AccountLoginPresenter;
import com.dalvetor.project.view.BaseView;

public interface AccountLoginMsgView extends BaseView<AccountLoginPresenter> {

    void goWxBindPhone(String wxCode);

    void onLoginSuccess();

    void onLoginFail(String msg);

    void goRegister();

    void goResetPwd();

    void goLoginMsg();
}
