package com.dalvetor.project.model.http;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.dalvetor.project.main.AppManager;
import com.dalvetor.project.model.utils.common.LogUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URL;

public class RequestManager {
    public static final int TIME_OUT = 5000;
    public static final int TIME_OUT_LONG = 10000;//10s

    private static com.android.volley.RequestQueue mRequestQueue = null;
    private static boolean sForceUpgrade;

    private RequestManager() {

    }

    public static void init(Context context) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(context, new HurlStack() {
                @Override
                protected HttpURLConnection createConnection(URL url) throws IOException {
                    return (HttpURLConnection) url.openConnection(getSystemProxy());
                }
            });
            mRequestQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
                @Override
                public void onRequestFinished(Request<Object> request) {
                    LogUtil.d("Request", " onRequestFinished :  " + request.getUrl());
                }
            });

        }
    }

    /**
     * Returns the singleton instance of the request queue
     */
    public static com.android.volley.RequestQueue getRequestQueue() {
        if (mRequestQueue != null) {
            return mRequestQueue;
        } else {
            throw new IllegalStateException("RequestQueue not initialized");
        }
    }

    /**
     * Adds a new request to the request queue
     *
     * @param request The request to add to the queue
     */
    public static void addRequest(Request<?> request, Object tag) {
        if (tag != null) {
            request.setTag(tag);
        }
        if (sForceUpgrade) {
            request.deliverError(new UpgradeError());
            AppManager.getAppManager().forceUpgrade();
        } else {
            mRequestQueue.add(request);
        }
    }

    public static void setForceUpgrad(boolean forceUpgrad) {
        sForceUpgrade = forceUpgrad;
    }

    /**
     * Adds a new request to the request queue
     *
     * @param request The request to add to the queue
     */
    public static void addRequest(Request<?> request) {
        mRequestQueue.add(request);
    }

    /**
     * Cancels all pending requests by the specified TAG, it is important to specify a TAG so that
     * the pending/ongoing requests can be cancelled.
     */
    public static void cancelAll(Object tag) {
        mRequestQueue.cancelAll(tag);
    }

    private static Proxy getSystemProxy() {
        String proxyHost = System.getProperty("http.proxyHost");
        String proxyPort = System.getProperty("http.proxyPort");
        if (!TextUtils.isEmpty(proxyHost) && !TextUtils.isEmpty(proxyPort)) {
            SocketAddress sa = new InetSocketAddress(proxyHost, Integer.parseInt(proxyPort));
            return new Proxy(Proxy.Type.HTTP, sa);
        }
        return Proxy.NO_PROXY;
    }
}
