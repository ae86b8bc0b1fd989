// Stand-in for the Youzan shop SDK (vendor SDK, not served here): only what this app calls.
package com.youzan.androidsdk;

import android.content.Context;
import android.webkit.CookieManager;

/** Keeps the shop login token and writes its cookie for the shop pages. */
public class YouzanSDK {
    private static YouzanToken sToken;

    private YouzanSDK() {
    }

    public static void sync(Context context, YouzanToken token) {
        sToken = token;
        if (token == null || token.getCookieKey() == null || token.getCookieKey().isEmpty()) {
            return;
        }
        try {
            CookieManager.getInstance().setCookie(".youzan.com", token.getCookieKey() + "=" + token.getCookieValue());
        } catch (RuntimeException ignored) {
            // no web view support in this process
        }
    }

    public static YouzanToken getToken() {
        return sToken;
    }

    public static void userLogout(Context context) {
        sToken = null;
    }
}
