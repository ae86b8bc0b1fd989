// Stand-in for ctetin ExpandableTextView (not served by any registry here): only what this app calls.
package com.ctetin.expandabletextviewlibrary;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ctetin.expandabletextviewlibrary.app.StatusType;
import com.ctetin.expandabletextviewlibrary.model.ExpandableStatusFix;

/** A TextView that shows at most a few lines with a "展开" link; the link toggles the full text. */
public class ExpandableTextView extends TextView {
    private static final String EXPAND_TEXT = "展开";
    private static final String CONTRACT_TEXT = "收起";
    private static final String ELLIPSIS = "...";

    private String mContent = "";
    private int mLimitLines = 4;
    private boolean mNeedExpend = true;
    private boolean mNeedContract = true;
    private boolean mExpanded;
    private ExpandableStatusFix mModel;
    private int mLinkColor = Color.parseColor("#FF409EFF");
    private int mLastWidth = -1;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Custom XML attributes are only passed to TextView and not read, so the line limit, link
     * color and expand or collapse switches come only from the setters; the library's view reads
     * these from its own attributes.
     */
    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(Color.TRANSPARENT);
    }

    /** Keeps the expand state in the list item, so a recycled view shows the item's own state. */
    public void bind(ExpandableStatusFix model) {
        mModel = model;
        mExpanded = model != null && model.getStatus() == StatusType.STATUS_EXPAND;
    }

    public void setContent(String content) {
        mContent = content == null ? "" : content;
        if (mModel == null) {
            mExpanded = false;
        }
        mLastWidth = -1;
        render();
    }

    public void setNeedExpend(boolean needExpend) {
        mNeedExpend = needExpend;
        render();
    }

    public void setNeedContract(boolean needContract) {
        mNeedContract = needContract;
        render();
    }

    public void setMaxLine(int maxLine) {
        mLimitLines = Math.max(1, maxLine);
        render();
    }

    public void setContractTextColor(int color) {
        mLinkColor = color;
        render();
    }

    public String getContent() {
        return mContent;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != mLastWidth) {
            post(this::render);
        }
    }

    private int availableWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private void render() {
        int width = availableWidth();
        mLastWidth = getWidth();
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (!mNeedExpend || width <= 0) {
            ssb.append(mContent);
            setFinalText(ssb);
            return;
        }
        TextPaint paint = getPaint();
        Layout layout = makeLayout(mContent, paint, width);
        if (layout.getLineCount() <= mLimitLines) {
            ssb.append(mContent);
            setFinalText(ssb);
            return;
        }
        if (mExpanded) {
            ssb.append(mContent);
            if (mNeedContract) {
                ssb.append(" ");
                appendLink(ssb, CONTRACT_TEXT, false);
            }
        } else {
            int end = layout.getLineEnd(mLimitLines - 1);
            String suffix = ELLIPSIS + " " + EXPAND_TEXT;
            String head = mContent.substring(0, end);
            while (head.length() > 0 && makeLayout(head + suffix, paint, width).getLineCount() > mLimitLines) {
                head = head.substring(0, head.length() - 1);
            }
            if (head.endsWith("\n")) {
                head = head.substring(0, head.length() - 1);
            }
            ssb.append(head).append(ELLIPSIS).append(" ");
            appendLink(ssb, EXPAND_TEXT, true);
        }
        setFinalText(ssb);
    }

    private void appendLink(SpannableStringBuilder ssb, String text, final boolean expand) {
        int start = ssb.length();
        ssb.append(text);
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                mExpanded = expand;
                if (mModel != null) {
                    mModel.setStatus(expand ? StatusType.STATUS_EXPAND : StatusType.STATUS_CONTRACT);
                }
                render();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(mLinkColor);
                ds.setUnderlineText(false);
            }
        }, start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @SuppressWarnings("deprecation")
    private Layout makeLayout(CharSequence text, TextPaint paint, int width) {
        if (Build.VERSION.SDK_INT >= 23) {
            return StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                    .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
                    .setIncludePad(getIncludeFontPadding()).build();
        }
        return new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
    }

    /** Shows the text that was built; subclasses may decorate it (e.g. emoji images) first. */
    protected void setFinalText(SpannableStringBuilder ssb) {
        setText(ssb, BufferType.SPANNABLE);
    }
}
