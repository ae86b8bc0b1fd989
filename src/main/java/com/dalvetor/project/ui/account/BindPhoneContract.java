/*
 * Declares the contract between the phone-binding screen and its presenter. The presenter takes
 * the typed phone number, auth code requests and the bind submission. The view gets callbacks for
 * the bind result, the countdown ticks, the auth code result and whether an invite code field is
 * shown.
 */
package com.dalvetor.project.ui.account;

import com.dalvetor.project.presenter.user.AuthCodePresenter;
import com.dalvetor.project.view.BaseView;

public interface BindPhoneContract {
    interface View extends BaseView<Presenter> {

        void bindSuccess();

        void bindFail(String error);

        void updateCountdown(int countdown);

        void showGetCodeAgain();


        void showInviteCodeInput(boolean inviteCodeRequire);


        void getAuthCodeSuccess(String s);

        void getAuthCodeFail(String error);

        void activeAuthCodeBtn();
    }

    interface Presenter extends AuthCodePresenter {
        void bindPhone(String phone, String authCode, String inviteCodeInput);

        @Override
        void getAuthCode(String account, String imgCode);

        @Override
        boolean isGetAuthCode();

        /**
         * BindPhoneUI calls this only when the phone field holds exactly 11 characters.
         */
        void changePhone(String phone);

    }
}
