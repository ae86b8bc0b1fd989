// Stand-in for MobSDK ShareSDK (vendor SDK, not served here): only what this app calls; no client app is reachable.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    public Wechat() {
        super(NAME);
    }
}
