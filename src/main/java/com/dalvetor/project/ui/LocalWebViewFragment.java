/*
 * Fragment that shows either a remote page or an HTML string in a ProgressWebView. initViews binds
 * the web view and registers the "exchangePrize" bridge handler and the bridge. When a toolbar
 * exists, initViews also gives it a back icon that finishes the activity. initListeners registers
 * this fragment for web view callbacks, and initDatas picks what to load from the arguments.
 */
package com.dalvetor.project.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.smtt.sdk.WebView;
import com.dalvetor.project.R;
import com.dalvetor.project.activity.BaseFragment;
import com.dalvetor.project.model.manager.config.ServerUrlConfig;
import com.dalvetor.project.ui.bridge.ExchangePrizeHandler;
import com.dalvetor.project.widget.webView.CallBackFunction;
import com.dalvetor.project.widget.webView.ProgressWebView;
import com.dalvetor.project.widget.webView.V2WebView;

public class LocalWebViewFragment extends BaseFragment implements V2WebView.WebViewCallback{

    protected ProgressWebView mWebView;

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.ui_browser, container, false);
    }


    @Override
    protected void initViews(View rootView) {
        mWebView = rootView.findViewById(com.tvs.metoo.R.id.webview);
        mWebView.registerHandler("exchangePrize",new ExchangePrizeHandler(getActivity()));
        mLoadingView = rootView.findViewById(com.tvs.metoo.R.id.LoadingView);
        mWebView.registerBridge();
        // Without a toolbar, the navigation and options menu setup is skipped, but the web view
        // has already been wired.
        if (mToolbar == null){
            return;
        }
        mToolbar.setNavigationIcon(R.drawable.nav_menu_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        setHasOptionsMenu(true);
        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
    }

    @Override
    protected void initListeners() {
        mWebView.addWebViewCallback(this);

    }

    @Override
    protected void initDatas() {
        // The title starts empty and is replaced through onReceiveTitle when the page reports one.
        setTitle("");
        // Arguments must be present. A non-empty "url" takes priority; otherwise "content" is
        // loaded as HTML.
        Bundle data = getArguments();
        String url = data.getString("url");
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
         }else{
            String html = data.getString("content");
            // ServerUrlConfig.SERVER_URL is the base URL, so relative links and resources in the
            // HTML resolve against it.
            mWebView.loadDataWithBaseURL(ServerUrlConfig.SERVER_URL, html, "text/html", "utf-8", null);
        }
    }


    @Override
    public void onReceiveTitle(String title) {
        setTitle(title);
    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onPageFinished(WebView webView, String url) {

    }

    @Override
    public boolean onShouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    @Override
    public boolean onLoginAction(WebView view, CallBackFunction function) {
        return false;
    }
}
