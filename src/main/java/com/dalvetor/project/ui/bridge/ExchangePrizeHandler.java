/*
 * Answers the page's "exchangePrize" bridge call. It parses the prize id and optional hint from
 * the JSON data, shows a loading dialog on a V2Activity host, and asks PrizeApi to exchange the
 * prize. Both API outcomes close the dialog and reply through answer, which builds the JSON and
 * sends it through the base class's callback. The host activity is held only weakly, so once the
 * page is closed the dialog and toast are skipped but the reply is still sent.
 */
package com.dalvetor.project.ui.bridge;

import android.app.Activity;
import android.text.TextUtils;

import com.dalvetor.project.model.api.ApiFactory;
import com.dalvetor.project.model.api.HttpCallback;
import com.dalvetor.project.model.api.PrizeApi;
import com.dalvetor.project.ui.V2Activity;
import com.dalvetor.project.widget.webView.CallBackFunction;
import com.dalvetor.project.widget.webView.DalvetorBridgeHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * JS bridge "exchangePrize": {pid, hint?} exchanges the prize and answers {"exchangeFlag": bool}
 * (plus "msg" on failure).
 */
public class ExchangePrizeHandler extends DalvetorBridgeHandler {

    private final WeakReference<Activity> mActivity;

    public ExchangePrizeHandler(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        // The base handler runs first, with the same data and callback function.
        super.handler(data, function);
        String pid;
        final String hint;
        try {
            JSONObject object = new JSONObject(data);
            pid = object.getString("pid");
            hint = object.optString("hint", "");
        } catch (JSONException | NullPointerException e) {
            answer(false, null);
            return;
        }
        final Activity activity = mActivity.get();
        if (activity instanceof V2Activity) {
            ((V2Activity) activity).showLoadingDialog("正在抢兑中...");
        }
        ApiFactory.getApi(PrizeApi.class).exchangePrize(pid, new HttpCallback() {
            @Override
            public void onSuccess(int code, Object obj, Object... objects) {
                dismiss();
                Activity a = mActivity.get();
                // The hint toast shows only on success, and only when the activity still exists
                // and the hint is not empty.
                if (a != null && !TextUtils.isEmpty(hint)) {
                    android.widget.Toast.makeText(a, hint, android.widget.Toast.LENGTH_SHORT).show();
                }
                answer(true, null);
            }

            @Override
            public void onError(int code, String msg, Object... objects) {
                dismiss();
                answer(false, msg);
            }
        });
    }

    private void dismiss() {
        Activity activity = mActivity.get();
        if (activity instanceof V2Activity) {
            ((V2Activity) activity).dismissLoadingDialog();
        }
    }

    private void answer(boolean success, String msg) {
        JSONObject object = new JSONObject();
        try {
            object.put("exchangeFlag", success);
            // A null message leaves "msg" out, so a success replies {"exchangeFlag":true}.
            if (msg != null) {
                object.put("msg", msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback(object.toString());
    }
}
