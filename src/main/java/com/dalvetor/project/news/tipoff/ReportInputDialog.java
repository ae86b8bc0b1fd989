/*
 * Bottom dialog fragment with a single text box for a tip-off report, send and cancel buttons, and
 * a loading view. Callers configure it through setInputParams and receive the outcome through
 * onInputListener. Send passes the text, any upload path from onSelectImage and the payload;
 * cancel dismisses first and then notifies. setInputParams records when the hint or payload
 * changes, and the next onViewStateRestored then clears the text box. Animation, gravity and
 * keyboard mode are set in onCreateView, and the width is set to screen width on every resume.
 */
package com.dalvetor.project.news.tipoff;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.BaseDialogFragment;

import com.dalvetor.project.R;
import com.dalvetor.project.model.utils.common.DeviceUtil;
import com.dalvetor.project.model.utils.common.LogUtil;
import com.dalvetor.project.presenter.BasePresenter;
import com.dalvetor.project.view.article.CommentInputView;

public class ReportInputDialog extends BaseDialogFragment implements View.OnClickListener, CommentInputView {

    private TextView mBtnCancel;
    private View mContentView;
    private EditText mEditText;
    private TextView mBtnPublish;

    /**
     * Optional; both buttons check it for null, so without one, send does nothing and cancel only
     * dismisses.
     */
    private onInputListener mInputListener;
    private boolean mImageEnable;
    private View mLoadingView;

    private boolean mIsInitWidth;
    /**
     * Opaque value handed back with the input; setInputParams compares it by reference.
     */
    private Object mPayload;
    private String mUploadPath;
    /**
     * Set when setInputParams sees a new hint or payload, and consumed by onViewStateRestored.
     */
    private boolean resetEdit = false;
    private String mInputHint;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        //加载页面布局
        mContentView = inflater.inflate(R.layout.view_report_input_dialog, container);
        //设置页面参数
        setDialogParams();
        return mContentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onInitViews(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setStyle must run before the dialog is created, which is why it is called in onCreate.
        super.onCreate(savedInstanceState);
        //设置主题
        setStyle(BaseDialogFragment.STYLE_NORMAL, R.style.style_action_sheet_dialog);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume and reads the screen width again each time.
        Window dialogWindow = getDialog().getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = DeviceUtil.getScreenWidth(getContext());
        dialogWindow.setAttributes(params);
    }

    public void onInitViews(View v) {
        mLoadingView = v.findViewById(com.tvs.metoo.R.id.LoadingView);
        mBtnPublish = v.findViewById(com.tvs.metoo.R.id.action_send);
        mBtnCancel = v.findViewById(com.tvs.metoo.R.id.action_cancel);
        mEditText = v.findViewById(com.tvs.metoo.R.id.content_edit);
        registerListener();
        iniView();

    }

    public void setInputListener(onInputListener inputListener) {
        mInputListener = inputListener;
    }

    protected void registerListener() {
        mBtnPublish.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        mEditText.setOnClickListener(this);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // A tap on the text box itself matches neither branch and does nothing here.
        int id = v.getId();
        if (id == com.tvs.metoo.R.id.action_cancel) {
            dismiss();
            if (mInputListener != null) {
                mInputListener.onInputCancel();
            }
        } else if (id == com.tvs.metoo.R.id.action_send) {
            // Fewer than 3 characters, for example "ab" with length 2, shows a toast and keeps the
            // dialog open; whitespace counts toward the length.
            if (mEditText.getText().toString().length() < 3) {
                Toast.makeText(getContext(), R.string.comment_content_no_empty_tip, Toast.LENGTH_LONG).show();
                return;
            }
            // Send does not dismiss the dialog here.
            if (mInputListener != null) {
                mInputListener.onInputComplete(mEditText.getText().toString(), mUploadPath, mPayload);
            }
        }
    }

    private void setDialogParams() {
        Window dialogWindow = getDialog().getWindow();
        dialogWindow.setWindowAnimations(R.style.style_dialog_aniamtion);
        dialogWindow.setGravity(Gravity.BOTTOM);
        // Asks for the soft keyboard to be shown when the window appears.
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // Touching outside does not close the dialog, so a stray tap does not lose typed text.
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void onSelectImage(String uploadPath) {
        mUploadPath = uploadPath;
    }

    @Override
    public void showLoading() {
        mLoadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hintLoading() {
        mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Clears the text only when setInputParams has changed the hint or payload since the last
        // reset, and only once the text box exists. The flag is then cleared, so later restores
        // keep what the user typed.
        if (mEditText != null && resetEdit) {
            mEditText.setText("");
            resetEdit = false;
        }
    }

    void iniView() {
        // A null or empty stored hint falls back to the default report hint string.
        if (TextUtils.isEmpty(mInputHint)) {
            mEditText.setHint(R.string.tip_off_report_input_hint);
        } else {
            mEditText.setHint(mInputHint);
        }

        hintLoading();
    }

    @Override
    public void resetView() {
        // Sets the payload to the boxed integer 1 and forgets any selected upload path; the text
        // and hint stay as they are.
        mPayload = 1;
        mUploadPath = null;
        hintLoading();
    }

    @Override
    public void setInputParams(String inputHint, boolean supportImage) {
        // Delegates with a null payload.
        setInputParams(inputHint, supportImage, null);
    }

    @Override
    public void setPresenter(BasePresenter presenter) {

    }

    public void setInputParams(String inputHint, boolean supportImage, Object payload) {
        LogUtil.d("app", "setInputParams() called with: inputHint = [" + inputHint + "], imageEnable = [" + supportImage + "], payload = [" + payload + "]");
        // A null hint becomes "". On a first call with a null hint, "" still differs from the
        // initial null mInputHint, so the text is flagged for reset.
        if (inputHint == null) {
            inputHint = "";
        }
        mImageEnable = supportImage;
        // Payloads are compared by identity: two calls with the same hint and the same object
        // return early and keep the typed text, while an equal but distinct payload counts as a
        // change. mImageEnable is updated even when the call returns early.
        if (inputHint.equals(mInputHint) && mPayload == payload) {
            return;
        }
        mInputHint = inputHint;
        resetEdit = true;
        mPayload = payload;
    }
}
