/*
 * Shares the code flow of the register and reset screens on top of the countdown base.
 * onPhoneChanged enables the code button for a valid phone. getAuthCode checks the phone, asks the
 * subclass's requestAuthCode, and starts the 60-second countdown on success. The countdown ticks
 * and its end are drawn on the view.
 */
package com.dalvetor.project.presenter.user.impl;

import com.dalvetor.project.model.interactors.AccountInteractor;
import com.dalvetor.project.view.mine.AuthCodeView;

/**
 * Register and password reset: the code button follows the phone typed, a code is asked for a
 * valid phone only (with the picture code) and the resend countdown shows on the view.
 */
public abstract class BasePhoneCodePrst<W extends AuthCodeView> extends BaseAuthCodePrst {

    protected final AccountInteractor mInteractor;
    protected final W mView;
    /**
     * Last phone seen, so repeated change events with the same text do not touch the button.
     */
    private String mLastPhone;

    protected BasePhoneCodePrst(AccountInteractor interactor, W view) {
        mInteractor = interactor;
        mView = view;
        setMvpView(view);
    }

    /**
     * Asks this screen's code for the phone.
     */
    protected abstract void requestAuthCode(String phone, String imgCode, AccountInteractor.AuthCodeCallback callback);

    public boolean checkParams(String pwd, String authCode) {
        return isPwdAndCodeValid(pwd, authCode);
    }

    public void onPhoneChanged(String phone) {
        if (phone != null && !phone.equals(mLastPhone)) {
            mLastPhone = phone;
            // While the countdown runs, the button keeps the state the countdown gave it, even if
            // the phone turns valid.
            if (!isCountingDown() && isActive()) {
                mView.getAuthCodeActive(isPhone(phone));
            }
        }
    }

    public void getAuthCode(String phone, String imgCode) {
        if (!isPhone(phone)) {
            mView.getAuthCodeFail("请输入正确的手机号");
            return;
        }
        // The phone is trimmed before it is sent, matching the trimmed check in isPhone, so a
        // valid number typed with surrounding spaces passes and goes out without them.
        requestAuthCode(phone.trim(), imgCode, new AccountInteractor.AuthCodeCallback() {
            @Override
            public void onGetAuthCodeSuccess(String msg) {
                if (isActive()) {
                    mView.getAuthCodeSuccess();
                    // The countdown starts only after the server accepted the request, and only
                    // while the screen is active.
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
    protected void onCountdown(int seconds) {
        if (isActive()) {
            mView.updateCountdown(seconds);
        }
    }

    @Override
    protected void onCountdownEnd() {
        // Not guarded by isActive, because stopCountdown checks it before calling this.
        mView.showGetCodeAgain();
    }
}
