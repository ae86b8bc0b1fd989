// Stand-in for MobSDK ShareSDK (vendor SDK, not served here): only what this app calls; no client app is reachable.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {
    public static final String NAME = "WechatMoments";

    public WechatMoments() {
        super(NAME);
    }
}
