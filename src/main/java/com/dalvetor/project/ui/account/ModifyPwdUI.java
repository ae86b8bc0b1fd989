/*
 * Lets the user change the account password, or set a first one, with the presenter deciding
 * which. The presenter reports the account's state through updatePwdStatus, which hides the
 * old-password field and changes the title. submit validates both fields through checkParams,
 * shows a loading dialog and hands them to modifyPwd. The success callbacks close the dialog and
 * the page; a failure keeps the page open and shows the returned message.
 */
package com.dalvetor.project.ui.account;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvetor.project.R;
import com.dalvetor.project.presenter.user.ModifyPwdPresenter;
import com.dalvetor.project.ui.BaseToolbarActivity;

/**
 * Changes the account password, or sets the first one when the account has none.
 */
public class ModifyPwdUI extends BaseToolbarActivity implements ModifyPwdContract.View {

    private ModifyPwdContract.Presenter mPresenter;
    private EditText mOldPwd;
    private EditText mNewPwd;
    private TextView mSubmit;
    private boolean mIsSetPwd;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ModifyPwdUI.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ui_modify_pwd;
    }

    @Override
    protected void initView() {
        setTitle(R.string.ui_modify_pwd_title);
        mOldPwd = findViewById(R.id.modify_pwd_old);
        mNewPwd = findViewById(R.id.modify_pwd_new);
        mSubmit = findViewById(R.id.modify_pwd_submit);
    }

    @Override
    protected void addListener() {
        mSubmit.setOnClickListener(v -> submit());
    }

    @Override
    protected void initData() {
        // The presenter is not kept here; mPresenter is filled only through setPresenter, which
        // must have run before init is called.
        new ModifyPwdPresenter(this);
        mPresenter.init();
    }

    private void submit() {
        // Both fields are trimmed, so leading or trailing spaces never count as part of the
        // password.
        String oldPwd = mOldPwd.getText().toString().trim();
        String newPwd = mNewPwd.getText().toString().trim();
        if (!mPresenter.checkParams(oldPwd, newPwd)) {
            // Any rejection by checkParams shows the same "too short" message.
            showToast(getString(R.string.ui_modify_pwd_too_short));
            return;
        }
        showLoadingDialog("");
        mPresenter.modifyPwd(oldPwd, newPwd);
    }

    @Override
    public void setPresenter(ModifyPwdContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void updatePwdStatus(boolean isSetPwd) {
        mIsSetPwd = isSetPwd;
        // Setting a first password needs no old one, so that field is hidden.
        mOldPwd.setVisibility(isSetPwd ? View.GONE : View.VISIBLE);
        setTitle(isSetPwd ? R.string.ui_set_pwd_title : R.string.ui_modify_pwd_title);
    }

    @Override
    public void onModifySuccess() {
        dismissLoadingDialog();
        showToast(getString(R.string.ui_modify_pwd_success));
        finish();
    }

    @Override
    public void onSetSuccess() {
        dismissLoadingDialog();
        showToast(getString(R.string.ui_modify_pwd_success));
        finish();
    }

    @Override
    public void onModifyFail(int code, String msg) {
        dismissLoadingDialog();
        // The page stays open so the user can correct the input and try again.
        showToast(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check covers a page destroyed before any presenter was attached.
        if (mPresenter != null) {
            mPresenter.release();
        }
    }
}
