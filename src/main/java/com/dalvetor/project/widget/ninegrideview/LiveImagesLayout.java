package com.dalvetor.project.widget.ninegrideview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The image grid of feed rows and live comments: a NineGrideView limited to a given width.
 */
public class LiveImagesLayout extends NineGrideView {

    public LiveImagesLayout(Context context) {
        super(context);
    }

    public LiveImagesLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxWeith(int maxWidth) {
        mMaxWidth = maxWidth;
        requestLayout();
    }

    public void setMaxWeith(float maxWidth) {
        setMaxWeith((int) maxWidth);
    }
}
