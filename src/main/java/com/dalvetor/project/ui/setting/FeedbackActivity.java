/*
 * Collects written feedback and offers two phone links, all handled by one onClick that dispatches
 * on the view id. Sending trims the text, rejects an empty result with a tip, closes the keyboard,
 * shows a loading dialog and posts the text through addUserFeedback. Both callback paths dismiss
 * the loading dialog; only success clears the field, so text from a failed send stays for a retry.
 * The two phone links open the dialer with a fixed number already filled in.
 */
package com.dalvetor.project.ui.setting;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.dalvetor.project.R;
import com.dalvetor.project.model.api.ApiFactory;
import com.dalvetor.project.model.api.HttpCallback;
import com.dalvetor.project.model.api.UserApi;
import com.dalvetor.project.model.utils.common.KeyBoardUtil;
import com.dalvetor.project.ui.BaseToolbarActivity;

public class FeedbackActivity extends BaseToolbarActivity implements View.OnClickListener{

    private Button mBtn;                    //发布按钮
    private TextInputEditText mEditText;  //输入内容
    private TextView text_call_phone;
    private TextView text_call_phone_new;


    @Override
    protected void initView() {
        mBtn = findViewById(R.id.feedback_activity_publish_btn);
        mEditText = findViewById(R.id.feedback_activity_edittext_content);
        text_call_phone = findViewById(R.id.text_call_phone);
        text_call_phone_new = findViewById(R.id.text_call_phone_new);
        // Gives initial focus to the button so the text field does not start focused.
        mBtn.requestFocus();
    }
    @Override
    protected void initData() {

    }

    @Override
    protected void addListener() {
        text_call_phone.setOnClickListener(this);
        text_call_phone_new.setOnClickListener(this);
        mBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A switch on R.id values compiles only where those ids are constants, as in an app
        // module.
        switch (view.getId()){
            case R.id.feedback_activity_publish_btn:
                String content = mEditText.getText().toString().trim();

                // Whitespace-only input such as "   " trims to "" and is rejected here; the second
                // trim has no further effect.
                if(TextUtils.isEmpty(content)){
                    showToast(R.string.input_no_empty_tip);
                    return;
                }else{
                    content = content.trim();
                }

                // The keyboard is closed before the loading dialog appears over the screen.
                KeyBoardUtil.closeKeybord(mEditText,this);

                showLoadingDialog(R.string.common_sending);

                // A raw callback is used because the response data is ignored.
                ApiFactory.getApi(UserApi.class).addUserFeedback(content, new HttpCallback() {
                    @Override
                    public void onSuccess(int code, Object data, Object... extras) {
                        dismissLoadingDialog();
                        mEditText.setText("");
                        showToast(R.string.feedback_upload_success);
                    }

                    @Override
                    public void onError(int code, String msg, Object... extras) {
                        dismissLoadingDialog();
                        showToast(msg);
                    }
                });
                break;
            case R.id.text_call_phone:
                // ACTION_DIAL only opens the dialer with the number filled in, so the user must
                // press call and no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + "02000000001");
                intent.setData(data);
                startActivity(intent);
                break;
            case R.id.text_call_phone_new:
                // Same dialer flow as the first link, with the second fixed number.
                Intent intentNew = new Intent(Intent.ACTION_DIAL);
                Uri dataNew = Uri.parse("tel:" + "02000000002");
                intentNew.setData(dataNew);
                startActivity(intentNew);
                break;
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.ui_feedback;
    }
}
