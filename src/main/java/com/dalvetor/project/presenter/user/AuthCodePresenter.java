/*
 * Declares requesting an auth code for a phone and type, and running its resend countdown.
 */
package com.dalvetor.project.presenter.user;

import com.dalvetor.project.presenter.BasePresenter;

public interface AuthCodePresenter extends BasePresenter {
    void getAuthCode(String phone,String type);

    boolean isGetAuthCode();

    void startCountdown();

    void stopCountdown();
}
