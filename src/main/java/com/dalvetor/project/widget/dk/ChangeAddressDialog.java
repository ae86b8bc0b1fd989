/*
 * Builds its layout in code in onCreate: a title, three single-line fields and a confirm button.
 * On confirm the input is trimmed, province and city are required, all three values go to the
 * listener, and the dialog closes. The listener is read at click time, so it may be set at any
 * point before confirm. The fields exist only after onCreate has run, that is once the dialog has
 * been shown.
 */
package com.dalvetor.project.widget.dk;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Asks for the province, city and district of a tip-off and hands them to the listener.
 */
public class ChangeAddressDialog extends Dialog {

    public interface OnAddressCListener {
        void onClick(String province, String city, String area);
    }

    private OnAddressCListener mListener;
    private EditText mProvince;
    private EditText mCity;
    private EditText mArea;

    public ChangeAddressDialog(Context context) {
        super(context);
    }

    public void setAddresskListener(OnAddressCListener listener) {
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        // 16 dp in pixels for the padding around the whole form.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(context);
        title.setText("选择地区");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setGravity(Gravity.CENTER);
        root.addView(title);

        mProvince = addField(root, "省份");
        mCity = addField(root, "城市");
        mArea = addField(root, "区县");

        Button ok = new Button(context);
        ok.setText("确定");
        ok.setOnClickListener(v -> {
            String province = mProvince.getText().toString().trim();
            String city = mCity.getText().toString().trim();
            String area = mArea.getText().toString().trim();
            // Input of only spaces counts as empty after trimming; the district may stay empty. On
            // failure the dialog stays open with a toast.
            if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city)) {
                Toast.makeText(getContext(), "请填写省份和城市", Toast.LENGTH_SHORT).show();
                return;
            }
            if (mListener != null) {
                mListener.onClick(province, city, area);
            }
            // Closes the dialog even when no listener is set.
            dismiss();
        });
        root.addView(ok);
        setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Adds a full-width field showing the hint and returns it, so onCreate can keep a reference to
     * read later.
     */
    private EditText addField(LinearLayout root, String hint) {
        EditText field = new EditText(getContext());
        field.setHint(hint);
        field.setSingleLine(true);
        root.addView(field, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return field;
    }
}
