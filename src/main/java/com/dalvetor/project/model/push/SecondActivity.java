/*
 * Handles a tapped system push notification: when the extras carry an "appLink", it builds an
 * in-app intent, starts it, and then closes itself in every case.
 */
package com.dalvetor.project.model.push;

import android.content.Intent;

import androidx.core.app.TaskStackBuilder;

import com.alibaba.sdk.android.push.AndroidPopupActivity;
import com.dalvetor.project.InternalLinksTool;
import com.dalvetor.project.model.utils.common.AppUtil;
import com.dalvetor.project.model.utils.common.LogUtil;

import java.util.Map;

public class SecondActivity extends AndroidPopupActivity {
    @Override
    protected void onSysNoticeOpened(String s, String s1, Map<String, String> map) {
        LogUtil.eTJ("SecondActivity:Receive XiaoMi/HuaWei notification, title: " + s + ", content: " + s1 + ", extraMap: " + map);
        if (map.containsKey("appLink")) {
            Intent appLinkIntent = InternalLinksTool.getLinkIntent(this, map.get("appLink"));

            if (appLinkIntent == null) {
                finish();
                return;
            }
            // When the main-intent check reports false, the link is started together with its
            // declared parent stack, so Back leads into the app rather than out of it.
            if (!AppUtil.isMainIntentExist(this)) {
                TaskStackBuilder.create(this).addNextIntentWithParentStack(appLinkIntent).startActivities();
            } else {
                startActivity(appLinkIntent);
            }
        }
        finish();
    }
}
