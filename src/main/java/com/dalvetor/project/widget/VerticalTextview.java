/*
 * Cycles a list of one-line strings upward in a TextSwitcher, building its two TextViews through
 * makeView with the configured size, padding and colour. A main-thread Handler runs mNext, which
 * advances mCurrentId modulo the list size, swaps the text and reposts itself after mStillTime for
 * as long as mScrolling is true. Style values must be set before the factory is first installed,
 * because makeView reads them only when the two child views are created. setAnimTime supplies the
 * slide-up animations, and a tap on the shown line reports mCurrentId to the item listener.
 */
package com.dalvetor.project.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Scrolls a list of one-line texts upward, one at a time (a vertical news ticker).
 */
public class VerticalTextview extends TextSwitcher implements ViewSwitcher.ViewFactory {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final List<String> mTextList = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private float mTextSize = 16;
    private int mPadding = 5;
    private int mTextColor = Color.BLACK;
    private long mStillTime = 3000;
    private long mAnimTime = 300;
    /**
     * -1 means no list item shown yet, so the first tick shows index 0.
     */
    private int mCurrentId = -1;
    private boolean mScrolling;
    private OnItemClickListener mItemClickListener;

    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            // Ends the loop without reposting when scrolling was stopped or the list is empty;
            // only startAutoScroll restarts it.
            if (!mScrolling || mTextList.isEmpty()) {
                return;
            }
            // E.g. with 3 texts the ids go 0, 1, 2, 0; the first tick after a reset goes from -1
            // to 0.
            mCurrentId = (mCurrentId + 1) % mTextList.size();
            setText(mTextList.get(mCurrentId));
            // The delay counts from the start of this swap, so the slide animation falls within
            // the still time.
            mHandler.postDelayed(this, mStillTime);
        }
    };

    public VerticalTextview(Context context) {
        this(context, null);
    }

    public VerticalTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** textSize in sp, padding in px, textColor as a color int. */
    public void setText(float textSize, int padding, int textColor) {
        mTextSize = textSize;
        mPadding = padding;
        mTextColor = textColor;
        // setFactory adds the two child views, and a ViewSwitcher throws when a third is added,
        // hence the child-count guard; values set after this point do not restyle existing views.
        if (getChildCount() == 0) {
            setFactory(this);
        }
    }

    public void setText(int textSize, int padding, int textColor) {
        setText((float) textSize, padding, textColor);
    }

    public void setText(String text) {
        if (getChildCount() == 0) {
            setFactory(this);
        }
        // TextSwitcher.setText works on the child views, so the factory must have run first.
        super.setText(text);
    }

    public void setAnimTime(long animDuration) {
        mAnimTime = animDuration;
        if (getChildCount() == 0) {
            setFactory(this);
        }
        // The incoming text slides from one own height below into place and the outgoing one from
        // its place to one height above, which makes the upward scroll.
        TranslateAnimation in = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1, TranslateAnimation.RELATIVE_TO_SELF, 0);
        in.setDuration(mAnimTime);
        TranslateAnimation out = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -1);
        out.setDuration(mAnimTime);
        setInAnimation(in);
        setOutAnimation(out);
    }

    public void setTextStillTime(long time) {
        mStillTime = time;
    }

    public void setTextList(List<String> list) {
        mTextList.clear();
        if (list != null) {
            mTextList.addAll(list);
        }
        // The next tick starts over at the first item; the text on screen stays until then.
        mCurrentId = -1;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void startAutoScroll() {
        mScrolling = true;
        // Removing a pending tick first keeps a second start from running two chains of mNext.
        mHandler.removeCallbacks(mNext);
        // post rather than postDelayed, so the first text appears at once.
        mHandler.post(mNext);
    }

    public void stopAutoScroll() {
        mScrolling = false;
        mHandler.removeCallbacks(mNext);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the pending tick so the handler no longer holds the view; mScrolling stays true,
        // but nothing reposts until startAutoScroll.
        mHandler.removeCallbacks(mNext);
    }

    @Override
    public View makeView() {
        TextView t = new TextView(getContext());
        t.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        t.setMaxLines(1);
        t.setEllipsize(TextUtils.TruncateAt.END);
        t.setPadding(mPadding, mPadding, mPadding, mPadding);
        t.setTextColor(mTextColor);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
        t.setClickable(true);
        t.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // mCurrentId -1 means no list item is shown yet; the modulo keeps the reported
                // position inside the current list.
                if (mItemClickListener != null && !mTextList.isEmpty() && mCurrentId >= 0) {
                    mItemClickListener.onItemClick(mCurrentId % mTextList.size());
                }
            }
        });
        return t;
    }
}
