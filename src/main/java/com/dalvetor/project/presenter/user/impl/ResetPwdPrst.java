package com.dalvetor.project.presenter.user.impl;

import com.dalvetor.project.model.callback.HandlerCallback;
import com.dalvetor.project.model.interactors.AccountInteractor;
import com.dalvetor.project.presenter.user.ResetPwdPresenter;
import com.dalvetor.project.view.mine.ResetPwdView;

/**
 * Password reset: asks the reset code for the phone (with the picture code), counts down the
 * resend and resets the password with the code.
 */
public class ResetPwdPrst extends BaseAuthCodePrst implements ResetPwdPresenter {

    private final AccountInteractor mInteractor;
    private ResetPwdView mView;
    private String mLastPhone;

    public ResetPwdPrst(AccountInteractor interactor, ResetPwdView view) {
        mInteractor = interactor;
        mView = view;
        setMvpView(view);
        mView.setPresenter(this);
    }

    @Override
    public void onPhoneChanged(String phone) {
        if (phone != null && !phone.equals(mLastPhone)) {
            mLastPhone = phone;
            if (!isCountingDown() && isActive()) {
                mView.getAuthCodeActive(isPhone(phone));
            }
        }
    }

    @Override
    public void getAuthCode(String phone, String imgCode) {
        if (!isPhone(phone)) {
            mView.getAuthCodeFail("请输入正确的手机号");
            return;
        }
        mInteractor.getResetPwdValidateCode(phone.trim(), imgCode, new AccountInteractor.AuthCodeCallback() {
            @Override
            public void onGetAuthCodeSuccess(String msg) {
                if (isActive()) {
                    mView.getAuthCodeSuccess();
                    startCountdown();
                }
            }

            @Override
            public void onGetAuthCodeFail(int errorCode, String reason) {
                if (isActive()) {
                    mView.getAuthCodeFail(reason);
                }
            }
        });
    }

    @Override
    public boolean checkParams(String pwd, String authCode) {
        return isPwdAndCodeValid(pwd, authCode);
    }

    @Override
    public void resetPwd(String phone, String authCode, String pwd) {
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

    @Override
    protected void onCountdown(int seconds) {
        if (isActive()) {
            mView.updateCountdown(seconds);
        }
    }

    @Override
    protected void onCountdownEnd() {
        mView.showGetCodeAgain();
    }
}
