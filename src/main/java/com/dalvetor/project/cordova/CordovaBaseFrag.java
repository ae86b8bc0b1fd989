/*
 * Embeds a WebView set up for a local web app and passes string messages from page script to a
 * Java hook that subclasses override. The WebView exists only between onViewCreated and
 * onDestroyView, so loadUrl has an effect only in that span. Messages enter through Bridge and are
 * posted to the UI thread before onMessage runs.
 */
package com.dalvetor.project.cordova;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dalvetor.project.R;

/**
 * Hosts a web app (by default the bundled www/index.html) in a WebView. The page talks to the
 * app through window.cordova.postMessage(id, data), which arrives in onMessage on the main thread.
 */
public abstract class CordovaBaseFrag extends Fragment {

    public static final String DEFAULT_LAUNCH_URL = "file:///android_asset/www/index.html";

    protected WebView appView;
    protected String launchUrl = DEFAULT_LAUNCH_URL;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cordova_base_frag, container, false);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        appView = view.findViewById(R.id.cordova_web_view);
        WebSettings settings = appView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        appView.setWebViewClient(new WebViewClient());
        appView.addJavascriptInterface(new Bridge(), "cordova");
    }

    public void loadUrl(String url) {
        // Calls made outside the view's lifetime, and null URLs, are ignored.
        if (appView != null && url != null) {
            appView.loadUrl(url);
        }
    }

    /**
     * A message from the page. Returns the answer handed back to the page, or null when the message
     * is not handled.
     */
    public Object onMessage(String id, Object data) {
        return null;
    }

    @Override
    public void onDestroyView() {
        if (appView != null) {
            appView.stopLoading();
            // The bridge is detached before destroy, and the field is nulled so later loadUrl
            // calls do nothing.
            appView.removeJavascriptInterface("cordova");
            appView.destroy();
            appView = null;
        }
        super.onDestroyView();
    }

    private class Bridge {
        @JavascriptInterface
        public void postMessage(final String id, final String data) {
            // JavascriptInterface methods run on a WebView background thread, so the work is
            // posted through the fragment's view. With no view, the message is dropped.
            View view = getView();
            if (view == null) {
                return;
            }
            view.post(new Runnable() {
                @Override
                public void run() {
                    // The fragment may be detached by the time the post runs. A null id is
                    // dropped, while null data is passed on.
                    if (isAdded() && id != null) {
                        onMessage(id, data);
                    }
                }
            });
        }
    }
}
