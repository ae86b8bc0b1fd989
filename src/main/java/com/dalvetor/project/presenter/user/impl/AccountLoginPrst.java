/*
 * Drives the account login screen by sending password, SMS-code and WeChat-code logins and
 * auth-code requests to an AccountInteractor, then passing each asynchronous result to an
 * AccountLoginView. Every interactor callback checks isActive() before touching the view, so
 * results that arrive after the screen is gone are dropped. A successful auth-code request sets a
 * flag and starts a countdown. The countdown reschedules itself on the UI thread once per second
 * through Dispatcher. Requests to open the register, reset-password and SMS-login screens go
 * straight to the view.
 */
package com.dalvetor.project.presenter.user.impl;

import android.text.TextUtils;

import com.dalvetor.project.model.entity.MasterInfo;
import com.dalvetor.project.model.interactors.AccountInteractor;
import com.dalvetor.project.model.interactors.impl.MasterManager;
import com.dalvetor.project.model.thread.Dispatcher;
import com.dalvetor.project.model.utils.common.MD5Util;
import com.dalvetor.project.presenter.ActivityPresenter;
import com.dalvetor.project.presenter.user.AccountLoginPresenter;
import com.dalvetor.project.view.mine.AccountLoginView;

public class AccountLoginPrst extends ActivityPresenter implements AccountLoginPresenter {

    private AccountLoginView   mLoginView;
    private AccountInteractor  mInteractor;

    /**
     * Set once an auth-code request succeeds and never cleared in this class; read back through
     * isGetAuthCode().
     */
    boolean isGetAuthCode = false;
    /**
     * Seconds left in the countdown; -1 means no countdown is running, and CountdownAction does
     * nothing while the value is negative.
     */
    int mZeroTime = -1;

    /**
     * Links presenter and view in both directions before any request can be made.
     */
    public AccountLoginPrst(AccountInteractor mInteractor, AccountLoginView mLoginView) {
        this.mInteractor = mInteractor;
        this.mLoginView = mLoginView;
        setMvpView(mLoginView);
        mLoginView.setPresenter(this);
    }

    @Override
    public void init() {

    }


    @Override
    public void getAuthCode(String phone, String type) {
        mInteractor.getResetPwdAuthCode(phone, type, new AccountInteractor.AuthCodeCallback() {
            @Override
            public void onGetAuthCodeSuccess(String msg) {
                // The flag is set even when the screen is no longer active; only the view update
                // and the countdown depend on isActive().
                isGetAuthCode=true;
                if(isActive()){
                    mLoginView.getAuthCodeSuccess();
                    startCountdown();
                }
            }

            @Override
            public void onGetAuthCodeFail(int errCode, String errorMsg) {
                if(isActive()){
                    mLoginView.getAuthCodeFail(errorMsg);
                }
            }
        });
    }

    @Override
    public boolean isGetAuthCode() {
        return isGetAuthCode;
    }

    @Override
    public void startCountdown() {
        // Restarts from 60 and shows that value at once; each later run shows the current value
        // and then decrements, so the view sees 60 down to 1.
        mZeroTime = 60;
        CountdownAction.run();
    }

    @Override
    public void stopCountdown() {
        // Setting -1 also turns any already scheduled CountdownAction run into a no-op, so calling
        // this early stops the ticking.
        mZeroTime = -1;
        if(isActive()){
            mLoginView.showGetCodeAgain();
        }
    }

    private Runnable CountdownAction = new Runnable() {
        @Override
        public void run() {
            if(mZeroTime >= 0){
                if(isActive()){
                    mLoginView.updateCountdown(mZeroTime);
                }
                mZeroTime--;
                // Trace: at 1 the view shows 1 and the value drops to 0, so no further run is
                // scheduled and stopCountdown resets it to -1 and shows the get-code-again state.
                if (mZeroTime > 0) {
                    // Posts this same runnable again after 1000 ms.
                    Dispatcher.delayRunOnUiThread(this, 1000);
                } else {
                    stopCountdown();
                }
            }
        }
    };
    /**
     * Accepts a non-empty phone of at most 11 characters and a code of at least 6 characters; for
     * example, a 5-character code fails here but passes checkParamMsg.
     */
    public boolean checkParam(String phone,String activeCode){
        if (TextUtils.isEmpty(phone) || phone.length() > 11
                || TextUtils.isEmpty(activeCode)
                || activeCode.length() < 6) {
            return false;
        }
        return true;
    }
    /**
     * Same phone rule as checkParam, but the code only needs 4 characters.
     */
    public boolean checkParamMsg(String phone,String activeCode){
        if (TextUtils.isEmpty(phone) || phone.length() > 11
                || TextUtils.isEmpty(activeCode)
                || activeCode.length() < 4) {
            return false;
        }
        return true;
    }
    @Override
    public boolean login(String phone,String pass) {
        // Only the MD5 hash of the password is passed to the interactor.
        String pwdMD5 = MD5Util.getMD5String(pass);
        mInteractor.login(phone, pwdMD5, false, new AccountInteractor.AccountCallback() {

            @Override
            public void onLoginSuccess(MasterInfo info) {
                if (isActive()) {
                    mLoginView.onLoginSuccess();
                }
            }

            @Override
            public void onLoginFail(int code, String errMsg) {
                if (isActive()) {
                    mLoginView.onLoginFail(errMsg);
                }
            }
        });
        // The return value is fixed; the real outcome arrives later through the callback.
        return true;
    }
    @Override
    public boolean loginMsg(String phone, String activeCode) {
        mInteractor.loginMsg(phone, activeCode, false, new AccountInteractor.AccountCallback() {

            @Override
            public void onLoginSuccess(MasterInfo info) {
                if (isActive()) {
                    mLoginView.onLoginSuccess();
                }
            }

            @Override
            public void onLoginFail(int code, String errMsg) {
                if (isActive()) {
                    mLoginView.onLoginFail(errMsg);
                }
            }
        });
        return true;
    }

    @Override
    public boolean wechatLogin(String code) {
        mInteractor.wechatLogin(code, new AccountInteractor.WechatLoginCallback() {
            @Override
            public void onLoginSuccess(MasterInfo info) {
                if (isActive()) {
                    mLoginView.onLoginSuccess();
                }
            }

            @Override
            public void onLoginFail(int code, String errMsg) {
                if (isActive()) {
                    mLoginView.onLoginFail(errMsg);
                }
            }

            @Override
            public void onUnregister(String openId) {
                if (isActive()) {
                    // A non-empty openId is handed to the view's phone-binding flow; an empty one
                    // is reported as a login failure with an empty message.
                    if(!TextUtils.isEmpty(openId)){
                        mLoginView.goWxBindPhone(openId);
                    }else{
                        mLoginView.onLoginFail("");
                    }
                }
            }
        });
        return false;
    }

    @Override
    public boolean isLogin() {
        // Reads login state from the shared MasterManager interactor, not from mInteractor.
        return MasterManager.getInteractor().isLogin();
    }

    @Override
    public void goRegister() {
        mLoginView.goRegister();
    }

    @Override
    public void goResetPassword() {
        mLoginView.goResetPwd();
    }

    @Override
    public void goLoginMsg() {
        mLoginView.goLoginMsg();
    }

}
