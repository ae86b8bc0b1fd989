// Stand-in for the Aliyun push SDK (vendor SDK, not served here): only what this app calls.
package com.alibaba.sdk.android.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Activity opened from a tapped vendor notification: the intent's "title" and "summary" extras
 * and its other string extras are handed to onSysNoticeOpened.
 */
public abstract class AndroidPopupActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null || extras.isEmpty()) {
            onNotPushData(intent);
            return;
        }
        Map<String, String> map = new HashMap<>();
        for (String key : extras.keySet()) {
            if ("title".equals(key) || "summary".equals(key)) {
                continue;
            }
            Object value = extras.get(key);
            if (value != null) {
                map.put(key, String.valueOf(value));
            }
        }
        onSysNoticeOpened(extras.getString("title"), extras.getString("summary"), map);
    }

    protected abstract void onSysNoticeOpened(String title, String summary, Map<String, String> extraMap);

    /** Opened without push data. */
    protected void onNotPushData(Intent intent) {
        finish();
    }
}
