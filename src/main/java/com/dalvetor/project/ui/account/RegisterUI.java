/*
 * Runs the account sign-up screen: it shows a captcha image, sends the typed phone number and
 * captcha to a RegisterPresenter to request an SMS code, and submits phone, code, password and
 * optional invite code for registration. The presenter answers through the AccountRegisterView
 * callbacks, which close the loading dialog, show toasts and drive the code button's countdown.
 * Text watchers keep the register button enabled only while the inputs look valid. An OpenInstall
 * install callback can pre-fill the invite code, and a successful sign-up returns the phone number
 * to the caller as the activity result.
 */
package com.dalvetor.project.ui.account;

import android.content.Intent;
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
import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.model.AppData;
import com.google.gson.JsonObject;
import com.dalvetor.project.R;
import com.dalvetor.project.model.api.UserApi;
import com.dalvetor.project.model.interactors.AccountInteractor;
import com.dalvetor.project.model.manager.ModelFactory;
import com.dalvetor.project.model.manager.config.ServerUrlConfig;
import com.dalvetor.project.model.utils.json.GsonUtil;
import com.dalvetor.project.presenter.user.RegisterPresenter;
import com.dalvetor.project.presenter.user.impl.RegisterPrst;
import com.dalvetor.project.ui.BaseToolbarActivity;
import com.dalvetor.project.ui.WebViewActivity;
import com.dalvetor.project.view.mine.AccountRegisterView;

public class RegisterUI extends BaseToolbarActivity implements AccountRegisterView {

    EditText imgCodeEdit;
    ImageView imgCodeImg;
    EditText mAccountEdit;
    EditText mCodeEdit;
    TextView mAuthCodeBtn;
    EditText mPwdEdit;
    EditText mPwdConfirmEdit;
    EditText mInviteCodeEdit;
    Button mRegisterBtn;
    CheckBox mShowPwdSwitch;
    CheckBox mProtocolCheckbox;

    /**
     * Set only through setPresenter; the listeners call it without a null check, so it must be
     * assigned before the first text change or click, while onDestroy tolerates it being null.
     */
    private RegisterPresenter mPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.ui_account_register;
    }

    /**
     * The captcha address never changes, so a refresh differs from the previous load only by the
     * signature added in getImgSuccess.
     */
    String url= UserApi.API_GET_IMG_CODE_IMG;
    @Override
    protected void initData() {
        // The created presenter is not stored here; mPresenter is filled only when setPresenter is
        // called with it.
        new RegisterPrst(ModelFactory.getModel(AccountInteractor.class), this);
    }

    @Override
    protected void initView() {
        imgCodeEdit = findViewById(R.id.img_code_edit);
        imgCodeImg = findViewById(R.id.img_code_img);
        mAccountEdit = findViewById(R.id.account_edit);
        mCodeEdit = findViewById(R.id.code_edit);
        mAuthCodeBtn =findViewById(R.id.auth_code_btn);
        mPwdEdit =findViewById(R.id.pwd_edit);
        mPwdConfirmEdit =findViewById(R.id.pwd_confirm_edit);
        mInviteCodeEdit =findViewById(R.id.invite_code_edit);
        mRegisterBtn=findViewById(R.id.register_btn);
        mShowPwdSwitch=findViewById(R.id.show_pwd_switch);
        mProtocolCheckbox=findViewById(R.id.protocol_checkbox);
        // The callback writes into mInviteCodeEdit, so it relies on the findViewById lookups above
        // having run first.
        OpenInstall.getInstall(new AppInstallAdapter() {
            @Override
            public void onInstall(AppData appData) {
                Log.d("OpenInstall", "getInstall : installData = " + appData.toString());
                String channelCode = appData.getChannel();
                String bindData = appData.getData();
                //安装携带的数据中如有邀请码，则自动填入
                JsonObject obj = GsonUtil.getGson().fromJson(bindData, JsonObject.class);
                if (obj != null && obj.has("invCode")) {
                    String invCode = obj.get("invCode").getAsString();
                    // An empty invCode leaves whatever is already in the invite field untouched.
                    if (invCode.length() > 0) {
                        mInviteCodeEdit.setText(invCode);
                    }
                }
            }
        });
    }

    @Override
    protected void addListener() {
        mAccountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit of the account field passes the whole current text to the presenter,
                // not just the changed characters.
                mPresenter.onPhoneChanged(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // All three fields share one watcher, so editing any of them re-evaluates the register
        // button from all three values.
        mCodeEdit.addTextChangedListener(mWatcher);
        mPwdEdit.addTextChangedListener(mWatcher);
        mPwdConfirmEdit.addTextChangedListener(mWatcher);
        mShowPwdSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked means "show password", so the flag is inverted: unchecked masks the
                // field.
                setPwdVisible(!isChecked);
            }
        });
        // CompoundButton notifies its listener only when the state actually changes, so if the box
        // is already unchecked this call does not re-apply the mask.
        mShowPwdSwitch.setChecked(false);
        imgCodeImg.setOnClickListener(this::onClickView);
        mRegisterBtn.setOnClickListener(this::onClickView);
        mAuthCodeBtn.setOnClickListener(this::onClickView);
        findViewById(com.tvs.metoo.R.id.account_protocol).setOnClickListener(this::onClickView);
        findViewById(R.id.account_privacy_policy).setOnClickListener(this::onClickView);
        // Loads the first captcha as soon as the listeners are in place.
        getImgSuccess(url);
    }

    private TextWatcher mWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String pwdText = mPwdEdit.getText().toString();
            String pwdConfirmText = mPwdConfirmEdit.getText().toString();
            // Only lengths are compared here, for example "abc123" against "abc12" (6 vs 5)
            // disables the button. Equal-length but different passwords still reach checkParams
            // and are caught at click time.
            if (pwdText.length() == pwdConfirmText.length()) {
                String codeText = mCodeEdit.getText().toString();
                mRegisterBtn.setEnabled(mPresenter.checkParams(pwdText, codeText));
            } else {
                mRegisterBtn.setEnabled(false);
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
        // Swapping the transformation method can move the cursor, so it is put back at the end of
        // the text.
        mPwdEdit.setSelection(mPwdEdit.getText().length());
    }

    private void onClickView(View v) {
        // Read once up front because both the code request and the register request need the
        // account text.
        final String accountStr = mAccountEdit.getText().toString();
        switch (v.getId()) {
            case com.tvs.metoo.R.id.account_protocol: {
                WebViewActivity.startActivity(this, ServerUrlConfig.USER_AGREEMENT_URL);
                break;
            }
            case R.id.account_privacy_policy: {
                WebViewActivity.startActivity(this, ServerUrlConfig.PRIVACY_POLICY_URL);
                break;
            }
            case R.id.auth_code_btn: {
                // Shown before the request so that getAuthCodeSuccess or getAuthCodeFail has a
                // dialog to dismiss.
                showLoadingDialog("正在获取验证码");
                mPresenter.getAuthCode(accountStr,imgCodeEdit.getText().toString());
                break;
            }
            case R.id.img_code_img:
                getImgSuccess(url);
                break;
            case R.id.register_btn: {
                // The agreement box is checked first, so an unchecked box blocks registration even
                // when the passwords differ.
                if (!mProtocolCheckbox.isChecked()) {
                    showToast(R.string.please_read_dalvetor_tip);
                    return;
                }
                String pwd = mPwdEdit.getText().toString();
                String authCode = mCodeEdit.getText().toString();
                // May be empty; it is passed to the presenter as is.
                String invitationCode = mInviteCodeEdit.getText().toString();
                // Exact content comparison, which the length-only test in mWatcher does not do.
                if (!mPwdConfirmEdit.getText().toString().equals(pwd)) {
                    showToast(R.string.passeord_diff_tip);
                    return;
                }
                showLoadingDialog(R.string.registering_tip);
                mPresenter.register(accountStr,authCode,pwd,invitationCode);
                break;
            }
        }
    }

    @Override
    public void onRegisterSuccess() {
        dismissLoadingDialog();
        showToast("注册成功");
        // Reports the completed registration to OpenInstall before the screen closes.
        OpenInstall.reportRegister();
        final String phone = mAccountEdit.getText().toString();
        Intent i = new Intent();
        // The caller receives the registered phone number under the "phone" key together with
        // RESULT_OK.
        i.putExtra("phone", phone);
        setResult(RESULT_OK, i);
        finish();
    }

    @Override
    public void onRegisterFail(int errorCode, String msg) {
        dismissLoadingDialog();
        showToast(msg);
    }

    @Override
    public void getAuthCodeSuccess() {
        // Disabled right away so no second request can be sent. Later button state comes from
        // updateCountdown, getAuthCodeActive and showGetCodeAgain.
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
        // A countdown of zero or less leaves the last label in place. showGetCodeAgain restores
        // the button text.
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
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because setPresenter may never have been called.
        if (mPresenter != null) {
            mPresenter.release();
        }
    }

    @Override
    public void setPresenter(RegisterPresenter presenter) {
        mPresenter = presenter;
    }
    public void getImgSuccess(String url) {
        Log.e("url", url);
        // The url is always the same, so this per-call timestamp is what makes each load a
        // distinct Glide request.
        String key = String.valueOf(System.currentTimeMillis());//用时间戳作签名，使每次都重新加载图片
        Glide.with(this)
                .load(url)
                .signature(new StringSignature(key))
                .into(imgCodeImg);
    }
}
