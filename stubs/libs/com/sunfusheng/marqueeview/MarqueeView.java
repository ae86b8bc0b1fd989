// Stand-in for MarqueeView (not served by any registry here): only what this app calls.
package com.sunfusheng.marqueeview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

/** A ViewFlipper of one-line TextViews that scroll up one after another. */
public class MarqueeView extends ViewFlipper {
    public interface OnItemClickListener {
        void onItemClick(int position, TextView textView);
    }

    private final List<CharSequence> mMessages = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    private int mTextColor = Color.DKGRAY;
    private float mTextSizeSp = 14;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        // Only the ViewFlipper reads the layout attributes in this stub; the MarqueeView library
        // also reads its own marquee attributes, such as interval, animation duration, text size
        // and text color, but here the fixed interval, slide animations, color and size set in
        // code always apply.
        super(context, attrs);
        setFlipInterval(3000);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float from, float to) {
        TranslateAnimation a = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, from, Animation.RELATIVE_TO_PARENT, to);
        a.setDuration(500);
        return a;
    }

    public <T> void startWithList(List<T> messages) {
        mMessages.clear();
        if (messages != null) {
            for (T m : messages) {
                mMessages.add(m instanceof CharSequence ? (CharSequence) m : String.valueOf(m));
            }
        }
        stopFlipping();
        removeAllViews();
        clearAnimation();
        for (int i = 0; i < mMessages.size(); i++) {
            addView(createTextView(mMessages.get(i), i));
        }
        if (mMessages.size() > 1) {
            startFlipping();
        }
    }

    private TextView createTextView(CharSequence text, final int position) {
        final TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        tv.setText(text);
        tv.setTextColor(mTextColor);
        tv.setTextSize(mTextSizeSp);
        tv.setSingleLine(true);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position, tv);
                }
            }
        });
        return tv;
    }

    public List<CharSequence> getMessages() {
        return mMessages;
    }

    public int getPosition() {
        return getDisplayedChild();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
