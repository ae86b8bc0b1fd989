/*
 * Resets a password by phone code. requestAuthCode gives BasePhoneCodePrst the reset-code request,
 * and resetPwd sends phone, code and new password. The outcome reaches the view only while the
 * presenter is active.
 */
package com.dalvetor.project.presenter.user.impl;

import com.dalvetor.project.model.callback.HandlerCallback;
import com.dalvetor.project.model.interactors.AccountInteractor;
import com.dalvetor.project.presenter.user.ResetPwdPresenter;
import com.dalvetor.project.view.mine.ResetPwdView;

/**
 * Password reset: asks the reset code for the phone (with the picture code), counts down the
 * resend and resets the password with the code.
 */
public class ResetPwdPrst extends BasePhoneCodePrst<ResetPwdView> implements ResetPwdPresenter {

    public ResetPwdPrst(AccountInteractor interactor, ResetPwdView view) {
        super(interactor, view);
        mView.setPresenter(this);
    }

    @Override
    protected void requestAuthCode(String phone, String imgCode, AccountInteractor.AuthCodeCallback callback) {
        // The picture code goes with the phone in the same request, and the caller's callback is
        // forwarded unchanged.
        mInteractor.getResetPwdValidateCode(phone, imgCode, callback);
    }

    @Override
    public void resetPwd(String phone, String authCode, String pwd) {
        // The success data string is not used; only the outcome reaches the view.
        mInteractor.resetPwd(phone, authCode, pwd, new HandlerCallback() {
            @Override
            public void onHandleSuccess(String data) {
                if (isActive()) {
                    mView.onResetSuccess();
                }
            }

            @Override
            public void onHandleFail(int code, String msg) {
                if (isActive()) {
                    mView.onResetFail(code, msg);
                }
            }
        });
    }
}
