/*
 * Activity that binds a phone number after WeChat login, using the "wxResult" extra it was started
 * with. initData builds a BindPhonePresenter from that extra, and the presenter reaches mPresenter
 * only through setPresenter. The user types a phone number, and reaching 11 characters hands it to
 * the presenter. The auth code button sends the phone with the typed image captcha. The submit
 * button sends the phone, the SMS code and the invite code. Presenter callbacks then drive the
 * button states, and on success the phone is returned to the caller with RESULT_OK.
 */
package com.dalvetor.project.ui.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.dalvetor.project.R;
import com.dalvetor.project.model.api.UserApi;
import com.dalvetor.project.presenter.user.BindPhonePresenter;
import com.dalvetor.project.ui.BaseToolbarActivity;
import com.dalvetor.project.widget.SimpleTextWatcher;

/**
 * 微信登录成功后，绑定手机号码
 */

public class BindPhoneUI extends BaseToolbarActivity implements BindPhoneContract.View {
    EditText imgCodeEdit;
    ImageView imgCodeImg;
    EditText mAccountEdit;
    TextView mAuthCodeBtn;
    EditText mCodeEdit;
    EditText mInviteCodeEdit;
    BindPhoneContract.Presenter mPresenter;
    Button mRegisterBtn;

    /**
     * Fixed captcha endpoint. Reloading it shows a new image only because getImgSuccess adds a
     * fresh signature on each load.
     */
    String url = UserApi.API_GET_IMG_CODE_IMG;

    @Override
    protected int getLayoutId() {
        return R.layout.ui_login_bind_wx;
    }

    @Override
    protected void initView() {
        imgCodeEdit = findViewById(R.id.img_code_edit);
        imgCodeImg = findViewById(R.id.img_code_img);
        mAccountEdit = findViewById(R.id.account_edit);
        mAuthCodeBtn = findViewById(R.id.auth_code_btn);
        mCodeEdit = findViewById(R.id.code_edit);
        mRegisterBtn = findViewById(R.id.register_btn);
        mInviteCodeEdit = findViewById(R.id.invite_code_edit);
        mRegisterBtn.setOnClickListener((v) -> {
            onClickView(v);
        });
        mAuthCodeBtn.setOnClickListener((v) -> {
            onClickView(v);
        });
        imgCodeImg.setOnClickListener((v) -> {
            onClickView(v);
        });
        // Stays disabled until the code watcher in addListener sees at least 6 characters.
        mRegisterBtn.setEnabled(false);

    }

    @Override
    protected void addListener() {
        mCodeEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Only the SMS code length is checked. For example, 5 characters keep binding
                // disabled, while 6 or more enable it whatever the phone field holds.
                mRegisterBtn.setEnabled(s.length() >= 6);
            }
        });
        mAccountEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Exactly 11 characters go to the presenter. Any other length, such as 10 or 12,
                // disables the auth code button, which is turned back on only by callbacks such as
                // activeAuthCodeBtn, getAuthCodeFail or showGetCodeAgain.
                if (s.length() == 11) {
                    // 手机号码输完后交给presenter处理
                    mPresenter.changePhone(s.toString());
                } else {
                    mAuthCodeBtn.setEnabled(false);
                }
            }
        });
    }

    /**
     * Shared click handler for the auth code button, the submit button and the captcha image. The
     * phone text is read on every click but is used only by the first two.
     */
    private void onClickView(View v) {
        String phone = mAccountEdit.getText().toString();
        if (v.getId() == R.id.auth_code_btn) {
            mPresenter.getAuthCode(phone, imgCodeEdit.getText().toString());
            // Disabled at once so the request is not repeated while it is pending. getAuthCodeFail
            // and showGetCodeAgain enable it again.
            mAuthCodeBtn.setEnabled(false);
        } else if (v.getId() == R.id.register_btn) {
            // The dialog stays up until bindSuccess or bindFail dismisses it.
            showLoadingDialog("");
            String code = mCodeEdit.getText().toString();
            String inviteCodeInput = mInviteCodeEdit.getText().toString();
            mPresenter.bindPhone(phone, code, inviteCodeInput);
        } else if (v.getId() == R.id.img_code_img) {
            getImgSuccess(url);
        }
    }

    @Override
    protected void initData() {
        // Relies on initView having already bound imgCodeImg. It runs even when the activity is
        // about to finish for lack of wxResult.
        getImgSuccess(url);


        String wxResult = getIntent().getStringExtra("wxResult");
        // With no wxResult there is nothing to bind, so the screen closes without a presenter, and
        // mPresenter stays null.
        if (TextUtils.isEmpty(wxResult)) {
            finish();
        } else {
            new BindPhonePresenter(this, wxResult);
        }
    }

    @Override
    public void getAuthCodeSuccess(String s) {
        showToast(s);
        // Clears any earlier code so the newly sent SMS code is typed into an empty field.
        mCodeEdit.setText("");
        mCodeEdit.requestFocus();
    }


    @Override
    public void showInviteCodeInput(boolean inviteCodeRequire) {
        mInviteCodeEdit.setVisibility(inviteCodeRequire ? View.VISIBLE : View.GONE);
    }

    @Override
    public void activeAuthCodeBtn() {
        mAuthCodeBtn.setEnabled(true);
    }

    @Override
    public void getAuthCodeFail(String error) {
        showToast(error);
        mAuthCodeBtn.setEnabled(true);
    }

    @Override
    public void bindSuccess() {
        dismissLoadingDialog();
        String phone = mAccountEdit.getText().toString();
        Intent intent = new Intent();
        // LoginMsgUI reads this "phone" extra when the result arrives under its
        // REGISTER_REQUEST_CODE.
        intent.putExtra("phone", phone);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void bindFail(String error) {
        dismissLoadingDialog();
        showToast(error);
    }

    @Override
    public void updateCountdown(int countdown) {
        // Only positive ticks change the label. At zero the text is left for showGetCodeAgain to
        // reset.
        if (countdown > 0) {
            mAuthCodeBtn.setText(getString(R.string.register_get_auth_code_countdown, countdown));
        }
    }

    @Override
    public void showGetCodeAgain() {
        mAuthCodeBtn.setText(R.string.register_get_auth_code_again);
        mAuthCodeBtn.setEnabled(true);
    }

    @Override
    public void setPresenter(BindPhoneContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the path where initData finished early and no presenter was ever
        // set.
        if (mPresenter != null) {
            mPresenter.release();
        }
    }

    @SuppressLint("CheckResult")
    public void getImgSuccess(String url) {
        Log.e("url", url);
        // A new timestamp gives Glide a different cache key on every call, so the same URL fetches
        // a fresh captcha instead of the cached one.
        String signature = String.valueOf(System.currentTimeMillis());

        Glide.with(this)
                .load(url)
                .signature(new StringSignature(
                        signature))
                .into(imgCodeImg);
    }
}
