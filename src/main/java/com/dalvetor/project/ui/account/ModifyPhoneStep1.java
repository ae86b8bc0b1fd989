/*
 * Serves as the first step of the phone change. It shows the current number, lets the user request
 * an auth code after typing an image captcha, and submits that code for checking. It uses the
 * presenter received through setPresenter and attaches itself with activeCheckView in initDatas.
 * Results come back through the CheckView callbacks. On authCodeSuccess it builds ModifyPhoneStep2
 * with the same presenter and swaps it into the container.
 */
package com.dalvetor.project.ui.account;

import android.text.Editable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.dalvetor.project.R;
import com.dalvetor.project.activity.BaseFragment;
import com.dalvetor.project.model.api.UserApi;
import com.dalvetor.project.widget.SimpleTextWatcher;

public class ModifyPhoneStep1 extends BaseFragment implements ModifyPhoneContract.CheckView {

    ModifyPhoneContract.Presenter mPresenter;
    TextView mPhoneText;
    TextView mAuthCodeBtn;
    EditText mCodeEdit;
    Button mRegisterBtn;
    EditText imgCodeEdit;/** 图形验证码 **/
    ImageView imgCodeImg;/** 图形验证码 **/
    /**
     * Captcha image address; getImgSuccess loads it once in initListeners and again on each tap of
     * the image.
     */
    String url = UserApi.API_GET_IMG_CODE_IMG;

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.frag_modify_phone_step1, container, false);
    }

    @Override
    public void onLoadOriginalPhone(String phoneNumber) {
        mPhoneText.setText(phoneNumber);
        // The code button becomes usable only once the current number has been loaded.
        mAuthCodeBtn.setEnabled(true);
    }

    @Override
    protected void initViews(View rootView) {
        imgCodeEdit = rootView.findViewById(R.id.img_code_edit);
        imgCodeImg = rootView.findViewById(R.id.img_code_img);
        mPhoneText = rootView.findViewById(R.id.phone_text);
        mAuthCodeBtn = rootView.findViewById(R.id.auth_code_btn);
        mCodeEdit = rootView.findViewById(R.id.code_edit);
        mRegisterBtn = rootView.findViewById(R.id.register_btn);

        mRegisterBtn.setEnabled(false);
    }

    @Override
    protected void initListeners() {
        mCodeEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Submission unlocks at 6 or more characters, so 5 keeps it disabled; no upper
                // bound is checked.
                mRegisterBtn.setEnabled(editable.length() >= 6);
            }
        });
        mRegisterBtn.setOnClickListener(v -> onClickView(v));
        mAuthCodeBtn.setOnClickListener(v -> onClickView(v));
        imgCodeImg.setOnClickListener(v -> onClickView(v));
        getImgSuccess(url);
    }

    private void onClickView(View view) {
        String phoneNumber = mPhoneText.getText().toString();
        String authCode = mCodeEdit.getText().toString();
        if (view.getId() == R.id.auth_code_btn) {
            mPresenter.getOriginalAuthCode(phoneNumber, imgCodeEdit.getText().toString());//变更手机
            // Disabled at once so the request cannot be repeated; getAuthCodeFail or
            // showGetCodeAgain turns it back on.
            mAuthCodeBtn.setEnabled(false);
        } else if (view.getId() == R.id.register_btn) {
            // The wait dialog is closed by authCodeSuccess or authCodeFail.
            showWaitDialog("");
            mPresenter.checkOriginalPhone(phoneNumber, authCode);
        } else if (view.getId() == R.id.img_code_img) {
            getImgSuccess(url);
        }
    }

    @Override
    protected void initDatas() {
        if (mPresenter != null) {
            mPresenter.activeCheckView(this);
        }
    }

    @Override
    public void getAuthCodeSuccess() {
        showToast(getString(R.string.get_auth_code_success));
        mCodeEdit.setText("");
        mCodeEdit.requestFocus();
    }

    @Override
    public void getAuthCodeFail(String msg) {
        showToast(msg);
        mAuthCodeBtn.setEnabled(true);
    }

    @Override
    public void authCodeSuccess() {
        dismissWaitDialog();

        ModifyPhoneStep2 fragment = new ModifyPhoneStep2();
        // Both steps share one presenter; ModifyPhoneStep2.setPresenter also detaches this view
        // through releaseCheckView.
        fragment.setPresenter(mPresenter);

        // commitAllowingStateLoss lets the swap go through even after the activity state was
        // saved, in which case the change may not survive a restore.
        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out)
                .replace(com.tvs.metoo.R.id.frag_container, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void authCodeFail(String msg) {
        dismissWaitDialog();
        showToast(msg);
    }

    @Override
    public void updateCountdown(int countdown) {
        // A countdown of zero or below leaves the label untouched; showGetCodeAgain resets it
        // instead.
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
    public void setPresenter(ModifyPhoneContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPresenter != null) {
            // Detaches only the check view, unlike step 2, which calls release().
            mPresenter.releaseCheckView();
        }
    }

    public void getImgSuccess(String url) {
        Log.e("url", url);
        // A fresh timestamp signature makes Glide treat every load as a new image, so each tap
        // fetches a new captcha rather than the cached one.
        String signature = String.valueOf(System.currentTimeMillis());
        Glide.with(getContext()).load(url).signature(new StringSignature(signature)).into(imgCodeImg);
    }

}
