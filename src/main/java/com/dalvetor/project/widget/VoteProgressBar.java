/*
 * Paints one vote option from plain fields: a rounded background track, a fill whose width is
 * progress/max of the view width, then the name and, when voting is closed and the name is on the
 * left, the vote count. Setters only store values, except setmVotedShow, so callers set name, max,
 * progress and flags and then call refreshUI, which sets clickability from mCanVote and requests a
 * redraw. Height is at least 36 dp, and the width is whatever the parent offers.
 */
package com.dalvetor.project.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

/**
 * One option of a vote: a rounded bar filled to progress / max, the option name (left-aligned
 * once results show, centred while the user can still vote), and the count with a mark on the
 * option the user chose.
 */
public class VoteProgressBar extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final float mDensity;
    private String mName = "";
    private int mMax;
    private int mProgress;
    private boolean mVoted;
    private boolean mCanVote = true;
    private boolean mNameOnLeft;
    private boolean mVotedShow = true;

    public VoteProgressBar(Context context) {
        this(context, null);
    }

    public VoteProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        // onMeasure resolves the height against this minimum.
        setMinimumHeight((int) (36 * mDensity));
    }

    public void setName(String name) {
        mName = name == null ? "" : name;
    }

    public String getName() {
        return mName;
    }

    public void setMax(int max) {
        mMax = max;
    }

    public int getMax() {
        return mMax;
    }

    public void setProgress(int progress) {
        mProgress = progress;
    }

    public int getProgress() {
        return mProgress;
    }

    public void setVoted(boolean voted) {
        mVoted = voted;
    }

    public boolean isVoted() {
        return mVoted;
    }

    public void setCanVote(boolean canVote) {
        mCanVote = canVote;
    }

    public boolean isCanVote() {
        return mCanVote;
    }

    public void setNameOnLeft(boolean nameOnLeft) {
        mNameOnLeft = nameOnLeft;
    }

    /** Whether the "voted" mark is drawn next to the chosen option. */
    public void setmVotedShow(boolean votedShow) {
        mVotedShow = votedShow;
        invalidate();
    }

    public void refreshUI() {
        setClickable(mCanVote);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // The width is taken from the spec size whatever its mode, so wrap_content fills the
        // offered width.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        // A radius of half the height turns both ends into full semicircles.
        float radius = h / 2f;
        mRect.set(0, 0, w, h);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mCanVote ? Color.parseColor("#FFF2F2F2") : Color.parseColor("#FFEDEDED"));
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        // Skipping the fill when max is 0 avoids division by zero, and progress above max is
        // clamped to the full width; e.g. progress 3 of 10 on a 300 px bar fills 90 px.
        if (mMax > 0 && mProgress > 0) {
            mRect.set(0, 0, w * Math.min(1f, (float) mProgress / mMax), h);
            mPaint.setColor(mVoted ? Color.parseColor("#FFFF7A45") : Color.parseColor("#FFFFC9B3"));
            canvas.drawRoundRect(mRect, radius, radius, mPaint);
        }
        mPaint.setColor(Color.parseColor("#FF333333"));
        mPaint.setTextSize(14 * mDensity);
        // Centres the text vertically; ascent is negative and descent positive, so e.g. ascent -13
        // and descent 3 give a baseline of h/2 + 5.
        float baseline = h / 2f - (mPaint.descent() + mPaint.ascent()) / 2f;
        float pad = 12 * mDensity;
        String name = mName;
        // The mark is appended before ellipsizing, so a long name can cut the mark off too.
        if (mVoted && mVotedShow) {
            name = name + " (已投)";
        }
        if (mNameOnLeft) {
            mPaint.setTextAlign(Paint.Align.LEFT);
            // The left-aligned name gets 70% of the width, leaving room for the right-aligned
            // count.
            canvas.drawText(ellipsize(name, w * 0.7f), pad, baseline, mPaint);
            if (!mCanVote) {
                mPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(mProgress + "票", w - pad, baseline, mPaint);
            }
        } else {
            mPaint.setTextAlign(Paint.Align.CENTER);
            // The centred name may use the full width minus the padding on both sides.
            canvas.drawText(ellipsize(name, w - 2 * pad), w / 2f, baseline, mPaint);
        }
    }

    private String ellipsize(String text, float maxWidth) {
        if (TextUtils.isEmpty(text) || mPaint.measureText(text) <= maxWidth) {
            return text;
        }
        String s = text;
        // Drops one trailing character at a time until text plus ellipsis fits; it keeps at least
        // one character, so on a very narrow bar the result can still exceed maxWidth.
        while (s.length() > 1 && mPaint.measureText(s + "…") > maxWidth) {
            s = s.substring(0, s.length() - 1);
        }
        return s + "…";
    }
}
