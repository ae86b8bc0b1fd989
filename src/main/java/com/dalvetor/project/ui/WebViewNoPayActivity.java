/*
 * Opens either a web page or an HTML string in a single fragment. The static starters pack
 * parameters into a "data" bundle. onCreate chooses LocalWebViewFragment for HTML content and
 * WebViewFragment for a URL, and passes the bundle as that fragment's arguments. File chooser
 * results are forwarded by hand to the first WebViewFragment found.
 */
package com.dalvetor.project.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dalvetor.project.R;
import com.dalvetor.project.widget.webView.V2WebView;

import java.util.List;

public class WebViewNoPayActivity extends V2Activity {
    /**
     * Builds the bundle WebViewFragment reads: url, showLoading and showMore. No showToolbar or
     * type is set, so the toolbar shows and the URL loads as given.
     */
    public static void startActivity(Context context, String url, boolean isShowLoading, boolean isShowMore) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("showLoading", isShowLoading);
        bundle.putBoolean("showMore", isShowMore);
        Intent intent = new Intent(context, WebViewNoPayActivity.class);
        intent.putExtra("data", bundle);
        context.startActivity(intent);
    }

    /**
     * The "local" extra set here makes onCreate use LocalWebViewFragment.
     */
    public static void startActivityContent(Context context, String html) {
        Bundle bundle = new Bundle();
        bundle.putString("content", html);
        Intent intent = new Intent(context, WebViewNoPayActivity.class);
        intent.putExtra("data", bundle);
        intent.putExtra("local", true);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, String url) {
        // Shows loading and the menu by default.
        startActivity(context, url, true, true);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_content);

        Fragment fragment;
        boolean isLocalWebView = getIntent().getBooleanExtra("local", false);
        if (isLocalWebView) {
            fragment = new LocalWebViewFragment();
        } else {
            fragment = new WebViewFragment();
        }
        setCurrentTag(fragment.getClass().getName());
        fragment.setArguments(getIntent().getBundleExtra("data"));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(com.tvs.metoo.R.id.frag_container, fragment, mCurrentFrag);
        // The add is committed even if state was already saved; it may then be lost if the
        // activity is restored.
        transaction.commitAllowingStateLoss();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only file chooser results are forwarded here, and only to the first WebViewFragment. If
        // none is found, the result goes to the base class.
        if (requestCode == V2WebView.FILECHOOSER_RESULTCODE) {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments != null && !fragments.isEmpty()) {
                for (Fragment fragment : fragments) {
                    if (fragment instanceof WebViewFragment) {
                        fragment.onActivityResult(requestCode, resultCode, data);
                        return;
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
