// Stand-in for MobSDK ShareSDK (vendor SDK, not served here): only what this app calls; no client app is reachable.
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
    public static final String NAME = "QQ";

    public QQ() {
        super(NAME);
    }
}
