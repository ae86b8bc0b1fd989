/*
 * Runs the password and WeChat login screen and hands the work to an AccountLoginPresenter, which
 * this class reaches only through the mPresenter set in setPresenter. initData builds the
 * presenter and registers with EventBus, so a WeChat authorization result posted as a UserEvent
 * comes back to onEventMainThread. Both login paths require the protocol checkbox. A successful
 * login sets RESULT_OK and finishes. Registration and WeChat phone binding return under
 * REGISTER_REQUEST_CODE to prefill the account field. The static starters open LoginMsgUI under
 * LOGIN_REQUEST_CODE.
 */
package com.dalvetor.project.ui.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dalvetor.project.R;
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

public class LoginUI extends BaseToolbarActivity implements AccountLoginView {
    /**
     * Request code used by the static starters below; this class's own onActivityResult does not
     * handle it.
     */
    public static final int LOGIN_REQUEST_CODE = 0x06;
    /**
     * Shared by goRegister and goWxBindPhone; onActivityResult handles only this code and reads a
     * "phone" extra from the returned data.
     */
    public static final int REGISTER_REQUEST_CODE = 0x07;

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

    EditText mAccountEdit;
    EditText mPwdEdit;
    Button mLoginBtn;
    /**
     * Reads both fields on every change and lets the presenter's checkParam decide whether the
     * login button is enabled. It dereferences mAccountEdit, mPwdEdit and mPresenter, so it must
     * only be attached once those are set, as addListener does after initView.
     */
    private TextWatcher mWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            String account = mAccountEdit.getText().toString();
            String pwd = mPwdEdit.getText().toString();
            mLoginBtn.setEnabled(mPresenter.checkParam(account, pwd));
        }


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    TextView mWechatLoginBtn;
    CheckBox mProtocolCheckbox;


    private AccountLoginPresenter mPresenter;
    /**
     * 微信登录的API
     */
    private IWXAPI mWXapi;

    @Override
    protected int getLayoutId() {
        return R.layout.ui_account_login;
    }

    @Override
    protected void initData() {
        mWXapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");

        // Pairs with the unregister in onDestroy; without it the WeChat result event never reaches
        // onEventMainThread.
        EventBus.getDefault().register(this);
        AccountInteractor interactor = ModelFactory.getModel(AccountInteractor.class);
        // The constructed object is not kept here: mPresenter is only assigned in setPresenter, so
        // the isLogin call below relies on this constructor having passed itself to setPresenter.
        new AccountLoginPrst(interactor, this);
        // An already logged-in user leaves at once, without a result being set here, whereas
        // onResume sets RESULT_OK in the same case.
        if (mPresenter.isLogin()) {
            finish();
        }
        // A non-empty "phone" extra prefills the account field; a missing or empty one leaves the
        // field blank.
        phoneIntent = getIntent().getStringExtra("phone");
        if (phoneIntent != null && phoneIntent.length() > 0) {
            mAccountEdit.setText(phoneIntent);
        }

    }

    private String phoneIntent;

    @Override
    protected void onResume() {
        super.onResume();
        // Catches a login that completed while this screen was paused and reports RESULT_OK to the
        // caller; the null check covers a presenter not yet assigned.
        if (mPresenter != null && mPresenter.isLogin()) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserEvent event) {
        // Only WeChat login events carrying a SendAuth.Resp are handled, and the state must equal
        // the "wxlogin" set on the request in onClickView, so responses with any other state are
        // ignored.
        if (event.getWhat() == UserEvent.EVENT_LOGIN_BY_WX) {
            if (event.getObj() != null && event.getObj() instanceof SendAuth.Resp) {
                SendAuth.Resp resp = (SendAuth.Resp) event.getObj();
                if (resp.state.equals("wxlogin")) {
                    // Only ERR_OK carries a usable code, which is passed to wechatLogin while the
                    // loading dialog shows; onLoginSuccess, onLoginFail and goWxBindPhone each
                    // dismiss that dialog.
                    if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                        showLoadingDialog(R.string.logining_tip);
                        mPresenter.wechatLogin(resp.code);
                    } else if (resp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
                        showToast("拒绝授权");
                    } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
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
        mAccountEdit = findViewById(R.id.account_edit);
        mPwdEdit = findViewById(R.id.pwd_edit);
        mLoginBtn = findViewById(R.id.login_btn);
        mWechatLoginBtn = findViewById(R.id.wechat_login_btn);
        // Starts disabled; only mWatcher enables it, once checkParam accepts the typed values.
        mLoginBtn.setEnabled(false);
        mProtocolCheckbox = findViewById(R.id.protocol_checkbox);

    }

    @Override
    protected void addListener() {

        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The protocol must be accepted before either login path; the WeChat branch in
                // onClickView repeats this same check.
                if (!mProtocolCheckbox.isChecked()) {
                    showToast(R.string.please_read_dalvetor_tip);
                    return;
                }
                // The dialog stays up until onLoginSuccess or onLoginFail dismisses it.
                showLoadingDialog(R.string.logining_tip);
                String account = mAccountEdit.getText().toString();
                String pwd = mPwdEdit.getText().toString();
                mPresenter.login(account, pwd);
            }
        });

        mAccountEdit.addTextChangedListener(mWatcher);
        mPwdEdit.addTextChangedListener(mWatcher);
        findViewById(R.id.forget_pwd_btn).setOnClickListener(view -> onClickView(view));
        findViewById(R.id.login_send_msg).setOnClickListener(view -> onClickView(view));
        findViewById(R.id.register_btn).setOnClickListener(view -> onClickView(view));
        findViewById(com.tvs.metoo.R.id.account_protocol).setOnClickListener(view -> onClickView(view));
        findViewById(R.id.account_privacy_policy).setOnClickListener(view -> onClickView(view));
        mWechatLoginBtn.setOnClickListener(view -> onClickView(view));
    }

    private void onClickView(View view) {
        // Routes every secondary control by view id. Navigation buttons go through the presenter,
        // while goResetPwd, goRegister and goLoginMsg are this class's methods that start or leave
        // screens.
        switch (view.getId()) {
            case R.id.forget_pwd_btn:
                mPresenter.goResetPassword();
                break;
            case R.id.register_btn:
                mPresenter.goRegister();
                break;
            case R.id.login_send_msg:
                mPresenter.goLoginMsg();
                break;
            case R.id.wechat_login_btn:
                if (!mProtocolCheckbox.isChecked()) {
                    showToast(R.string.please_read_dalvetor_tip);
                    return;
                }
                // Scope snsapi_userinfo requests the user's WeChat profile. The "wxlogin" state is
                // what onEventMainThread compares before using the response.
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wxlogin";
                mWXapi.sendReq(req);
                break;
            case com.tvs.metoo.R.id.account_protocol:
                // Agreement and privacy links open their server URLs in WebViewActivity.
                WebViewActivity.startActivity(this, ServerUrlConfig.USER_AGREEMENT_URL);
                break;
            case R.id.account_privacy_policy:
                WebViewActivity.startActivity(this, ServerUrlConfig.PRIVACY_POLICY_URL);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Registration or WeChat binding returned a phone: it fills the account field, the cursor
        // moves to its end, and the password is cleared. A non-OK result or null data changes
        // nothing.
        if (requestCode == REGISTER_REQUEST_CODE) {
            if (resultCode == RESULT_OK && data != null) {
                String phone = data.getStringExtra("phone");
                mAccountEdit.setText(phone);
                mAccountEdit.setSelection(mAccountEdit.getText().length());
                mPwdEdit.setText("");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setPresenter(AccountLoginPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onLoginSuccess() {
        dismissLoadingDialog();
        // RESULT_OK tells a caller that started this screen for a result that login finished.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onLoginFail(String msg) {
        showToast(msg);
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
    public void goResetPwd() {
        startActivity(new Intent(this, ResetPwdUI.class));
    }

    @Override
    public void goRegister() {
        startActivityForResult(new Intent(this, RegisterUI.class), REGISTER_REQUEST_CODE);
    }

    @Override
    public void goLoginMsg() {
        finish();
    }

    /**
     * This screen has no auth-code controls, so it leaves the auth-code callbacks of
     * AccountLoginView empty.
     */
    @Override
    public void updateCountdown(int countdown) {
    }

    @Override
    public void getAuthCodeActive(boolean active) {
    }

    @Override
    public void getAuthCodeSuccess() {
    }

    @Override
    public void getAuthCodeFail(String msg) {
    }

    @Override
    public void showGetCodeAgain() {
    }


}
