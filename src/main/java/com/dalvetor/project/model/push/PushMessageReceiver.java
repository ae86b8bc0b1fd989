package com.dalvetor.project.model.push;

import android.content.Context;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.dalvetor.project.model.utils.common.LogUtil;

/**
 * Called by the Aliyun push SDK for each pushed message; the message's content is the payload
 * PushMsgHandler dispatches by type.
 */
public class PushMessageReceiver extends MessageReceiver {
    @Override
    protected void onMessage(Context context, CPushMessage message) {
        LogUtil.eTJ("PushMessageReceiver: title: " + message.getTitle() + ", content: " + message.getContent());
        PushMsgHandler.getInstance().dealPushInfo(context, message.getContent());
    }
}
