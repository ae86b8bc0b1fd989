/*
 * Serves as the second step of the phone change. The user types the new number, requests an auth
 * code for it with an image captcha, and submits number and code through modifyPhone. It receives
 * the shared presenter through setPresenter, which detaches step 1's view, and attaches itself
 * with activeModifyView in initDatas. A successful change finishes the hosting activity.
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

public class ModifyPhoneStep2 extends BaseFragment implements ModifyPhoneContract.ModifyView {

    /**
     * Public no-argument constructor, which the fragment framework needs to recreate this
     * fragment.
     */
    public ModifyPhoneStep2() {
    }

    ModifyPhoneContract.Presenter mPresenter;
    TextView mAuthCodeBtn;
    EditText mCodeEdit;
    EditText mAccountEdit;
    Button mRegisterBtn;

    EditText imgCodeEdit;/** 图形验证码 **/
    ImageView imgCodeImg;/** 图形验证码 **/
    String url = UserApi.API_GET_IMG_CODE_IMG;

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.frag_modify_phone_step2, container, false);
    }

    @Override
    protected void initViews(View rootView) {
        imgCodeEdit = rootView.findViewById(R.id.img_code_edit);
        imgCodeImg = rootView.findViewById(R.id.img_code_img);
        mAuthCodeBtn = rootView.findViewById(R.id.auth_code_btn);
        mCodeEdit = rootView.findViewById(R.id.code_edit);
        mRegisterBtn = rootView.findViewById(R.id.register_btn);
        mAccountEdit = rootView.findViewById(R.id.account_edit);

        mRegisterBtn.setEnabled(false);
    }

    @Override
    protected void initListeners() {
        mCodeEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Only the code is judged here; the account argument is always an empty string.
                mRegisterBtn.setEnabled(mPresenter.checkParams("", s.toString()));
            }
        });

        mAccountEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // At exactly 11 characters the number goes to changePhone; any other length
                // disables the code button, e.g. deleting one digit from 11 to 10 disables it.
                // Nothing here enables the button.
                if (editable.length() == 11) {
                    mPresenter.changePhone(editable.toString());
                } else {
                    mAuthCodeBtn.setEnabled(false);
                }
            }
        });

        mRegisterBtn.setOnClickListener(v -> onClickView(v));
        mAuthCodeBtn.setOnClickListener(v -> onClickView(v));
        imgCodeImg.setOnClickListener(v -> onClickView(v));
        getImgSuccess(url);

    }

    private void onClickView(View view) {
        // Read before branching, so both submit and code request use the number as currently
        // typed.
        String phone = mAccountEdit.getText().toString();
        if (view.getId() == R.id.register_btn) {
            String authCode = mCodeEdit.getText().toString();
            showWaitDialog("");
            mPresenter.modifyPhone(phone, authCode);
        } else if (view.getId() == R.id.auth_code_btn) {
            mPresenter.getNewAuthCode(phone, imgCodeEdit.getText().toString());
            // Stays disabled until getAuthCodeFail or showGetCodeAgain re-enables it.
            mAuthCodeBtn.setEnabled(false);
        } else if (view.getId() == R.id.img_code_img) {
            getImgSuccess(url);
        }
    }

    @Override
    protected void initDatas() {
        if (mPresenter != null) {
            mPresenter.activeModifyView(this);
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
    public void updateCountdown(int countdown) {
        if (countdown > 0) {
            mAuthCodeBtn.setText(getString(R.string.register_get_auth_code_countdown, countdown));
        }
    }

    @Override
    public void getAuthCodeActive(boolean active) {
        mAuthCodeBtn.setEnabled(active);
        mCodeEdit.setText("");
    }

    @Override
    public void showGetCodeAgain() {
        mAuthCodeBtn.setText(R.string.register_get_auth_code_again);
        mAuthCodeBtn.setEnabled(true);
    }

    @Override
    public void onModifySuccess() {
        showToast(getString(R.string.modify_success));
        dismissWaitDialog();
        // Closes the whole hosting activity, not just this step.
        getActivity().finish();
    }

    @Override
    public void onModifyFail(int code, String msg) {
        showToast(msg);
        dismissWaitDialog();
    }

    @Override
    public void setPresenter(ModifyPhoneContract.Presenter presenter) {
        mPresenter = presenter;
        // Taking the presenter detaches step 1's view, so CheckView callbacks no longer reach it.
        mPresenter.releaseCheckView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the presenter entirely, unlike step 1. There is no null check, so setPresenter
        // must have run before this view was created.
        mPresenter.release();
    }

    public void getImgSuccess(String url) {
        Log.e("url", url);
        // The timestamp signature bypasses Glide's cache, so each call shows a newly fetched
        // captcha.
        String signature = String.valueOf(System.currentTimeMillis());
        Glide.with(getContext()).load(url).signature(new StringSignature(signature)).into(imgCodeImg);
    }
}
