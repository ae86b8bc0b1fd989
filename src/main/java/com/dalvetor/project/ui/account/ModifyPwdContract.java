package com.dalvetor.project.ui.account;

import com.dalvetor.project.presenter.BasePresenter;
import com.dalvetor.project.view.BaseView;

/**
 * Changing the account password, or setting a first one when the account has none.
 */
public interface ModifyPwdContract {

    interface View extends BaseView<Presenter> {

        /**
         * @param isSetPwd true when the account has no password yet (only the new one is asked)
         */
        void updatePwdStatus(boolean isSetPwd);

        void onModifySuccess();

        void onSetSuccess();

        void onModifyFail(int code, String msg);
    }

    interface Presenter extends BasePresenter {

        boolean checkParams(String oldPwd, String newPwd);

        void modifyPwd(String oldPwd, String newPwd);

        void setPwd(String newPwd);
    }
}
