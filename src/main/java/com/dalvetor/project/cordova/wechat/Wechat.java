/*
 * Creates and registers the WeChat API handle once, when the class first loads, using the
 * application instance.
 */
package com.dalvetor.project.cordova.wechat;

import com.dalvetor.project.main.DalveTorApplication;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Holds the app's WeChat API handle.
 */
public class Wechat {

    public static final String APP_ID = "YOUR_WX_APP_ID";

    /**
     * This is null when creation or registration throws, so callers must check it before use.
     */
    public static IWXAPI wxAPI = create();

    private static IWXAPI create() {
        try {
            IWXAPI api = WXAPIFactory.createWXAPI(DalveTorApplication.getsIntance(), APP_ID, true);
            api.registerApp(APP_ID);
            return api;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }
}
