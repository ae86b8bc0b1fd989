/*
 * Single-line TextView that shows a list of strings joined by a run of spaces and scrolls them as
 * a repeating marquee. setContentList copies the given list and rebuilds the text. start toggles
 * the selected state to restart the scroll. isFocused always answers true, so the marquee runs
 * without real focus.
 */
package com.dalvetor.project.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-line TextView that scrolls its contents (joined by wide gaps) as an endless marquee.
 */
public class CustomerMarqueeView extends AppCompatTextView {

    private static final String GAP = "          ";
    /**
     * Edits made through getContentList do not change the displayed text until setText runs again
     * from setContentList.
     */
    private final List<String> mContentList = new ArrayList<>();

    public CustomerMarqueeView(Context context) {
        this(context, null);
    }

    public CustomerMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee without end.
        setMarqueeRepeatLimit(-1);
        setHorizontallyScrolling(true);
    }

    public void setContentList(List<String> contentList) {
        mContentList.clear();
        if (contentList != null) {
            mContentList.addAll(contentList);
        }
        setText(TextUtils.join(GAP, mContentList));
    }

    public List<String> getContentList() {
        return mContentList;
    }

    /** (Re)starts scrolling from the beginning. */
    public void start() {
        // Clearing selection first makes the following setSelected(true) a real change, which
        // restarts the marquee from its start.
        setSelected(false);
        setSelected(true);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
