// Stand-in for MobSDK ShareSDK (vendor SDK, not served here): only what this app calls; no client app is reachable.
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {
    public static final String NAME = "QZone";

    public QZone() {
        super(NAME);
    }
}
