/*
 * Login screen that signs in with a phone number and SMS code, with WeChat login as an
 * alternative. initData creates the WeChat API handle, registers on EventBus and builds
 * AccountLoginPrst. That presenter must assign mPresenter through setPresenter during
 * construction, because it is read right after. Text watchers ask the presenter whether the login
 * and auth code buttons may be enabled. WeChat auth responses come back as UserEvent posts and are
 * passed to wechatLogin. The presenter then answers with onLoginSuccess, onLoginFail or
 * goWxBindPhone. Registration and phone binding are started for a result under
 * REGISTER_REQUEST_CODE, and their returned phone fills the account field.
 */
package com.dalvetor.project.ui.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dalvetor.project.R;
import com.dalvetor.project.model.api.UserApi;
import com.dalvetor.project.model.event.UserEvent;
import com.dalvetor.project.model.interactors.AccountInteractor;
import com.dalvetor.project.model.manager.ModelFactory;
import com.dalvetor.project.model.manager.config.ServerUrlConfig;
import com.dalvetor.project.presenter.user.AccountLoginPresenter;
import com.dalvetor.project.presenter.user.impl.AccountLoginPrst;
import com.dalvetor.project.ui.BaseToolbarActivity;
import com.dalvetor.project.ui.WebViewActivity;
import com.dalvetor.project.view.mine.AccountLoginView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//短信验证码登录界面
public class LoginMsgUI extends BaseToolbarActivity implements AccountLoginView {

    /**
     * Shared by the RegisterUI and BindPhoneUI launches, so onActivityResult handles both the same
     * way.
     */
    public static final int REGISTER_REQUEST_CODE = 7;
    /**
     * Callers that use the static startActivityForResult methods receive RESULT_OK under this code
     * once login completes.
     */
    public static final int LOGIN_REQUEST_CODE = 6;
    TextView mAuthCodeBtn;
    EditText mCodeEdit;
    Button mLoginBtn;
    EditText mAccountEdit;
    private AccountLoginPresenter mPresenter;
    private IWXAPI mWXapi;
    TextView mWechatLoginBtn;


    EditText imgCodeEdit;
    ImageView imgCodeImg;

    CheckBox mProtocolCheckbox;
    String url = UserApi.API_GET_IMG_CODE_IMG;
    /**
     * Attached to both the account and code fields. Editing either one rechecks login from both
     * current values through checkParam.
     */
    private TextWatcher mWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            String account = mAccountEdit.getText().toString();
            // The result is read during onTextChanged, so the button state follows each keystroke.
            mLoginBtn.setEnabled(mPresenter.checkParam(account, mCodeEdit.getText().toString()));
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Attached only to the image-code field. The auth code button is rechecked from the account
     * and image code whenever that field changes.
     */
    private TextWatcher mImgCodeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            String account = mAccountEdit.getText().toString();
            mAuthCodeBtn.setEnabled(mPresenter.checkParamMsg(account, imgCodeEdit.getText().toString()));
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, LoginMsgUI.class);
        context.startActivity(intent);
    }

    public static void startActivityForResult(Activity activity) {
        Intent intent = new Intent(activity, LoginMsgUI.class);
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public static void startActivityForResult(Fragment fragment) {
        Intent intent = new Intent(fragment.getContext(), LoginMsgUI.class);
        fragment.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ui_account_login_msg;
    }

    @Override
    protected void initData() {
        // Handle used by the WeChat button to send the auth request.
        mWXapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // Registers so onEventMainThread receives WeChat auth results. onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // The constructor's return value is not kept. The next line dereferences mPresenter, so
        // setPresenter must already have been called.
        new AccountLoginPrst(ModelFactory.getModel(AccountInteractor.class), this);
        // A user who is already logged in leaves at once. onResume covers the same case with
        // RESULT_OK.
        if (mPresenter.isLogin()) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so a login completed while this screen was covered closes it
        // and reports RESULT_OK.
        if (mPresenter != null && mPresenter.isLogin()) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserEvent userEvent) {
        if (userEvent.getWhat() == UserEvent.EVENT_LOGIN_BY_WX) {
            if (userEvent.getObj() != null && userEvent.getObj() instanceof SendAuth.Resp) {
                SendAuth.Resp resp = (SendAuth.Resp) userEvent.getObj();
                // Only responses carrying the "wxloginMsg" state set in onClickView are handled.
                // Responses with any other state tag are ignored here.
                if (resp.state.equals("wxloginMsg")) {
                    int errCode = resp.errCode;
                    if (errCode == BaseResp.ErrCode.ERR_OK) {
                        // The dialog is dismissed by onLoginSuccess, onLoginFail or goWxBindPhone.
                        showLoadingDialog(R.string.logining_tip);
                        mPresenter.wechatLogin(resp.code);
                    } else if (errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
                        showToast("拒绝授权");
                    } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                        showToast("取消授权");
                    } else {
                        showToast("微信登录错误：" + resp.errStr);
                    }
                }
            }

        }
    }

    @Override
    protected void initView() {

        mAuthCodeBtn = findViewById(R.id.auth_code_btn);
        mCodeEdit = findViewById(R.id.code_edit);
        imgCodeEdit = findViewById(R.id.img_code_edit);
        imgCodeImg = findViewById(R.id.img_code_img);
        mAccountEdit = findViewById(R.id.account_edit);
        mLoginBtn = findViewById(R.id.login_btn);
        mWechatLoginBtn = findViewById(R.id.wechat_login_btn);
        // Enabled later only when mWatcher gets approval from checkParam.
        mLoginBtn.setEnabled(false);
        // Runs after imgCodeImg is bound just above.
        getImgSuccess(url);
        phoneIntent = getIntent().getStringExtra("phone");
        mProtocolCheckbox = findViewById(R.id.protocol_checkbox);
        // A missing or empty "phone" extra leaves the account field blank.
        if (phoneIntent != null && phoneIntent.length() > 0) {
            mAccountEdit.setText(phoneIntent);
        }


    }

    String phoneIntent;

    @SuppressLint("ClickableViewAccessibility")
    @SuppressWarnings("deprecation")
    @Override
    protected void addListener() {
        imgCodeImg.setOnClickListener((v) -> {
            onClickView(v);
        });
        // 点击获得验证码
        mAuthCodeBtn.setOnClickListener((v) -> {
            onClickView(v);
        });
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is blocked until the protocol checkbox is ticked, and the same gate guards
                // the WeChat button.
                if (!mProtocolCheckbox.isChecked()) {
                    showToast(R.string.please_read_dalvetor_tip);
                    return;
                }
                showLoadingDialog(R.string.logining_tip);
                String account = mAccountEdit.getText().toString();
                mPresenter.loginMsg(account, mCodeEdit.getText().toString());
            }
        });
        mAccountEdit.addTextChangedListener(mWatcher);
        imgCodeEdit.addTextChangedListener(mImgCodeWatcher);
        // The same watcher instance serves the account field, so both fields feed one check.
        mCodeEdit.addTextChangedListener(mWatcher);


        findViewById(R.id.register_btn).setOnClickListener((v) -> {
            onClickView(v);
        });
        // 打开帐号登录界面
        findViewById(R.id.login_pad).setOnClickListener((v) -> {
            onClickView(v);
        });
        findViewById(com.tvs.metoo.R.id.account_protocol).setOnClickListener((v) -> {
            onClickView(v);
        });
        findViewById(R.id.account_privacy_policy).setOnClickListener((v) -> {
            onClickView(v);
        });
        mWechatLoginBtn.setOnClickListener((v) -> {
            onClickView(v);
        });
    }

    private void onClickView(View v) {
        if (v.getId() == R.id.auth_code_btn) {
            // The dialog is closed by getAuthCodeSuccess or getAuthCodeFail.
            showLoadingDialog("正在获取验证码");
            mPresenter.getAuthCode(mAccountEdit.getText().toString(), imgCodeEdit.getText().toString());

        } else if (v.getId() == R.id.register_btn) {

            mPresenter.goRegister();
        } else if (v.getId() == R.id.login_pad) {
            Intent intent = new Intent(this, LoginUI.class);
            // Carries the typed phone over to the password login screen.
            intent.putExtra("phone", mAccountEdit.getText().toString());
            startActivity(intent);
        } else if (v.getId() == R.id.wechat_login_btn) {
            if (!mProtocolCheckbox.isChecked()) {
                showToast(R.string.please_read_dalvetor_tip);
                return;
            }
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // WeChat echoes this state back in SendAuth.Resp, and onEventMainThread compares
            // against it to pick out this screen's requests.
            req.state = "wxloginMsg";
            mWXapi.sendReq(req);
        } else if (v.getId() == R.id.img_code_img) {
            getImgSuccess(url);
        }else if (v.getId() == com.tvs.metoo.R.id.account_protocol) {
            // 打开用户协议
            WebViewActivity.startActivity(LoginMsgUI.this,ServerUrlConfig.USER_AGREEMENT_URL);

        }else if (v.getId() == R.id.account_privacy_policy) {
            // 打开隐私协议
            WebViewActivity.startActivity(LoginMsgUI.this,ServerUrlConfig.PRIVACY_POLICY_URL);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from RegisterUI and BindPhoneUI both arrive here. For example, a BindPhoneUI
        // result of RESULT_OK with a "phone" extra fills the account field, moves the cursor to
        // its end and clears the old code.
        if (requestCode == REGISTER_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            String account = data.getStringExtra("phone");
            mAccountEdit.setText(account);
            mAccountEdit.setSelection(mAccountEdit.getText().length());
            // Both setText calls fire mWatcher, so the login button is rechecked against the new
            // values.
            mCodeEdit.setText("");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData, so events stop reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLoginSuccess() {
        dismissLoadingDialog();
        // Tells a caller that used startActivityForResult that login succeeded.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onLoginFail(String error) {
        showToast(error);
        dismissLoadingDialog();
    }

    @Override
    public void goWxBindPhone(String wxResult) {
        dismissLoadingDialog();
        Intent intent = new Intent(this, BindPhoneUI.class);
        intent.putExtra("wxResult", wxResult);
        startActivityForResult(intent, REGISTER_REQUEST_CODE);
    }

    @Override
    public void getAuthCodeSuccess() {
        // Kept disabled after a code is sent. It is enabled again only by showGetCodeAgain or
        // getAuthCodeActive.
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
        // Only positive ticks change the label. At zero the text is left for showGetCodeAgain.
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
    public void goResetPwd() {
        Intent intent = new Intent(this, ResetPwdUI.class);
        startActivity(intent);
    }

    @Override
    public void goRegister() {
        Intent intent = new Intent(this, RegisterUI.class);
        startActivityForResult(intent, REGISTER_REQUEST_CODE);
    }

    @Override
    public void goLoginMsg() {
        Intent intent = new Intent(this, LoginMsgUI.class);
        startActivity(intent);
    }

    @Override
    public void setPresenter(AccountLoginPresenter presenter) {
        mPresenter = presenter;

    }


    @SuppressLint("CheckResult")
    public void getImgSuccess(String url) {
        Log.e("url", url);
        // A timestamp signature changes Glide's cache key on every call, so tapping the image
        // loads a new captcha from the same URL.
        String signature = String.valueOf(System.currentTimeMillis());

        Glide.with(this)
                .load(url)
                .signature(new StringSignature(
                        signature))
                .into(imgCodeImg);
    }
}
