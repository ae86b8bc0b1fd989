package com.dalvetor.project.widget.webView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.tencent.smtt.sdk.WebView;

/**
 * Holder of small web view variants.
 */
public interface JsWeb {

    /**
     * A web view that never scrolls itself: its height follows the content and scrolling is left
     * to the parent.
     */
    class NoScrollWebView extends WebView {

        public NoScrollWebView(Context context) {
            super(context);
        }

        public NoScrollWebView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int expand = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expand);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return false;
        }
    }
}
