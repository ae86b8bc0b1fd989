/*
 * Single-line TextView that keeps its marquee scrolling by reporting itself focused and by passing
 * only gains of view or window focus to the superclass. Losing focus therefore never stops the
 * scroll. The marquee is started in the constructor by marking the view selected.
 */
package com.dalvetor.project.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A single-line TextView that always scrolls its text as a marquee, focused or not.
 */
public class MarqueeTextView extends AppCompatTextView {

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        setSelected(true);
    }

    @Override
    public boolean isFocused() {
        // TextView runs a marquee only while it sees focus or selection; answering true keeps it
        // running.
        return true;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // A loss of focus never reaches the superclass, so it cannot stop the marquee.
        if (focused) {
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (hasWindowFocus) {
            // Losing window focus is likewise swallowed, so switching windows does not halt the
            // scroll.
            super.onWindowFocusChanged(hasWindowFocus);
        }
    }
}
