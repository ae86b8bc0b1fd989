package com.dalvetor.project.presenter.user.impl;

import com.dalvetor.project.model.entity.MasterInfo;
import com.dalvetor.project.model.interactors.AccountInteractor;
import com.dalvetor.project.presenter.user.RegisterPresenter;
import com.dalvetor.project.view.mine.AccountRegisterView;

/**
 * Registration by phone: asks the register code (with the picture code), counts down the resend
 * and registers with code, password and an optional inviter.
 */
public class RegisterPrst extends BaseAuthCodePrst implements RegisterPresenter {

    private final AccountInteractor mInteractor;
    private AccountRegisterView mView;
    private String mLastPhone;

    public RegisterPrst(AccountInteractor interactor, AccountRegisterView view) {
        mInteractor = interactor;
        mView = view;
        setMvpView(view);
        mView.setPresenter(this);
    }

    @Override
    public boolean checkParams(String pwd, String authCode) {
        return isPwdAndCodeValid(pwd, authCode);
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
        mInteractor.getRegisterValidateCode(phone.trim(), imgCode, new AccountInteractor.AuthCodeCallback() {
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
    public void register(String phone, String code, String pwd, String inviteCode) {
        mInteractor.register(phone, code, pwd, inviteCode == null ? "" : inviteCode, new AccountInteractor.RegisterCallback() {
            @Override
            public void onRegisterSuccess(MasterInfo masterInfo) {
                if (isActive()) {
                    mView.onRegisterSuccess();
                }
            }

            @Override
            public void onRegisterFail(int errorCode, String reason) {
                if (isActive()) {
                    mView.onRegisterFail(errorCode, reason);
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
