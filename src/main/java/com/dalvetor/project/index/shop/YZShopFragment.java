/*
 * Shows a shop page in a WebView built in code, on the "url" argument read in onViewCreated, with
 * JavaScript and DOM storage turned on. The back key moves back through the page history. A
 * logged-in user first goes through youzanLogin, and a returned token is synced into the Youzan
 * SDK; the page loads whether or not that succeeds. goBack lets the host reuse the same history
 * step, and onDestroyView destroys the WebView.
 */
package com.dalvetor.project.index.shop;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dalvetor.project.model.interactors.AccountInteractor;
import com.dalvetor.project.model.interactors.impl.MasterManager;
import com.dalvetor.project.model.manager.ModelFactory;
import com.youzan.androidsdk.YouzanSDK;
import com.youzan.androidsdk.YouzanToken;

/**
 * The Youzan shop page: a web page on the shop URL given in argument "url". A logged-in user's
 * shop session is synced through the Youzan SDK before the page loads.
 */
public class YZShopFragment extends Fragment {

    private WebView mWebView;
    private String mUrl;
    private boolean mInMain;
    private boolean mShowMore;

    public YZShopFragment() {
    }

    /** True when the page is a tab of the main screen (back then only navigates inside the page). */
    public void setInMain(boolean inMain) {
        mInMain = inMain;
    }

    public boolean isInMain() {
        return mInMain;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mWebView = new WebView(inflater.getContext());
        mWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return mWebView;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Without arguments mUrl stays null and loadShop never loads anything.
            mUrl = args.getString("url");
            mShowMore = args.getBoolean("showMore", false);
        }
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps links opening inside this WebView rather than handing them
        // to another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key release is handled, so one press goes back one page; otherwise false
                // passes the key on.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                        && mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                    return true;
                }
                return false;
            }
        });
        // The token is synced before the page loads, so the page can open with the user's session;
        // a failed login still loads it without one.
        if (MasterManager.getInteractor().isLogin()) {
            ModelFactory.getModel(AccountInteractor.class).youzanLogin(new AccountInteractor.YouzanLoginCallback() {
                @Override
                public void onLoginSuccess(YouzanToken youzanToken) {
                    // The callback can arrive after the fragment has lost its context, and syncing
                    // is then skipped.
                    if (getContext() != null && youzanToken != null) {
                        YouzanSDK.sync(getContext(), youzanToken);
                    }
                    loadShop();
                }

                @Override
                public void onLoginFail(int errorCode, String reason) {
                    loadShop();
                }
            });
        } else {
            loadShop();
        }
    }

    private void loadShop() {
        // mWebView is null once onDestroyView has run, so a late login callback loads nothing.
        if (mWebView != null && !TextUtils.isEmpty(mUrl)) {
            mWebView.loadUrl(mUrl);
        }
    }

    /** Goes back inside the shop page; false when there is nothing to go back to. */
    public boolean goBack() {
        // Also returns false after the view has been destroyed.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.destroy();
            // Cleared so loadShop, goBack and the key listener see null instead of a destroyed
            // WebView.
            mWebView = null;
        }
        super.onDestroyView();
    }
}
