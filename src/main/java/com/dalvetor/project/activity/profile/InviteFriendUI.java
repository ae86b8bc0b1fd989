/*
 * Opens the invitation page in WebViewActivity; when started without a "data" bundle, onCreate
 * puts one in with the invite address.
 */
package com.dalvetor.project.activity.profile;

import android.os.Bundle;

import com.dalvetor.project.model.manager.config.ServerUrlConfig;
import com.dalvetor.project.ui.WebViewActivity;

/**
 * "邀请好友": the invitation H5 page ({@code /Invitation/index.html}) in the app's web view.
 */
public class InviteFriendUI extends WebViewActivity {

    public static String getInviteUrl() {
        return ServerUrlConfig.BASE_SERVER_URL + "/Invitation/index.html";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The bundle is added before super.onCreate so it is in place when the base class starts.
        // A bundle the caller already supplied is kept.
        if (getIntent().getBundleExtra("data") == null) {
            Bundle data = new Bundle();
            data.putString("url", getInviteUrl());
            data.putBoolean("showLoading", true);
            data.putBoolean("showMore", true);
            getIntent().putExtra("data", data);
        }
        super.onCreate(savedInstanceState);
    }
}
