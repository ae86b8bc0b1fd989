/*
 * Handles the password screen in two modes: setting a first password when the logged-in account
 * has none, or changing it using the old password. init reads the cached account from
 * MasterManager and picks the mode. modifyPwd then sends either only the new password or both
 * passwords to AccountInteractor. Callbacks reach the view only while isActive() holds, and both
 * modes report failures through onModifyFail.
 */
package com.dalvetor.project.presenter.user;

import com.dalvetor.project.model.callback.HandlerCallback;
import com.dalvetor.project.model.entity.MasterInfo;
import com.dalvetor.project.model.interactors.AccountInteractor;
import com.dalvetor.project.model.interactors.impl.MasterManager;
import com.dalvetor.project.model.manager.ModelFactory;
import com.dalvetor.project.presenter.ActivityPresenter;
import com.dalvetor.project.ui.account.ModifyPwdContract;

public class ModifyPwdPresenter extends ActivityPresenter implements ModifyPwdContract.Presenter {

    ModifyPwdContract.View mView;
    /**
     * True when the account has no password yet. It stays false, which means change mode, until
     * init runs with account info present.
     */
    private boolean isSetPwd;

    public ModifyPwdPresenter(ModifyPwdContract.View modifyPwdView) {
        mView = modifyPwdView;
        setMvpView(modifyPwdView);
        mView.setPresenter(this);
    }

    @Override
    public boolean checkParams(String oldPwd, String newPwd) {
        // Minimum length is 6 (length > 5).
        // Set mode checks only the new-password field. Null arguments throw.
        if (isSetPwd) {
            return newPwd.length() > 5;
        }
        if (isSetPwd && oldPwd.length() > 5) {
            return true;
        }
        // Change mode also checks only the new password; the old one is not validated here.
        // Example: "abcdef" has length 6 and passes, while "abcde" fails.
        return newPwd.length() > 5;
    }

    @Override
    public void modifyPwd(String oldPwd, String newPwd) {
        // Set mode ignores oldPwd entirely.
        if (isSetPwd) {
            setPwd(newPwd);
        } else {
            ModelFactory.getModel(AccountInteractor.class).modifyPwd(oldPwd, newPwd, new HandlerCallback() {
                @Override
                public void onHandleSuccess(String result) {
                    if (isActive()) {
                        mView.onModifySuccess();
                    }
                }

                @Override
                public void onHandleFail(int errorCode, String errorMsg) {
                    if (isActive()) {
                        mView.onModifyFail(errorCode, errorMsg);
                    }
                }
            });
        }
    }

    @Override
    public void setPwd(String newPwd) {
        ModelFactory.getModel(AccountInteractor.class).setPwd(newPwd, new HandlerCallback() {
            @Override
            public void onHandleSuccess(String result) {
                if (isActive()) {
                    mView.onSetSuccess();
                }
            }

            @Override
            public void onHandleFail(int errorCode, String errorMsg) {
                if (isActive()) {
                    // Set failures share the modify-failure callback, so the view receives both
                    // kinds of failure through one method.
                    mView.onModifyFail(errorCode, errorMsg);
                }
            }
        });
    }

    @Override
    public void init() {
        MasterInfo masterInfo = MasterManager.getInteractor().getMasterInfo();
        // With no cached account, both the mode and the view's status stay unchanged.
        if (masterInfo != null) {
            isSetPwd = !masterInfo.isHasPassword();
            mView.updatePwdStatus(isSetPwd);
        }
    }
}
