/*
 * Turns a ShareSDK platform into the integer channel code of a share. It compares the platform's
 * name with the NAME constants of the WeChat, WeChat Moments, QQ and QZone classes.
 */
package com.dalvetor.project.ui.share;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Channel codes the share log sends for each platform.
 */
public final class ShareConstant {

    /**
     * Codes 1 to 4 follow the order of the checks below; 0 covers everything unmatched.
     */
    public static final int CHANNEL_UNKNOWN = 0;
    public static final int CHANNEL_WECHAT = 1;
    public static final int CHANNEL_WECHAT_MOMENTS = 2;
    public static final int CHANNEL_QQ = 3;
    public static final int CHANNEL_QZONE = 4;

    /**
     * Holds only constants and a static lookup, so it is never instantiated.
     */
    private ShareConstant() {
    }

    /**
     * Matches by name, not by class: a null platform, a null name or an unlisted name such as
     * another SDK platform gives 0, and a name equal to QQ.NAME gives 3.
     */
    public static int getPlatformCode(Platform platform) {
        if (platform == null || platform.getName() == null) {
            return CHANNEL_UNKNOWN;
        }
        String name = platform.getName();
        if (Wechat.NAME.equals(name)) {
            return CHANNEL_WECHAT;
        } else if (WechatMoments.NAME.equals(name)) {
            return CHANNEL_WECHAT_MOMENTS;
        } else if (QQ.NAME.equals(name)) {
            return CHANNEL_QQ;
        } else if (QZone.NAME.equals(name)) {
            return CHANNEL_QZONE;
        }
        return CHANNEL_UNKNOWN;
    }
}
