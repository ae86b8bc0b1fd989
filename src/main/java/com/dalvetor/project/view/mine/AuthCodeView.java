package com.dalvetor.project.view.mine;

/**
 * A screen asking an SMS code for a phone: the code button, the resend countdown and the answer.
 */
public interface AuthCodeView {

    void getAuthCodeSuccess();

    void getAuthCodeFail(String errorMsg);

    void updateCountdown(int countdown);

    void getAuthCodeActive(boolean active);

    void showGetCodeAgain();
}
