/*
 * Screen that hosts a single web fragment: startActivity packs a URL and display flags, and
 * startActivityContent packs raw content, into a Bundle under the extra "data". onCreate picks
 * LocalWebViewFragment when the "local" extra is true and WebViewFragment otherwise, hands it that
 * bundle as arguments, and records its class name as the current tag so Back reaches it first.
 * File chooser results are handed on to a WebViewFragment.
 */
package com.dalvetor.project.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalvetor.project.R;
import com.dalvetor.project.widget.webView.V2WebView;

import java.util.List;

public class WebViewActivity extends V2Activity{

    public static void startActivity(Context context, String url,
                                     boolean showLoading, boolean showMore) {
        Bundle data = new Bundle();
        data.putString("url", url);
        data.putBoolean("showLoading", showLoading);
        data.putBoolean("showMore", showMore);
        Intent i = new Intent(context, WebViewActivity.class);
        i.putExtra("data", data);

        context.startActivity(i);
    }

    public static void startActivityContent(Context context, String content) {
        Bundle data = new Bundle();
        data.putString("content", content);
        Intent i = new Intent(context, WebViewActivity.class);
        i.putExtra("data", data);
        i.putExtra("local", true);
        context.startActivity(i);

    }

    public static void startActivity(Context context, String url) {
        // Defaults showLoading and showMore to true.
        startActivity(context, url, true, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_content);

        String fragName;
        Fragment f;
        if (getIntent().getBooleanExtra("local", false)) {
            f = new LocalWebViewFragment();
            fragName = f.getClass().getName();
        } else {
            f = new WebViewFragment();
            fragName = f.getClass().getName();
        }
        // The class name serves as both the fragment tag and mCurrentFrag, so onBackPressed in
        // V2Activity finds this fragment.
        setCurrentTag(fragName);
        f.setArguments(getIntent().getBundleExtra("data"));
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction tran = fm.beginTransaction();
        tran.add(com.tvs.metoo.R.id.frag_container, f, mCurrentFrag);
        // commitAllowingStateLoss adds the fragment even if the activity state was already saved.
        tran.commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // file chooser result for the web page
        if (requestCode == V2WebView.FILECHOOSER_RESULTCODE) {
            // Only the first WebViewFragment found gets the file chooser result, and the method
            // returns without calling super; other request codes, or no such fragment, go to the
            // superclass.
            List<Fragment> list = getSupportFragmentManager()
                    .getFragments();
            if (list != null && !list.isEmpty()) {
                for (Fragment m : list) {
                    if (m instanceof WebViewFragment) {
                        m.onActivityResult(requestCode, resultCode, data);
                        return;
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
