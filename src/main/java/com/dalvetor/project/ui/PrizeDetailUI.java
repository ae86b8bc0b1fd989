package com.dalvetor.project.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalvetor.project.model.utils.share.ShareUtils;

/**
 * A prize's detail page (an H5 page): the exchange page of a prize paper, or the detail of a
 * prize the user won.
 */
public class PrizeDetailUI extends WebViewActivity {

    public static void startExchangePrize(Context context, String prizePaperId) {
        start(context, ShareUtils.getExchangePrizeUrl(prizePaperId));
    }

    public static void startMyPrize(Context context, String prizeLogId) {
        start(context, ShareUtils.getMyPrizePrizeUrl(prizeLogId));
    }

    private static void start(Context context, String url) {
        if (context == null) {
            return;
        }
        Bundle data = new Bundle();
        data.putString("url", url);
        data.putBoolean("showLoading", true);
        data.putBoolean("showMore", false);
        Intent i = new Intent(context, PrizeDetailUI.class);
        i.putExtra("data", data);
        context.startActivity(i);
    }
}
