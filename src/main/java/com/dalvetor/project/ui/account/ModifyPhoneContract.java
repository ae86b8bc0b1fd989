/*
 * Declares the two-step phone change, both steps driven by one shared Presenter. A CheckView first
 * checks the current number with an auth code through checkOriginalPhone. A ModifyView then enters
 * the new number and submits it through modifyPhone. Each fragment attaches itself with
 * activeCheckView or activeModifyView and sends user actions to the presenter, while results are
 * delivered through the view callbacks. Requesting a code takes the account and the typed image
 * captcha.
 */
package com.dalvetor.project.ui.account;

import com.dalvetor.project.presenter.user.AuthCodePresenter;
import com.dalvetor.project.view.BaseView;

public interface ModifyPhoneContract {

    interface Presenter extends AuthCodePresenter {

        void activeCheckView(CheckView checkView);

        void activeModifyView(ModifyView modifyView);

        boolean releaseCheckView();

        /**
         * Step 2 calls this with an empty account and only the typed code.
         */
        boolean checkParams(String newAccount, String authCode);

        void loadOriginalPhone();

        void getOriginalAuthCode(String account, String imgCode);

        void getNewAuthCode(String account, String imgCode);

        /**
         * Step 2 calls this each time the new-number field holds exactly 11 characters.
         */
        void changePhone(String acccount);

        void checkOriginalPhone(String account, String authCode);/** 校验原手机号 **/

        void modifyPhone(String account, String authCode);

        boolean isGetOriginalAuthCode();

        boolean isGetNewAuthCode();
    }

    interface CheckView extends BaseView<Presenter> {

        void onLoadOriginalPhone(String phoneNumber);

        void getAuthCodeSuccess();

        void getAuthCodeFail(String msg);

        void showGetCodeAgain();

        void updateCountdown(int countdown);

        void authCodeSuccess();/** 验证码验证成功 **/

        void authCodeFail(String msg);/** 验证码验证失败 **/
    }

    interface ModifyView extends BaseView<Presenter> {
        void getAuthCodeFail(String msg);

        void getAuthCodeSuccess();

        void updateCountdown(int countdown);

        void getAuthCodeActive(boolean active);

        void showGetCodeAgain();

        void onModifySuccess();

        void onModifyFail(int code, String msg);
    }
}
