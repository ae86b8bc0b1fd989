/*
 * TextView that draws its own text line by line from its layout, spreading the characters of each
 * full line across the content width. The last line, and any line ending in a newline, is drawn as
 * is. super.onDraw runs only when no layout exists yet.
 */
package com.dalvetor.project.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView that stretches every line but the last of each paragraph to the full width.
 */
public class JustifyTextView extends AppCompatTextView {

    public JustifyTextView(Context context) {
        super(context);
    }

    public JustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        if (layout == null) {
            super.onDraw(canvas);
            return;
        }
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        String text = getText().toString();
        int viewWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        // The first baseline is approximated as top padding plus text size, and each later line
        // moves down by getLineHeight.
        float lineY = getPaddingTop() + getTextSize();
        for (int i = 0; i < layout.getLineCount(); i++) {
            int start = layout.getLineStart(i);
            int end = layout.getLineEnd(i);
            String line = text.substring(start, end);
            float width = StaticLayout.getDesiredWidth(text, start, end, paint);
            // A line ending in a newline closes a paragraph and is drawn unstretched, like the
            // final line.
            boolean lastOfParagraph = i == layout.getLineCount() - 1 || line.endsWith("\n");
            // A line under 2 characters has no gap to widen, and would make the division below
            // divide by zero.
            if (lastOfParagraph || line.length() < 2) {
                canvas.drawText(line.replace("\n", ""), getPaddingLeft(), lineY, paint);
            } else {
                // Spare width is shared out evenly: a 300px line measured at 270px with 11
                // characters gets 3px after each of the first 10.
                float gap = (viewWidth - width) / (line.length() - 1);
                float x = getPaddingLeft();
                for (int c = 0; c < line.length(); c++) {
                    String ch = String.valueOf(line.charAt(c));
                    canvas.drawText(ch, x, lineY, paint);
                    x += paint.measureText(ch) + gap;
                }
            }
            lineY += getLineHeight();
        }
    }
}
