// Stand-in for the Alipay SDK (served versions lack h5Pay(String, boolean)): only what this app calls; every payment answers unpaid.
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import com.alipay.sdk.util.H5PayResultModel;

import java.util.HashMap;
import java.util.Map;

/** No Alipay client or gateway is reachable: a payment ends as cancelled by the user (6001). */
public class PayTask {
    public static final String RESULT_CANCELLED = "6001";
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** The order info of an Alipay H5 pay page URL (the URL itself), or "" for other URLs. */
    public String fetchOrderInfoFromH5PayUrl(String url) {
        if (url == null) {
            return "";
        }
        String host = Uri.parse(url).getHost();
        if (host != null && (host.endsWith("alipay.com") || host.endsWith("alipaydev.com")) && url.contains("pay")) {
            return url;
        }
        return "";
    }

    public H5PayResultModel h5Pay(String orderInfo, boolean showLoading) {
        H5PayResultModel model = new H5PayResultModel();
        model.setResultCode(RESULT_CANCELLED);
        model.setReturnUrl("");
        return model;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", RESULT_CANCELLED);
        result.put("result", "");
        result.put("memo", "用户取消");
        return result;
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={" + RESULT_CANCELLED + "};memo={用户取消};result={}";
    }

    public String getVersion() {
        return "0";
    }
}
