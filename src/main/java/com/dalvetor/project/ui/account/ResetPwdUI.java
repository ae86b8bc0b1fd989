/*
 * Runs the password-reset screen: it shows a captcha image, asks a ResetPwdPresenter for an SMS
 * code using the typed phone number and captcha, and submits phone, code and new password. The
 * presenter reports back through the ResetPwdView callbacks, which close the loading dialog, show
 * toasts, run the code button's countdown or close the screen on success. A shared text watcher
 * enables the submit button only after the presenter reports that a code was requested and the
 * inputs pass its checks.
 */
package com.dalvetor.project.ui.account;

import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.dalvetor.project.R;
import com.dalvetor.project.model.api.UserApi;
import com.dalvetor.project.model.interactors.AccountInteractor;
import com.dalvetor.project.model.manager.ModelFactory;
import com.dalvetor.project.presenter.user.ResetPwdPresenter;
import com.dalvetor.project.presenter.user.impl.ResetPwdPrst;
import com.dalvetor.project.ui.BaseToolbarActivity;
import com.dalvetor.project.view.mine.ResetPwdView;

public class ResetPwdUI extends BaseToolbarActivity implements ResetPwdView {
    EditText imgCodeEdit;
    ImageView imgCodeImg;
    EditText mAccountEdit;
    EditText mCodeEdit;
    EditText mPwdConfirmEdit;
    TextView mAuthCodeBtn;
    EditText mPwdEdit;
    Button mRegisterBtn;
    CheckBox mShowPwdSwitch;

    /**
     * Assigned only by setPresenter; the watchers and click handler use it without a null check,
     * so it must be set before any input arrives.
     */
    private ResetPwdPresenter mPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.ui_reset_password;
    }

    String url= UserApi.API_GET_IMG_CODE_IMG;
    @Override
    protected void initData() {
        // The created presenter is not kept here; mPresenter comes only from setPresenter.
        new ResetPwdPrst(ModelFactory.getModel(AccountInteractor.class), this);
    }

    @Override
    protected void initView() {
        imgCodeEdit = findViewById(R.id.img_code_edit);
        imgCodeImg = findViewById(R.id.img_code_img);
        mAccountEdit = findViewById(R.id.account_edit);
        mCodeEdit = findViewById(R.id.code_edit);
        mPwdConfirmEdit = findViewById(R.id.pwd_confirm_edit);
        mAuthCodeBtn = findViewById(R.id.auth_code_btn);
        mPwdEdit = findViewById(R.id.pwd_edit);
        mRegisterBtn = findViewById(R.id.register_btn);
        mShowPwdSwitch = findViewById(R.id.show_pwd_switch);
    }

    @Override
    protected void addListener() {
        mAccountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mPresenter.onPhoneChanged(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // One watcher serves all three fields, so any edit re-evaluates the submit button from all
        // of them.
        mCodeEdit.addTextChangedListener(mWatcher);
        mPwdEdit.addTextChangedListener(mWatcher);
        mPwdConfirmEdit.addTextChangedListener(mWatcher);
        mShowPwdSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password, hence the inverted flag.
                setPwdVisible(!isChecked);
            }
        });
        // The listener fires only if this changes the state, so an already unchecked box does not
        // re-apply the mask here.
        mShowPwdSwitch.setChecked(false);
        mRegisterBtn.setOnClickListener(this::onClickView);
        mAuthCodeBtn.setOnClickListener(this::onClickView);
        imgCodeImg.setOnClickListener(this::onClickView);
        // Loads the first captcha once the listeners are attached.
        getImgSuccess(url);
    }

    private android.text.TextWatcher mWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Until the presenter reports a code request, edits leave the submit button in
            // whatever state it already has.
            if (mPresenter.isGetAuthCode()) {
                String pwdText = mPwdEdit.getText().toString();
                String pwdConfirmText = mPwdConfirmEdit.getText().toString();
                // Compares lengths only, for example 8 vs 7 characters disables the button.
                // Content equality is checked on click.
                if (pwdText.length() == pwdConfirmText.length()) {
                    String codeText = mCodeEdit.getText().toString();
                    mRegisterBtn.setEnabled(mPresenter.checkParams(pwdText, codeText));
                } else {
                    mRegisterBtn.setEnabled(false);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void setPwdVisible(boolean hidePwd) {
        if (hidePwd) {
            mPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            mPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        // Keeps the cursor at the end after the transformation is swapped.
        mPwdEdit.setSelection(mPwdEdit.getText().length());
    }

    private void onClickView(View v) {
        String accountStr = mAccountEdit.getText().toString();
        if (accountStr == null) {
            accountStr = "";
        }
        switch (v.getId()) {
            case R.id.auth_code_btn: {
                // The request is issued before the loading dialog is shown, the reverse of the
                // order in the registration screen.
                mPresenter.getAuthCode(accountStr,  imgCodeEdit.getText().toString());
                showLoadingDialog("正在获取验证码");
                break;
            }
            case R.id.img_code_img:
                getImgSuccess(url);
                break;
            case R.id.register_btn:
                String pwd = mPwdEdit.getText().toString();
                String authCode = mCodeEdit.getText().toString();
                // Mismatched passwords stop here with a toast and no request is sent.
                if (!mPwdConfirmEdit.getText().toString().equals(pwd)) {
                    showToast(R.string.passeord_diff_tip);
                    return;
                }
                // A loading dialog with an empty message; onResetSuccess or onResetFail dismisses
                // it.
                showLoadingDialog("");
                mPresenter.resetPwd(accountStr, authCode, pwd);
                break;
        }
    }

    @Override
    public void onResetSuccess() {
        dismissLoadingDialog();
        showToast("密码已重置");
        // Closes without setting a result, unlike the registration screen, which returns the phone
        // number.
        finish();
    }

    @Override
    public void onResetFail(int errorCode, String msg) {
        dismissLoadingDialog();
        showToast(msg);
    }

    @Override
    public void getAuthCodeSuccess() {
        // Disabled immediately; later state is driven by updateCountdown, getAuthCodeActive and
        // showGetCodeAgain.
        mAuthCodeBtn.setEnabled(false);
        dismissLoadingDialog();
        showToast(getString(R.string.get_auth_code_success));
    }

    @Override
    public void getAuthCodeFail(String errorMsg) {
        dismissLoadingDialog();
        showToast(errorMsg);
    }

    @Override
    public void updateCountdown(int countdown) {
        // At zero the previous label stays until showGetCodeAgain replaces it.
        if (countdown > 0) {
            mAuthCodeBtn.setText(getString(R.string.register_get_auth_code_countdown, countdown));
        }
    }

    @Override
    public void getAuthCodeActive(boolean active) {
        mAuthCodeBtn.setEnabled(active);
    }

    @Override
    public void showGetCodeAgain() {
        mAuthCodeBtn.setText(R.string.register_get_auth_code_again);
        mAuthCodeBtn.setEnabled(true);
    }

    @Override
    public void setPresenter(ResetPwdPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null-guarded since setPresenter may not have run.
        if (mPresenter != null) {
            mPresenter.release();
        }
    }
    public void getImgSuccess(String url) {
        Log.e("url", url);
        // The url never varies, so this timestamp is the only thing that forces a fresh captcha on
        // each refresh.
        String key = String.valueOf(System.currentTimeMillis());//用时间戳作签名，使每次都重新加载图片
        Glide.with(this)
                .load(url)
                .signature(new StringSignature(key))
                .into(imgCodeImg);
    }
}
