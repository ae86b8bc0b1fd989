/*
 * Builds a centred vertical placeholder with an optional icon, an optional large headline and a
 * small tip. The icon and headline start hidden and the tip starts with a default text, so a
 * freshly built view shows only the tip. Callers switch each part on or off through the setters,
 * where a null text or a zero resource id hides that part.
 */
package com.dalvetor.project.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The "nothing here" placeholder of lists: an icon, a big headline and a small tip, centred.
 */
public class V2EmptyView extends LinearLayout {

    private final ImageView mIcon;
    private final TextView mBigTip;
    private final TextView mTip;

    public V2EmptyView(Context context) {
        this(context, null);
    }

    public V2EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        float density = getResources().getDisplayMetrics().density;
        // Truncates density times 16, e.g. 44 px at density 2.75.
        int pad = (int) (16 * density);
        setPadding(pad, pad, pad, pad);

        mIcon = new ImageView(context);
        mIcon.setVisibility(GONE);
        addView(mIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mBigTip = new TextView(context);
        mBigTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mBigTip.setTextColor(0xFF333333);
        mBigTip.setGravity(Gravity.CENTER);
        mBigTip.setVisibility(GONE);
        LayoutParams bigLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        bigLp.topMargin = (int) (12 * density);
        addView(mBigTip, bigLp);

        mTip = new TextView(context);
        mTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mTip.setTextColor(0xFF999999);
        mTip.setGravity(Gravity.CENTER);
        mTip.setText("暂无数据");
        LayoutParams tipLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tipLp.topMargin = (int) (8 * density);
        addView(mTip, tipLp);
    }

    public void setIcon(int resId) {
        // 0 is never a valid resource id, so it is used to hide the icon; the previous image stays
        // set but is not shown.
        if (resId == 0) {
            mIcon.setVisibility(GONE);
        } else {
            mIcon.setImageResource(resId);
            mIcon.setVisibility(VISIBLE);
        }
    }

    public void setTip(String tip) {
        mTip.setText(tip);
        // Only null hides the tip; an empty string keeps it visible but blank.
        mTip.setVisibility(tip == null ? GONE : VISIBLE);
    }

    public String getTip() {
        // Returns an empty string after setTip(null), because a TextView's getText() is never
        // null.
        return mTip.getText().toString();
    }

    public void setBigTip(String bigTip) {
        mBigTip.setText(bigTip);
        mBigTip.setVisibility(bigTip == null ? GONE : VISIBLE);
    }

    /**
     * Hides the headline but keeps its text; a later non-null setBigTip shows it again.
     */
    public void setBigGone() {
        mBigTip.setVisibility(GONE);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(l);
    }
}
