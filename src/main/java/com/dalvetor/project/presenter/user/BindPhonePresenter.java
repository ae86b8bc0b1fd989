/*
 * Drives binding a phone number to an account reached through a WeChat login result. It requests a
 * bind verification code, runs a 60-step resend countdown on the UI thread, and submits the phone,
 * the code, the stored WeChat result and an optional invite code. Async callbacks reach the view
 * through mCheckView, which release clears, so they check it for null or check isActive first.
 * isGetAuthCode and mZeroTime are shared between the code request, phone-change handling and the
 * countdown runnable.
 */
package com.dalvetor.project.presenter.user;

import com.dalvetor.project.model.entity.MasterInfo;
import com.dalvetor.project.model.interactors.AccountInteractor;
import com.dalvetor.project.model.manager.ModelFactory;
import com.dalvetor.project.model.thread.Dispatcher;
import com.dalvetor.project.presenter.ActivityPresenter;
import com.dalvetor.project.ui.account.BindPhoneContract;

public class BindPhonePresenter extends ActivityPresenter implements BindPhoneContract.Presenter {
    BindPhoneContract.View mCheckView;
    boolean isGetAuthCode = false;
    /**
     * Seconds left in the resend countdown; -1 means no countdown is running, which makes
     * CountdownAction do nothing.
     */
    int mZeroTime = -1;
    private String wechatResult;
    AccountInteractor mInteractor;

    public BindPhonePresenter(BindPhoneContract.View checkView, String wechatResult) {
        mInteractor = ModelFactory.getModel(AccountInteractor.class);
        mCheckView = checkView;
        setMvpView(checkView);
        mCheckView.setPresenter(this);
        this.wechatResult = wechatResult;
    }

    @Override
    public void init() {

    }

    @Override
    public void getAuthCode(String phone, String type) {
        mInteractor.getBindValidateCode(phone, type, new AccountInteractor.AuthCodeCallback() {
            @Override
            public void onGetAuthCodeSuccess(String result) {

            }

            @Override
            public void onGetAuthCodeFail(int errorCode, String errorMsg) {
                if (mCheckView != null) {
                    // Only these two error codes count as a sent code: they mark the code as
                    // requested, report success with the server message and start the countdown,
                    // and 107 also shows the invite-code field.
                    if (errorCode != 107 && errorCode != 231) {
                        mCheckView.getAuthCodeFail(errorMsg);
                    } else {
                        isGetAuthCode = true;
                        mCheckView.getAuthCodeSuccess(errorMsg);
                        mCheckView.showInviteCodeInput(errorCode == 107);
                        startCountdown();
                    }
                }

            }
        });
    }

    private String lastPhone;

    public void changePhone(String phone) {
        // Throws on a null phone. The code button is re-enabled only when the number actually
        // changed and no countdown is running.
        if (!phone.equals(lastPhone)) {
            lastPhone = phone;
            if (!isGetAuthCode) {
                mCheckView.activeAuthCodeBtn();
            }
        }
    }

    @Override
    public boolean isGetAuthCode() {
        return isGetAuthCode;
    }

    public void bindPhone(String phone, String code, String inviteCode) {
        mInteractor.bindPhone(phone, code, wechatResult, inviteCode, new AccountInteractor.AccountCallback() {
            @Override
            public void onLoginSuccess(MasterInfo masterInfo) {
                if (isActive()) {
                    mCheckView.bindSuccess();
                }
            }

            @Override
            public void onLoginFail(int errorCode, String errorMsg) {
                if (isActive()) {
                    mCheckView.bindFail(errorMsg);
                }
            }
        });
    }

    private Runnable CountdownAction = new Runnable() {

        @Override
        public void run() {
            if (mZeroTime >= 0) {
                if (mCheckView != null) {
                    mCheckView.updateCountdown(mZeroTime);
                }
                // Trace from startCountdown: the view shows 60, 59, ... 1, and after showing 1 the
                // value drops to 0, so stopCountdown runs at once rather than a second later.
                mZeroTime--;
                if (mZeroTime > 0) {
                    Dispatcher.delayRunOnUiThread(this, 1000);
                } else {
                    stopCountdown();
                }
            }
        }
    };

    @Override
    public void startCountdown() {
        mZeroTime = 60;
        CountdownAction.run();
    }

    @Override
    public void stopCountdown() {
        mZeroTime = -1;
        isGetAuthCode = false;
        if (mCheckView != null) {
            mCheckView.showGetCodeAgain();
        }
    }

    @Override
    public void release() {
        super.release();
        mCheckView = null;
        // Resetting to -1 turns any run already queued on the UI thread into a no-op, which ends
        // the countdown chain.
        mZeroTime = -1;
    }
}
