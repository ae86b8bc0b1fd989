package com.dalvetor.project.view.mine;

import com.dalvetor.project.presenter.user.RegisterPresenter;
import com.dalvetor.project.view.BaseView;

/**
 * The account registration screen: auth code countdown and the register result.
 */
public interface AccountRegisterView extends BaseView<RegisterPresenter>, AuthCodeView {

    void onRegisterSuccess();

    void onRegisterFail(int errorCode, String msg);
}
