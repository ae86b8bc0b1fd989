package com.dalvetor.project.presenter.user.impl;

import android.text.TextUtils;

import com.dalvetor.project.model.thread.Dispatcher;
import com.dalvetor.project.presenter.ActivityPresenter;

/**
 * Auth-code screens: the 60 s resend countdown (60, 59 … 1, then the "get again" state), the
 * phone check and the code/password check.
 */
public abstract class BaseAuthCodePrst extends ActivityPresenter {

    private static final int COUNTDOWN_SECONDS = 60;

    protected boolean isGetAuthCode = false;
    private int mZeroTime = -1;

    private final Runnable mCountdownAction = new Runnable() {
        @Override
        public void run() {
            // A negative count means stopped, so a tick still queued after stop does nothing.
            if (mZeroTime >= 0) {
                onCountdown(mZeroTime);
                mZeroTime--;
                if (mZeroTime > 0) {
                    Dispatcher.delayRunOnUiThread(this, 1000);
                } else {
                    stopCountdown();
                }
            }
        }
    };

    protected abstract void onCountdown(int seconds);

    protected abstract void onCountdownEnd();

    public void startCountdown() {
        Dispatcher.removeDelayAction(mCountdownAction);
        isGetAuthCode = true;
        mZeroTime = COUNTDOWN_SECONDS;
        mCountdownAction.run();
    }

    public void stopCountdown() {
        Dispatcher.removeDelayAction(mCountdownAction);
        mZeroTime = -1;
        isGetAuthCode = false;
        if (isActive()) {
            onCountdownEnd();
        }
    }

    public boolean isGetAuthCode() {
        return isGetAuthCode;
    }

    protected boolean isCountingDown() {
        return mZeroTime >= 0;
    }

    static boolean isPhone(String phone) {
        return phone != null && phone.trim().matches("1\\d{10}");
    }

    /**
     * A password of 6 to 20 characters and a non-empty code.
     */
    static boolean isPwdAndCodeValid(String pwd, String code) {
        return pwd != null && pwd.length() >= 6 && pwd.length() <= 20 && !TextUtils.isEmpty(code);
    }

    @Override
    public void release() {
        Dispatcher.removeDelayAction(mCountdownAction);
        mZeroTime = -1;
        super.release();
    }
}
