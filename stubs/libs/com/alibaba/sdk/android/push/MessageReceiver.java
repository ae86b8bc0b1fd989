// Stand-in for the Aliyun push SDK (vendor SDK, not served here): only what this app calls.
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

/**
 * The app's push receiver: the SDK broadcasts a pushed message (action RECEIVE, extras "title" and
 * "content") and it is handed to onMessage.
 */
public abstract class MessageReceiver extends BroadcastReceiver {

    public static final String RECEIVE = "com.alibaba.sdk.android.push.RECEIVE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && RECEIVE.equals(intent.getAction())) {
            onMessage(context, new CPushMessage(intent.getStringExtra("title"), intent.getStringExtra("content")));
        }
    }

    protected void onMessage(Context context, CPushMessage message) {
    }
}
