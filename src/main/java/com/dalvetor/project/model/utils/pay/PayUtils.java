/*
 * Builds a PayReq from the server's order, hands it to the given IWXAPI and returns whatever
 * sendReq reports.
 */
package com.dalvetor.project.model.utils.pay;

import com.dalvetor.project.cordova.wechat.Wechat;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.json.JSONObject;

/**
 * Starts a WeChat payment. The server's order may be the whole pay request as JSON
 * (appid, partnerid, prepayid, noncestr, timestamp, package, sign) or just a prepay id.
 */
public class PayUtils {

    public static boolean startWeixinPay(IWXAPI api, String order) {
        if (api == null || order == null) {
            return false;
        }
        PayReq req = new PayReq();
        // These defaults are used for any field the order JSON lacks.
        req.appId = Wechat.APP_ID;
        req.packageValue = "Sign=WXPay";
        // Seconds, not milliseconds: 12,345 ms becomes "12".
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        req.nonceStr = String.valueOf(System.nanoTime());
        String text = order.trim();
        // Only text starting with '{' is tried as JSON; partnerid, prepayid and sign become empty
        // strings when they are absent.
        if (text.startsWith("{")) {
            try {
                JSONObject json = new JSONObject(text);
                req.appId = json.optString("appid", req.appId);
                req.partnerId = json.optString("partnerid");
                req.prepayId = json.optString("prepayid");
                req.nonceStr = json.optString("noncestr", req.nonceStr);
                req.timeStamp = json.optString("timestamp", req.timeStamp);
                req.packageValue = json.optString("package", req.packageValue);
                req.sign = json.optString("sign");
            } catch (Exception e) {
                // Text that looks like JSON but does not parse is sent as a prepay id, the same as
                // plain text.
                req.prepayId = text;
            }
        } else {
            req.prepayId = text;
        }
        return api.sendReq(req);
    }
}
