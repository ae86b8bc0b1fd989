package com.dalvetor.project.view.mine;

import com.dalvetor.project.presenter.user.ResetPwdPresenter;
import com.dalvetor.project.view.BaseView;

/**
 * The reset-password screen: auth code countdown and the reset result.
 */
public interface ResetPwdView extends BaseView<ResetPwdPresenter>, AuthCodeView {

    void onResetSuccess();

    void onResetFail(int errorCode, String msg);
}
