/*
 * Contract for the password reset screen: track the typed phone, ask for an SMS code, check the
 * inputs, then reset the password.
 */
package com.dalvetor.project.presenter.user;

import com.dalvetor.project.presenter.BasePresenter;

/**
 * Password reset by SMS code.
 */
public interface ResetPwdPresenter extends BasePresenter {

    void onPhoneChanged(String phone);

    void getAuthCode(String phone, String imgCode);

    boolean isGetAuthCode();

    boolean checkParams(String pwd, String authCode);

    void resetPwd(String phone, String authCode, String pwd);
}
