/*
 * Registers an account by phone. requestAuthCode gives BasePhoneCodePrst the register-code
 * request, and register sends phone, code, password and inviter. Outcomes reach the view only
 * while the presenter is active.
 */
package com.dalvetor.project.presenter.user.impl;

import com.dalvetor.project.model.entity.MasterInfo;
import com.dalvetor.project.model.interactors.AccountInteractor;
import com.dalvetor.project.presenter.user.RegisterPresenter;
import com.dalvetor.project.view.mine.AccountRegisterView;

/**
 * Registration by phone: asks the register code (with the picture code), counts down the resend
 * and registers with code, password and an optional inviter.
 */
public class RegisterPrst extends BasePhoneCodePrst<AccountRegisterView> implements RegisterPresenter {

    public RegisterPrst(AccountInteractor interactor, AccountRegisterView view) {
        super(interactor, view);
        mView.setPresenter(this);
    }

    @Override
    protected void requestAuthCode(String phone, String imgCode, AccountInteractor.AuthCodeCallback callback) {
        // The picture code goes with the phone in the same request, and the caller's callback is
        // forwarded unchanged.
        mInteractor.getRegisterValidateCode(phone, imgCode, callback);
    }

    @Override
    public void register(String phone, String code, String pwd, String inviteCode) {
        // A null invite code is sent as an empty string, so the interactor always gets a non-null
        // value. The returned MasterInfo is not passed to the view.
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
}
