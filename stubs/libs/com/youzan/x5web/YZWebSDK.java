// Stand-in for the Youzan shop SDK (vendor SDK, not served here): only what this app calls.
package com.youzan.x5web;

import android.content.Context;

public class YZWebSDK {
    private YZWebSDK() {
    }

    /** Page preloading is an optimisation only; nothing is preloaded here. */
    public static void preloadHtml(Context context, String url) {
    }
}
