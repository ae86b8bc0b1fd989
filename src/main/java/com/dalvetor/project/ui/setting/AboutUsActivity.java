/*
 * Shows the app version and opens the user agreement or the privacy policy in WebViewActivity. The
 * base class takes the layout from getLayoutId. initView sets the title and the version text.
 * addListener wires the two link rows, with URLs from ServerUrlConfig.
 */
package com.dalvetor.project.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.dalvetor.project.R;
import com.dalvetor.project.model.manager.config.ServerUrlConfig;
import com.dalvetor.project.ui.BaseToolbarActivity;
import com.dalvetor.project.ui.WebViewActivity;

/**
 * About us: app name and version, with links to the user agreement and the privacy policy.
 */
public class AboutUsActivity extends BaseToolbarActivity {

    /**
     * Launches this screen with a plain intent; it needs no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, AboutUsActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ui_about_us;
    }

    @Override
    protected void initView() {
        setTitle(R.string.ui_about_us_title);
        TextView version = findViewById(R.id.about_us_version);
        // Starts empty so that the version line is still filled when the lookup throws or
        // versionName is null; the format argument then becomes an empty name.
        String name = "";
        try {
            // Flags 0 ask for only the basic package fields, and versionName is one of them.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            name = info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            // no version shown
        }
        version.setText(getString(R.string.ui_about_us_version, name));
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void addListener() {
        // Both rows open the same web screen; only the URL constant differs.
        findViewById(R.id.about_us_agreement).setOnClickListener(
                v -> WebViewActivity.startActivity(this, ServerUrlConfig.USER_AGREEMENT_URL));
        findViewById(R.id.about_us_privacy).setOnClickListener(
                v -> WebViewActivity.startActivity(this, ServerUrlConfig.PRIVACY_POLICY_URL));
    }
}
