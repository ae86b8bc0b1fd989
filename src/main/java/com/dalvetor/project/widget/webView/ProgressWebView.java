/*
 * Adds a horizontal ProgressBar as a child of the web view and registers a WebViewCallback that
 * feeds it the page's load progress. The bar shows while progress is below 100 and hides at 100 or
 * when the page finishes.
 */
package com.dalvetor.project.widget.webView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.tencent.smtt.sdk.WebView;

/**
 * A V2WebView with a thin loading bar along its top edge, driven by the page progress.
 */
public class ProgressWebView extends V2WebView {

    private ProgressBar mProgressBar;

    public ProgressWebView(Context context) {
        super(context);
        init(context);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        initWebViewSettings();
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        // Converts 2 dp to pixels and truncates: at density 3 the bar is 6 pixels tall.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                context.getResources().getDisplayMetrics());
        addView(mProgressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
        // Only the progress and finish events drive the bar; the other callbacks return false or
        // do nothing.
        addWebViewCallback(new WebViewCallback() {
            @Override
            public boolean onLoginAction(WebView webView, CallBackFunction function) {
                return false;
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onProgress(int progress) {
                setProgress(progress);
            }

            @Override
            public void onReceiveTitle(String title) {
            }

            @Override
            public boolean onShouldOverrideUrlLoading(WebView webView, String url) {
                return false;
            }
        });
    }

    /**
     * A new load reporting, say, 10 after an earlier one reached 100 makes the hidden bar visible
     * again; visibility is set only when it changes.
     */
    private void setProgress(int progress) {
        if (progress >= 100) {
            mProgressBar.setVisibility(View.GONE);
        } else {
            if (mProgressBar.getVisibility() != View.VISIBLE) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
            mProgressBar.setProgress(progress);
        }
    }
}
