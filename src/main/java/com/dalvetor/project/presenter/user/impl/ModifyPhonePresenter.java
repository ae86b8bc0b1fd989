/*
 * One presenter serves both steps of a phone change and holds whichever views are attached. Step 1
 * attaches a CheckView, shows the current phone, sends a code to it and checks the code. Step 2
 * attaches a ModifyView, sends a code to the new phone and changes it. getAuthCode, the countdown
 * ticks and the countdown end go to the modify view once it is attached, and to the check view
 * before that. The presenter counts as active while either view is attached, and callbacks skip a
 * view that is null.
 */
package com.dalvetor.project.presenter.user.impl;

import android.text.TextUtils;

import com.dalvetor.project.model.callback.HandlerCallback;
import com.dalvetor.project.model.entity.MasterInfo;
import com.dalvetor.project.model.interactors.AccountInteractor;
import com.dalvetor.project.model.interactors.impl.MasterManager;
import com.dalvetor.project.model.manager.ModelFactory;
import com.dalvetor.project.ui.account.ModifyPhoneContract;

/**
 * Phone change in two steps sharing this presenter: step 1 (CheckView) checks a code sent to the
 * current phone, step 2 (ModifyView) gets a code for the new phone and changes it. Results go to
 * the step currently active.
 */
public class ModifyPhonePresenter extends BaseAuthCodePrst implements ModifyPhoneContract.Presenter {

    private final AccountInteractor mInteractor;
    private ModifyPhoneContract.CheckView mCheckView;
    private ModifyPhoneContract.ModifyView mModifyView;
    /**
     * Set once a code to the current phone was sent; nothing in this class clears it again.
     */
    private boolean mGetOriginalAuthCode = false;
    private boolean mGetNewAuthCode = false;

    public ModifyPhonePresenter() {
        // The account interactor comes from the model factory, not from the caller.
        mInteractor = ModelFactory.getModel(AccountInteractor.class);
    }

    @Override
    public void activeCheckView(ModifyPhoneContract.CheckView checkView) {
        mCheckView = checkView;
        setMvpView(checkView);
        // The current phone is shown as soon as the check step is attached.
        loadOriginalPhone();
    }

    @Override
    public void activeModifyView(ModifyPhoneContract.ModifyView modifyView) {
        mModifyView = modifyView;
        setMvpView(modifyView);
        // The step-1 countdown does not carry over to the new phone.
        if (isCountingDown()) {
            // stopCountdown also shows the get-again state, choosing the modify view first, so
            // step 2 opens with a usable code button.
            stopCountdown();
        }
    }

    @Override
    public boolean releaseCheckView() {
        // Tells the caller whether a check view was attached. The modify view stays attached.
        boolean hadView = mCheckView != null;
        mCheckView = null;
        return hadView;
    }

    @Override
    public boolean checkParams(String newAccount, String authCode) {
        // Only the code must be non-empty; the new phone is checked when its code is requested.
        return !TextUtils.isEmpty(authCode);
    }

    @Override
    public void loadOriginalPhone() {
        MasterInfo info = MasterManager.getInteractor().getMasterInfo();
        if (mCheckView != null && info != null) {
            mCheckView.onLoadOriginalPhone(info.getPhone());
        }
    }

    @Override
    public void getAuthCode(String phone, String type) {
        // Routing depends on whether the modify view is attached, so a code asked for before step
        // 2 goes to the current phone.
        if (mModifyView != null) {
            getNewAuthCode(phone, type);
        } else {
            getOriginalAuthCode(phone, type);
        }
    }

    @Override
    public void getOriginalAuthCode(String account, String imgCode) {
        mInteractor.getOriginalValidateCode(account, imgCode, new AccountInteractor.AuthCodeCallback() {
            @Override
            public void onGetAuthCodeSuccess(String msg) {
                // Recorded even when no check view is attached, but the countdown starts only when
                // there is one.
                mGetOriginalAuthCode = true;
                if (mCheckView != null) {
                    mCheckView.getAuthCodeSuccess();
                    startCountdown();
                }
            }

            @Override
            public void onGetAuthCodeFail(int errorCode, String reason) {
                if (mCheckView != null) {
                    mCheckView.getAuthCodeFail(reason);
                }
            }
        });
    }

    @Override
    public void checkOriginalPhone(String account, String authCode) {
        mInteractor.checkValidateCode(account, authCode, new HandlerCallback() {
            @Override
            public void onHandleSuccess(String msg) {
                if (mCheckView != null) {
                    // The check view decides on success whether to move on to step 2.
                    mCheckView.authCodeSuccess();
                }
            }

            @Override
            public void onHandleFail(int code, String msg) {
                if (mCheckView != null) {
                    mCheckView.authCodeFail(msg);
                }
            }
        });
    }

    @Override
    public void changePhone(String account) {
        // Enables the code button only for a valid phone, and leaves it alone while the countdown
        // runs.
        if (mModifyView != null && !isCountingDown()) {
            mModifyView.getAuthCodeActive(isPhone(account));
        }
    }

    @Override
    public void getNewAuthCode(String account, String imgCode) {
        // Invalid phones never reach the server; the message goes to the modify view when one is
        // attached.
        if (!isPhone(account)) {
            if (mModifyView != null) {
                mModifyView.getAuthCodeFail("请输入正确的手机号");
            }
            return;
        }
        mInteractor.getNewValidateCode(account.trim(), imgCode, new AccountInteractor.AuthCodeCallback() {
            @Override
            public void onGetAuthCodeSuccess(String msg) {
                // Recorded even without a modify view; the countdown starts only when one is
                // attached.
                mGetNewAuthCode = true;
                if (mModifyView != null) {
                    mModifyView.getAuthCodeSuccess();
                    startCountdown();
                }
            }

            @Override
            public void onGetAuthCodeFail(int errorCode, String reason) {
                if (mModifyView != null) {
                    mModifyView.getAuthCodeFail(reason);
                }
            }
        });
    }

    @Override
    public void modifyPhone(String account, String authCode) {
        mInteractor.modifyPhone(account, authCode, new HandlerCallback() {
            @Override
            public void onHandleSuccess(String msg) {
                if (mModifyView != null) {
                    mModifyView.onModifySuccess();
                }
            }

            @Override
            public void onHandleFail(int code, String msg) {
                if (mModifyView != null) {
                    mModifyView.onModifyFail(code, msg);
                }
            }
        });
    }

    @Override
    public boolean isGetOriginalAuthCode() {
        return mGetOriginalAuthCode;
    }

    @Override
    public boolean isGetNewAuthCode() {
        return mGetNewAuthCode;
    }

    @Override
    public boolean isActive() {
        // Overrides the base check, so stopCountdown and the base class treat the presenter as
        // live while any step is attached.
        return mCheckView != null || mModifyView != null;
    }

    @Override
    protected void onCountdown(int seconds) {
        // The modify view wins when both are attached, so a step-2 countdown is never drawn on
        // step 1.
        if (mModifyView != null) {
            mModifyView.updateCountdown(seconds);
        } else if (mCheckView != null) {
            mCheckView.updateCountdown(seconds);
        }
    }

    @Override
    protected void onCountdownEnd() {
        if (mModifyView != null) {
            mModifyView.showGetCodeAgain();
        } else if (mCheckView != null) {
            mCheckView.showGetCodeAgain();
        }
    }

    @Override
    public void release() {
        // The base release first cancels the pending tick; dropping both views afterwards makes
        // isActive false.
        super.release();
        mCheckView = null;
        mModifyView = null;
    }
}
