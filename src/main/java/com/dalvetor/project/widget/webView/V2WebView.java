/*
 * An X5 WebView subclass that sets up page settings, passes page events to registered listeners
 * and gives pages a JavaScript bridge to native code. Pages call postMessage on the object named
 * v2ggAndroidNativeMethod. The call moves to the UI thread, is accepted only while the current URL
 * passes ServerUrlConfig.isServerUrl, and is looked up by method name in messageHandlers, which
 * registerBridge fills. Replies go back through callJs to window.jsbrige.iosCallback. Navigation
 * first asks every WebViewCallback, then dealwithurl for custom schemes, while file-chooser
 * callbacks and the static imageUri stay pending until the host activity delivers a result;
 * initWebViewSettings must run to install the clients.
 */
package com.dalvetor.project.widget.webView;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.google.gson.JsonObject;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.dalvetor.project.InternalLinksTool;
import com.dalvetor.project.R;
import com.dalvetor.project.index.home.TabMainUI;
import com.dalvetor.project.model.api.ApiFactory;
import com.dalvetor.project.model.api.CommonApi;
import com.dalvetor.project.model.api.HttpCallback;
import com.dalvetor.project.model.api.impl.BaseHttpApi;
import com.dalvetor.project.model.callback.HandlerCallback;
import com.dalvetor.project.model.domain.InternalUrlInfo;
import com.dalvetor.project.model.domain.ShareInfo;
import com.dalvetor.project.model.domain.home.ArticleInfo;
import com.dalvetor.project.model.domain.home.NewsGroupInfo;
import com.dalvetor.project.model.domain.home.ShareMiniCardInfo;
import com.dalvetor.project.model.entity.ClubDetailInfo;
import com.dalvetor.project.model.entity.InteractionInfo;
import com.dalvetor.project.model.entity.LiveInfoBean;
import com.dalvetor.project.model.entity.TipOffInfo;
import com.dalvetor.project.model.event.PrizeEvent;
import com.dalvetor.project.model.event.UserEvent;
import com.dalvetor.project.model.interactors.PrizeInteractor;
import com.dalvetor.project.model.interactors.impl.MasterManager;
import com.dalvetor.project.model.manager.ModelFactory;
import com.dalvetor.project.model.manager.config.ServerUrlConfig;
import com.dalvetor.project.model.sensorsdata.StatUtils;
import com.dalvetor.project.model.thread.Dispatcher;
import com.dalvetor.project.model.utils.common.AppUtil;
import com.dalvetor.project.model.utils.common.DateUtil;
import com.dalvetor.project.model.utils.common.LogUtil;
import com.dalvetor.project.model.utils.common.MD5Util;
import com.dalvetor.project.model.utils.common.SDCardUtil;
import com.dalvetor.project.model.utils.common.SPUtil;
import com.dalvetor.project.model.utils.common.StorageUtil;
import com.dalvetor.project.model.utils.common.Utils;
import com.dalvetor.project.model.utils.json.GsonUtil;
import com.dalvetor.project.model.utils.share.CustomPlatformActionListener;
import com.dalvetor.project.model.utils.share.ShareUtils;
import com.dalvetor.project.ui.V2Activity;
import com.dalvetor.project.ui.account.LoginUI;
import com.dalvetor.project.ui.share.ShareContract;
import com.dalvetor.project.widget.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.anko.ToastsKt;
import org.json.JSONException;
import org.json.JSONObject;

public class V2WebView extends WebView {


    /**
     * Created lazily by addWebViewCallback and null until then, so each loop over it checks for
     * null first. A LinkedHashSet asks listeners in the order they were added and ignores a second
     * add of the same instance.
     */
    private Set<WebViewCallback> mCallbacks;
    /**
     * Pending single-file callback from the openFileChooser overloads. While it is non-null, new
     * single-file requests are dropped. This class only sets it; resetting it goes through
     * setUploadMessage.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending multi-file callback from onShowFileChooser. While it is non-null, onShowFileChooser
     * returns false. Here it is cleared only when permission is denied; otherwise the host clears
     * it through setmUploadMessageL.
     */
    private ValueCallback<Uri[]> mUploadMessageL;

    /**
     * Maps a bridge method name to its handler for handerJsCall. registerHandler fills it, and a
     * second registration under the same name replaces the first.
     */
    Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    /**
     * Last share content sent by the page through onShareInfo. While it is null, getShareInfo()
     * builds a default from the page title and URL.
     */
    private ShareInfo shareInfo;
    /**
     * Request code given to startActivityForResult by every chooser and camera intent in this
     * class, so the host activity can match the result to the pending upload callback.
     */
    public static final int FILECHOOSER_RESULTCODE = 0x30;
    public static final int VIDEO_REQUEST = 1000001;
    public static final int PHOTO_REQUEST = 1000002;
    /**
     * Output target for the most recent image capture from openCamera, and null otherwise. Being
     * static, it is shared by all instances, and the host can read it through getImageUri without
     * holding the view.
     */
    private static Uri imageUri = null;

    public V2WebView(Context context) {
        super(context);
    }

    public V2WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ValueCallback<Uri> getUploadMessage() {
        return mUploadMessage;
    }

    public void setUploadMessage(ValueCallback<Uri> uploadMessage) {
        this.mUploadMessage = uploadMessage;
    }

    public ValueCallback<Uri[]> getmUploadMessageL() {
        return mUploadMessageL;
    }

    public void setmUploadMessageL(ValueCallback<Uri[]> mUploadMessageL) {
        this.mUploadMessageL = mUploadMessageL;
    }


    /**
     * Receives full-screen custom view requests from the chrome client. While it is null, those
     * requests are ignored.
     */
    private IFullScreenCallback mFullScreenCallback;

    public void setFullScreenCallback(IFullScreenCallback fullScreenCallback) {
        this.mFullScreenCallback = fullScreenCallback;
    }

    /**
     * 初始化 webview 设置、chromeClient 与 webViewClient
     */
    public void initWebViewSettings() {
        WebSettings settings = this.getSettings();
        // The bridge interface and every script sent by transact depend on JavaScript being on.
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // Wide viewport together with overview mode lets a page lay out at its declared viewport
        // width and then zoom out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setDisplayZoomControls(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 允许混合内容
            settings.setMixedContentMode(0);
        }
        // 缓存文件最大值
        settings.setAppCacheMaxSize(50 * 1024 * 1024);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // LOAD_NO_CACHE makes page loads skip the HTTP cache, even though app cache, database and
        // DOM storage are switched on above.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        LogUtil.d("app", " cache : " + settings.getDatabasePath());
        settings.setAppCachePath(SDCardUtil.getDalveTorWebPath());// 设置缓存路径
        // Must run before the first load so requests already carry the app's user-agent marker.
        setUserAgent();

        // Installs the chrome client, which also adds the long-press image handler, and then adds
        // the JS interface before the web view client.
        setWebChromeClient();
        registerImageListenerClick(getContext());//注册js图片放大
        // getWebViewClient builds a new client on each call, so only the client created here
        // handles this view's navigation.
        setWebViewClient(getWebViewClient());

        // Links the page marks as downloads are sent to startDownload instead of being rendered in
        // the view.
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                startDownload(url, mimetype, contentDisposition);
            }
        });
    }

    /**
     * Hook run once per view from onPageFinished and guarded by isInJect. It is empty here, and
     * subclasses can override it to add scripts.
     */
    public void injectJs() {
    }

    /**
     * Queues the file with the system DownloadManager into the app-specific external Downloads
     * folder, named by Utils.getUrlFilename, with a notification shown while running and after it
     * completes. Roaming is not allowed.
     */
    private void startDownload(String url, String mimetype, String contentDisposition) {
        DownloadManager downloadManager = (DownloadManager) this.getContext()
                .getSystemService(Context.DOWNLOAD_SERVICE);

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle("广东经视下载");
        request.setDescription(contentDisposition);
        request.setAllowedOverRoaming(false);
        request.setDestinationInExternalFilesDir(getContext(), Environment.DIRECTORY_DOWNLOADS,
                Utils.getUrlFilename(url));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        // The id returned by enqueue is what V2Activity gets below, so it can match the completion
        // broadcast to this download.
        long downloadId = downloadManager.enqueue(request);
        Toast.makeText(this.getContext(), "正在下载...", Toast.LENGTH_SHORT).show();
        Context context = getContext();
        if (context instanceof V2Activity) {
            ((V2Activity) context).registerDownloadReceiver(downloadId);
        }
    }

    /**
     * Keeps exactly one app marker in the user agent. If a segment matching v2ggapp({...}) is
     * already there, it is replaced by the fresh BaseHttpApi extra. Otherwise the extra is
     * appended after a space. So calling this on every user event updates the marker and never
     * stacks copies. Example: a first call on "Mozilla/5.0 Mobile" gives "Mozilla/5.0 Mobile
     * <extra>", and a second call swaps only the marker.
     */
    private void setUserAgent() {
        WebSettings settings = this.getSettings();
        String ua = settings.getUserAgentString();
        String extraUa = BaseHttpApi.getUserAgentExtra();
        String uaPattern = "v2ggapp\\(\\{.*\\}\\)";
        Matcher matcher = Pattern.compile(uaPattern).matcher(ua);
        if (matcher.find()) {
            ua = ua.replaceAll(uaPattern, extraUa);
        } else {
            ua += " " + BaseHttpApi.getUserAgentExtra();
        }
        LogUtil.d(getClass().getName() + ", userAgent" + ua);
        settings.setUserAgentString(ua);
    }

    /**
     * There is no removal method, so a listener added here stays for the life of the view. Adding
     * the same instance twice has no effect.
     */
    public void addWebViewCallback(WebViewCallback callback) {
        if (mCallbacks == null) {
            mCallbacks = new LinkedHashSet<>();
        }
        mCallbacks.add(callback);
    }

    /**
     * 获取分享内容
     *
     * @return
     */
    public ShareInfo getShareInfo() {
        // If the page never sent share data, a default is built. The title is the page title, or
        // the app name when the title is empty; the description repeats the title; the image is
        // the default one; and the link is the current URL.
        ShareInfo info = shareInfo;
        if(info==null) {
            info = new ShareInfo();
            info.setTitle(TextUtils.isEmpty(getTitle())?getResources().getString(R.string.app_name):getTitle());
            info.setDescription(info.getTitle());
            LogUtil.e("lbt_img");
            info.setImageUrl(ShareInfo.DEFAULT_IMAGE_URL);
            info.setHref(getUrl());
        }
        // Content with no source type is treated as plain H5.
        if(info.getSrcType()==null){
            info.setSrcType(ShareContract.SHARE_TYPE.H5);
        }
        // This also mutates the stored shareInfo, and srcName is always reset to the title,
        // overriding any name set in onHanderShareInfo.
        info.setSrcName(info.getTitle());
        return info;
    }

    /**
     * @return webviewclient
     */
    @Override
    public WebViewClient getWebViewClient() {
        // A new anonymous client is made on each call. It connects navigation to the registered
        // WebViewCallbacks and dealwithurl.
        return new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Listeners are told before injectJs. injectJs runs only on the first page finish
                // of this view, because isInJect is set to true here and never reset in this
                // class.
                if (mCallbacks != null) {
                    for (WebViewCallback call : mCallbacks) {
                        call.onPageFinished(view, url);
                    }
                }
                if(!isInJect) {
                    injectJs();
                    isInJect = true;
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // JavaScript is switched back on at every page start, so any change to that
                // setting lasts only until the next navigation.
                view.getSettings().setJavaScriptEnabled(true);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The first listener that returns true takes the URL, and later listeners are not
                // asked. dealwithurl runs only if no listener took it. A final false lets the
                // WebView load the URL itself.
                if (mCallbacks != null) {
                    for (WebViewCallback call : mCallbacks) {
                        boolean b = call.onShouldOverrideUrlLoading(view, url);
                        LogUtil.d("app", b+"shouldOverrideUrlLoading: " +url);
                        if (b) {
                            return true;
                        }
                    }
                }
                return dealwithurl(url);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                LogUtil.d("app"," onReceivedSslError ");
                // Cancelling on any certificate error stops that page from loading. Listeners are
                // not told.
                sslErrorHandler.cancel();
            }
        };
    }


    /**
     * A null handler is ignored, so an existing mapping for that name stays. A non-null handler
     * replaces one.
     */
    public void registerHandler(String method, BridgeHandler handler) {
        if (handler != null) {
            messageHandlers.put(method, handler);
        }
    }

    /**
     * Both arguments sit inside single quotes, so callJs must escape them and the page always gets
     * strings.
     */
    private static final String CALLBAK_JS_FUNCTION = "window.jsbrige.iosCallback('%s','%s');";

    /**
     * Builds the reply script on the calling thread, then posts transact to the UI thread, where
     * WebView script calls belong. Example: id "7" and value it's produce
     * window.jsbrige.iosCallback('7','it\'s'). A null value becomes 'null', the four-letter
     * string.
     */
    public void callJs(final String callbakId, String value) {
        final String script = String.format(CALLBAK_JS_FUNCTION, escapeJs(callbakId), escapeJs(value));
        LogUtil.d("app", "callback Js " + script);
        Dispatcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                transact(script);
            }
        });
    }

    /** Escapes a value for use inside a single-quoted JavaScript string; null stays null. */
    static String escapeJs(String value) {
        // Backslashes are doubled before quotes and line breaks are escaped, so the backslashes
        // those steps add are not doubled again. Example: a'\b becomes a'\\b and then a\'\\b. In
        // the other order, the quote's backslash would be doubled and the string would end early.
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * The second argument is not quoted, so the value arrives in JavaScript as an expression. Text
     * such as {"code":0} becomes an object, not a string.
     */
    private static final String CALLBAK_JS_FUNCTION_2 = "window.jsbrige.iosCallback('%s',%s);";

    /**
     * The value is spliced in as it is, so it must already be valid JavaScript, for example JSON
     * text or a number.
     */
    public void callJs1(final String callbakId, String value) {
        final String script = String.format(CALLBAK_JS_FUNCTION_2, callbakId, value);
        LogUtil.d("app", "callback Js " + script);
        Dispatcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                transact(script);
            }
        });
    }


    /**
     * 执行 js 脚本
     *
     * @param script
     */
    public void transact(final String script) {
        //如果版本比 4.4大就使用 evaluateJavascript ，不是的话 就用loadUrl function
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The script's return value is only logged.
            this.evaluateJavascript(script, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    LogUtil.d("transact", "evaluateJavascript successful");
                }
            });
        } else {
            // This goes through the overridden loadUrl below, where a URL containing "javascript:"
            // ends in super.loadUrl.
            this.loadUrl("javascript:" + script);
        }
    }


    /**
     * Delivered on the main thread only while the view is attached, because registration follows
     * attach and detach. EVENT_LOAD_USER_INFO rebuilds the user-agent marker from
     * BaseHttpApi.getUserAgentExtra. Other events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserEvent event) {
        switch (event.getWhat()) {
            case UserEvent.EVENT_LOAD_USER_INFO:
                setUserAgent();
                break;
        }
    }

    /**
     * Becomes true after the first onPageFinished, so injectJs runs at most once for this view.
     */
    boolean isInJect = false;

    /**
     * Handler for the exchangePrize bridge call. It keeps one pending reply in mFunction; while
     * that is set, new requests get no reply and start nothing, so only one exchange runs at a
     * time. If the page gives no callback id, function is null, mFunction stays null and a second
     * request is not blocked. callback() answers and then releases.
     */
    DalvetorBridgeHandler mBridgeHandler = new DalvetorBridgeHandler() {
        CallBackFunction mFunction;

        @Override
        public void handler(String data, CallBackFunction function) {
            if (mFunction == null) {
                // A logged-out user is sent to LoginUI and the page is answered at once with
                // {"exchangeFlag":false}.
                if (!MasterManager.getInteractor().isLogin()) {
                    LoginUI.startActivity(getContext());
                    // Stored before exchangeFail so that callback() has a function to answer, and
                    // callback() then clears it.
                    mFunction = function;
                    exchangeFail();
                    return;
                }
                mFunction = function;
                try {
                    JSONObject object = new JSONObject(data);
                    // getString throws when pid is missing, which leads to the failure reply in
                    // the catch block. hint is optional and defaults to an empty string.
                    String pid = object.getString("pid");
                    String hint = object.optString("hint", "");
                    exchangePrize(pid, hint);
                } catch (JSONException e) {
                    e.printStackTrace();
                    exchangeFail();
                }
            }
        }

        @Override
        public void callback(String meg) {
            if (mFunction != null) {
                mFunction.onCallBack(meg);
            }
            // Releases even when there is no function, so a reply always frees the slot for the
            // next request.
            release();
        }

        // The put of a literal boolean is not expected to fail. Whatever object results is passed
        // through callback(), which also releases the pending function.
        private void exchangeFail() {
            JSONObject object = new JSONObject();
            try {
                object.put("exchangeFlag", false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callback(object.toString());
        }

        @Override
        public void release() {
            this.mFunction = null;
        }
    };

    /**
     * Adds the JS interface again, replacing the one under the same name together with its
     * collected image paths, and registers every named handler. Until this runs, postMessage calls
     * get the "con't find this method!" reply.
     */
    public void registerBridge() {
        registerImageListenerClick(getContext());
        // Gson parse errors and wrong field types in onHanderShareInfo are RuntimeExceptions. They
        // reset shareInfo to null, which drops any object filled before the failure, so
        // getShareInfo() falls back to the default. No reply is sent.
        registerHandler("onShareInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction jsCallBack) {
                try {
                    onHanderShareInfo(data);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    shareInfo = null;
                }
                Log.i("JS-onShareInfo", "handler: " + data);
            }

            @Override
            public void release() {

            }
        });
        // Loads the redirectUrl field. If the key is absent, optString returns an empty string,
        // and that is still passed to loadUrl.
        registerHandler("initGoBackBtn", new  BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction jsCallBack) {
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject object = new JSONObject(data);
                        String redirectUrl = object.optString("redirectUrl", "");
                        loadUrl(redirectUrl);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void release() {

            }
        });
        // Replies with the app-info string from the interactor; data is not read.
        registerHandler("getV2gogoApp", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction jsCallBack) {
                jsCallBack.onCallBack(MasterManager.getInteractor().getAppInfo());
            }

            @Override
            public void release() {

            }
        });
        // Data that is not a number becomes 0, and addUserCoin is still called. The server-URL
        // check has already happened in handerJsCall.
        registerHandler("changeCoin", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction jsCallBack) {
                int coin = 0;
                try {
                    coin = Integer.parseInt(data);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                MasterManager.getInteractor().addUserCoin(coin);
            }

            @Override
            public void release() {

            }
        });
        // Replies with the analytics preset attributes as text.
        registerHandler("getSAPrepareAttribute", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction jsCallBack) {
                jsCallBack.onCallBack(StatUtils.getSAPrepareAttribute().toString());
            }

            @Override
            public void release() {

            }
        });
        // Finishes the host activity unless it is a TabMainUI. A context that is not an Activity
        // is ignored.
        registerHandler("closePage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction jsCallBack) {
                if (getContext() instanceof Activity) {
                    Activity activity = (Activity) getContext();
                    if(activity instanceof TabMainUI){
                        return;
                    }
                    activity.finish();
                }
            }

            @Override
            public void release() {

            }
        });
        // Expects {"url":...,"params":{...}} and forwards it to CommonApi.jsSecretPost. Only
        // success replies, with the response JSON text. A failed request or a missing key gives
        // the page no reply.
        registerHandler("secretPost", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction function) {
                try {
                    LogUtil.d("app", "handler: " + data);
                    JSONObject object = new JSONObject(data);
                    String url = object.getString("url");
                    JSONObject jsonObject = object.getJSONObject("params");
                    ApiFactory.getApi(CommonApi.class).jsSecretPost(url, jsonObject, new HttpCallback<JSONObject>() {
                        @Override
                        public void onSuccess(int actionId, JSONObject response, Object... args) {
                            if (function != null) {
                                function.onCallBack(response.toString());
                            }
                        }

                        @Override
                        public void onError(int errorNo, String strMsg, Object... args) {

                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void release() {

            }
        });
        // Parses a mini-program card, updates the stored share title if there is one, and shares
        // straight to the ShareSDK Wechat platform with no dialog. If ShareSDK returns no
        // platform, nothing is shared. No reply is sent.
        registerHandler("v2ShareMiniProgramCard", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction jsCallBack) {
                ShareMiniCardInfo shareMiniCardInfo = GsonUtil.getGson().fromJson(data, ShareMiniCardInfo.class);
                if (shareInfo != null) {
                    shareInfo.setTitle(shareMiniCardInfo.getTitle());
                }
                cn.sharesdk.framework.Platform.ShareParams sp = new cn.sharesdk.framework.Platform.ShareParams();
                Platform plat = ShareSDK.getPlatform(Wechat.NAME);
                sp.setShareType(Platform.SHARE_WXMINIPROGRAM);// 微信小程序
                sp.setTitle(shareMiniCardInfo.getTitle());
                sp.setWxUserName(shareMiniCardInfo.getOriginId());//原始id
                sp.setWxPath(shareMiniCardInfo.getPath());
                sp.setUrl(shareMiniCardInfo.getUrl());
                sp.setText(shareMiniCardInfo.getDesc());
                sp.setImageUrl(shareMiniCardInfo.getImgUrl());
                sp.setWxMiniProgramType(shareMiniCardInfo.getMiniCardType());
                if (plat != null) {
                    plat.share(sp);
                }
            }

            @Override
            public void release() {

            }
        });
        // Delegates to shareInfo(). Any exception is logged and swallowed.
        registerHandler("v2Share", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.d("app", "handler() called with: data = [" + data + "], function = [" + function + "]");
                try {
                    shareInfo(data, function);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void release() {

            }
        });
        // Opens the url field with ACTION_VIEW in another app. Without the key nothing happens,
        // and a launch failure is caught and logged.
        registerHandler("openInSafari", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.d("app", "handler() called with: data = [" + data + "], function = [" + function + "]");
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.has("url")) {
                        Uri uri = Uri.parse(jsonObject.getString("url"));
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        getContext().startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void release() {

            }
        });
        // A logged-in user gets the app info at once. Otherwise each listener gets the reply
        // function and can answer later, for example with getLoginCallbackData. The booleans
        // returned by onLoginAction are ignored, and with no listeners the page gets no reply.
        registerHandler("loginApp", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (MasterManager.getInteractor().isLogin()) {
                    function.onCallBack(MasterManager.getInteractor().getAppInfo());
                } else {
                    if (mCallbacks != null) {
                        for (WebViewCallback call : mCallbacks) {
                            call.onLoginAction(V2WebView.this, function);
                        }
                    }
                }
            }

            @Override
            public void release() {

            }
        });
        // One handler instance serves every exchangePrize call on this view, so its pending state
        // is per view.
        registerHandler("exchangePrize", mBridgeHandler);
    }

    protected ShareInfo getShareInfo(String url) {
        // Reads the query parameters title, url, desc and imgUrl. A missing parameter leaves that
        // field null. Example: ...?title=A&url=B gives title A, href B, and null description and
        // image.
        ShareInfo info = new ShareInfo();
        Uri u = Uri.parse(url);
        String title = u.getQueryParameter("title");
        String href = u.getQueryParameter("url");
        String desc = u.getQueryParameter("desc");
        String imgUrl = u.getQueryParameter("imgUrl");
        info.setTitle(title);
        info.setHref(href);
        info.setDescription(desc);
        info.setImageUrl(imgUrl);
        return info;
    }

    /**
     * Each call adds a new interface object under the same name, replacing the earlier object and
     * starting a new, empty image path list.
     */
    public void registerImageListenerClick(Context context) {
        //注册js方法
        this.addJavascriptInterface(new JavascriptInterface(context), "v2ggAndroidNativeMethod");
    }

    /**
     * Object exposed to page scripts. Its annotated methods are called off the UI thread, so
     * anything that touches the view or getUrl is posted to the UI thread first.
     */
    public class JavascriptInterface {
        private Context context;
        /**
         * Image URLs in the order getImages reported them, duplicates included. openImage uses the
         * list as the preview set and looks up the tapped image's index in it.
         */
        private ArrayList<String> paths;

        public JavascriptInterface(Context context) {
            this.context = context;
            this.paths = new ArrayList<String>();
        }

        @Keep
        @android.webkit.JavascriptInterface
        public void postMessage(final String method, final String data, final String callbakId) {
            Dispatcher.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handerJsCall(method, data, callbakId);
                }
            });
        }

        @Keep
        @android.webkit.JavascriptInterface
        public void getImages(String images) {
            LogUtil.e("path:" + images);
            paths.add(images);
        }

        @Keep
        @android.webkit.JavascriptInterface
        public void v2ShareMiniProgramCard(String json) {
            ShareMiniCardInfo shareMiniCardInfo = GsonUtil.getGson().fromJson(json, ShareMiniCardInfo.class);
            if (shareInfo != null) {
                shareInfo.setTitle(shareMiniCardInfo.getTitle());
            }
            cn.sharesdk.framework.Platform.ShareParams sp = new cn.sharesdk.framework.Platform.ShareParams();
            Platform plat = ShareSDK.getPlatform(Wechat.NAME);
            sp.setShareType(Platform.SHARE_WXMINIPROGRAM);// 微信小程序
            sp.setTitle(shareMiniCardInfo.getTitle());
            sp.setWxUserName(shareMiniCardInfo.getOriginId());//原始id
            sp.setWxPath(shareMiniCardInfo.getPath());
            sp.setUrl(shareMiniCardInfo.getUrl());
            sp.setText(shareMiniCardInfo.getDesc());
            sp.setImageUrl(shareMiniCardInfo.getImgUrl());
            sp.setWxMiniProgramType(shareMiniCardInfo.getMiniCardType());
            if (plat != null) {
                plat.share(sp);
            }
        }

        @Keep
        @android.webkit.JavascriptInterface
        public void changeCoin(String coin) {
            int result = 0;
            try {
                result = Integer.parseInt(coin);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            final int add = result;
            Dispatcher.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (ServerUrlConfig.isServerUrl(getUrl())) {
                        MasterManager.getInteractor().addUserCoin(add);
                    }
                }
            });
        }

        @Keep
        @android.webkit.JavascriptInterface
        public void play(String str) {
            Log.e("app", "play: " + str);
        }

        @Keep
        @android.webkit.JavascriptInterface
        public void openImage(final String img, String url) {
            if (url != null && !url.equals("undefined") && url.length() > 0) {
                InternalLinksTool.forward2Website(getContext(), url);
            } else {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.d("webdev", "openImage");
                        int i = paths.indexOf(img);
                        if (getContext() instanceof V2Activity) {
                            ((V2Activity) getContext()).previewImages(paths, i);
                        }
                    }
                });
            }
        }

    }

    /**
     * Runs on the UI thread from postMessage. It rejects calls when there is no context or when
     * the page is not a server URL, then finds the handler by method name.
     */
    private void handerJsCall(String method, String data, String callbakId) {
        // only the app's own pages reach the bridge
        if (getContext() == null || !ServerUrlConfig.isServerUrl(getUrl())) {
            return;
        }
        BridgeHandler handler = messageHandlers.get(method);
        if (handler != null) {
            // With an empty callback id, the handler gets a null function and cannot reply.
            if (!TextUtils.isEmpty(callbakId)) {
                // Each reply goes through callJs, so it is escaped, quoted and posted to the UI
                // thread under the same callback id.
                handler.handler(data, new CallBackFunction(callbakId) {
                    @Override
                    public void onCallBack(final String value) {
                        callJs(callbakId, value);
                    }
                });
            } else {
                handler.handler(data, null);
            }
        } else {
            // An unknown method still gets a reply, even when the callback id is empty, in which
            // case the script uses '' as the id.
            callJs(callbakId, "con't find this method!");
        }
    }

    /**
     * Replaces shareInfo with a new object built from the page's title, desc, url, imgUrl, type
     * and shareImage fields. Missing strings become empty, and a missing type becomes -1. Empty
     * data leaves the previous shareInfo unchanged. The image is set to the default first; only
     * the broke-news and early-bus types set another one.
     */
    public void onHanderShareInfo(String data) {
        if (!TextUtils.isEmpty(data)) {
            shareInfo = new ShareInfo();
            JsonObject json = GsonUtil.getGson().fromJson(data, JsonObject.class);
            String title = json.has("title") ? json.get("title").getAsString() : "";
            String desc = json.has("desc") ? json.get("desc").getAsString() : "";
            String url = json.has("url") ? json.get("url").getAsString() : "";
            String imgUrl = json.has("imgUrl") ? json.get("imgUrl").getAsString() : "";
            int type = json.has("type") ? json.get("type").getAsInt() : -1;
            boolean isShareImg = json.has("shareImage") && json.get("shareImage").getAsBoolean();
            shareInfo.setTitle(title);
            shareInfo.setDescription(desc);
            shareInfo.setHref(url);
            shareInfo.setImageUrl(ShareUtils.DEFAULT_IMAGE_URL);
            shareInfo.setShareImage(isShareImg);
            shareInfo.setSrcType(ShareContract.SHARE_TYPE.getShareType(type));
            // With shareImage true, shareData is ignored and no target is attached.
            if(!isShareImg) {
                // The target starts as a plain Object. The mini-program and default cases never
                // replace it, so setTarget gets that placeholder there. If shareData is missing,
                // setTarget is not called.
                Object target = new Object();
                if (json.has("shareData")) {
                    // The JSON text of shareData is parsed again into the bean class that the type
                    // selects.
                    String targetStr = json.get("shareData").toString();
                    switch (ShareContract.SHARE_TYPE.getShareType(type)) {
                        case LIVE_STUDIO:
                            LiveInfoBean liveInfoBean = GsonUtil.getGson().fromJson(targetStr, LiveInfoBean.class);
                            target = liveInfoBean;
                            shareInfo.setTargedId(liveInfoBean.getId());
                            shareInfo.setHref(liveInfoBean.getShareUrl());
                            shareInfo.setTitle(liveInfoBean.getTitle());
                            shareInfo.setDescription(liveInfoBean.getDescription());
                            shareInfo.setTargedId(liveInfoBean.getId());
                            shareInfo.setSrcName(liveInfoBean.getTitle());
                            break;
                        case KAN_DIAN_SHI:
                            LiveInfoBean kanDianShiInfo = GsonUtil.getGson().fromJson(targetStr, LiveInfoBean.class);
                            target = kanDianShiInfo;
                            shareInfo.setTitle(kanDianShiInfo.getTitle());
                            shareInfo.setDescription(kanDianShiInfo.getDescription());
                            shareInfo.setTargedId(kanDianShiInfo.getId());
                            shareInfo.setSrcName(kanDianShiInfo.getLabel());
                            break;
                        case ARTICLE:
                            ArticleInfo articleInfo = GsonUtil.getGson().fromJson(targetStr, ArticleInfo.class);
                            target = articleInfo;
                            shareInfo.setTargedId(articleInfo.getId());
                            shareInfo.setTitle(articleInfo.getTitle());
                            shareInfo.setDescription(articleInfo.getDescription());
                            shareInfo.setHref(ServerUrlConfig.BASE_SERVER_URL + articleInfo.getHref());
                            shareInfo.setSrcName(articleInfo.getTitle());
                            break;
                        // No target is set for this type, so the placeholder Object is stored.
                        case MINI_PROGRAMME_CARD:
                            ShareMiniCardInfo shareMiniCardInfo = GsonUtil.getGson().fromJson(targetStr, ShareMiniCardInfo.class);
                            shareInfo.setTitle(shareMiniCardInfo.getTitle());
                            shareInfo.setDescription(shareMiniCardInfo.getDesc());
                            shareInfo.setPath(shareMiniCardInfo.getPath());
                            shareInfo.setHref(shareMiniCardInfo.getUrl());
                            shareInfo.setOriginId(shareMiniCardInfo.getOriginId());
                            shareInfo.setMiniCardType(shareMiniCardInfo.getMiniCardType());
                            break;
                        // Title and link stay as the outer fields. A latest-info article is built
                        // from the outer title and imgUrl and attached to the group.
                        case NEWS_GROUP:
                            NewsGroupInfo groupInfo = GsonUtil.getGson().fromJson(targetStr, NewsGroupInfo.class);
                            target = groupInfo;
                            ArticleInfo latestInfo = new ArticleInfo();
                            latestInfo.setTitle(title);
                            latestInfo.setThumb(imgUrl);
                            groupInfo.setLatestInfo(latestInfo);
                            shareInfo.setDescription(groupInfo.getDescription());
                            shareInfo.setTargedId(groupInfo.getId());
                            shareInfo.setSrcName(title);
                            break;
                        case ARTICLE_VIDEO:
                            ArticleInfo videoInfo = GsonUtil.getGson().fromJson(targetStr, ArticleInfo.class);
                            target = videoInfo;
                            shareInfo.setTitle(videoInfo.getTitle());
                            shareInfo.setDescription(videoInfo.getDescription());
                            shareInfo.setHref(ServerUrlConfig.BASE_SERVER_URL + videoInfo.getHref());
                            shareInfo.setTargedId(videoInfo.getId());
                            shareInfo.setSrcName(videoInfo.getTitle());
                            break;
                        case PK_OR_VOTE:
                            JsonObject jsonObject = GsonUtil.getGson().fromJson(targetStr, JsonObject.class);
                            // Reads the nested voteModel. If it is absent, an empty object gives
                            // an InteractionInfo with default fields.
                            JsonObject voteModel = jsonObject.has("voteModel") ? jsonObject.getAsJsonObject("voteModel") : new JsonObject();
                            InteractionInfo interactionInfo = GsonUtil.getGson().fromJson(voteModel, InteractionInfo.class);
                            target = interactionInfo;
                            shareInfo.setTitle(interactionInfo.getTitle());
                            shareInfo.setDescription(interactionInfo.getContent());
                            shareInfo.setHref(ShareUtils.getPkOrVoteShareUrl(interactionInfo.getId()));
                            shareInfo.setTargedId(interactionInfo.getId());
                            break;
                        case CLUB:
                            ClubDetailInfo.ClubUserDetail clubUserDetail = GsonUtil.getGson().fromJson(targetStr, ClubDetailInfo.ClubUserDetail.class);
                            target = clubUserDetail;
                            shareInfo.setTitle(clubUserDetail.getName());
                            // The description is set to itself, so it keeps the outer desc value.
                            shareInfo.setDescription(shareInfo.getDescription());
                            shareInfo.setHref(ShareUtils.getClubShareUrl(clubUserDetail.getId()));
                            shareInfo.setSrcName(clubUserDetail.getName());
                            break;
                        case BROKE_NEWS_LIST:
                            TipOffInfo tipOffInfo = GsonUtil.getGson().fromJson(targetStr, TipOffInfo.class);
                            target = tipOffInfo;
                            shareInfo.setTargedId(tipOffInfo.getId());
                            shareInfo.setTitle(tipOffInfo.getCreatorNickname());
                            shareInfo.setDescription(tipOffInfo.getContent());
                            // This href is overwritten two lines below by the per-item share URL,
                            // which is the value kept.
                            shareInfo.setHref(ShareUtils.getTipOffListUrl());
                            shareInfo.setImageUrl(imgUrl);
                            shareInfo.setHref(ShareUtils.getTipOffSharUrl(tipOffInfo.getId()));
                            shareInfo.setTargedId(tipOffInfo.getId());
                            shareInfo.setSrcName("线索分享");
                            break;
                        case EARLY_BUS:
                            JsonObject busObj = GsonUtil.getGson().fromJson(targetStr, JsonObject.class);
                            // The publishedtime text is replaced by DateUtil's timestamp before
                            // mapping to ArticleInfo. An absent field passes an empty string to
                            // the conversion.
                            String time = busObj.has("publishedtime") ? busObj.get("publishedtime").getAsString() : "";
                            busObj.addProperty("publishedtime", DateUtil.time2TimeStamp((time)));
                            ArticleInfo busInfo = GsonUtil.getGson().fromJson(busObj, ArticleInfo.class);
                            target = busInfo;
                            shareInfo.setTitle(busInfo.getTitle());
                            shareInfo.setDescription(busInfo.getDescription());
                            shareInfo.setImageUrl(busInfo.getThumbialUrl());
                            shareInfo.setHref(ServerUrlConfig.BASE_SERVER_URL + busInfo.getHref());
                            shareInfo.setTargedId(busInfo.getId());
                            shareInfo.setSrcName(busInfo.getTitle());
                            break;
                        default:
                            // Unknown types, including -1, show a toast, and the placeholder
                            // target is stored.
                            ToastsKt.toast(getContext(), "暂不支持的海报类型");
                            break;
                    }
                    shareInfo.setTarget(target);
                }
            }
        }
    }

    /**
     * Builds a separate ShareInfo, leaving the stored shareInfo unchanged, from title, desc, url
     * and imgUrl (empty by default) and shareImage (false by default). It shows the host's share
     * dialog only inside a V2Activity. The page gets no reply through function.
     */
    public void shareInfo(String data, final CallBackFunction function) {
        if (!TextUtils.isEmpty(data)) {
            ShareInfo info = new ShareInfo();
            try {
                JSONObject jsonObject = new JSONObject(data);

                String title = jsonObject.optString("title", "");
                String desc = jsonObject.optString("desc", "");
                String url = jsonObject.optString("url", "");
                String imgUrl = jsonObject.optString("imgUrl", "");
                info.setTitle(title);
                info.setDescription(desc);
                info.setHref(url);
                info.setImageUrl(imgUrl);
                info.setShareImage(jsonObject.optBoolean("shareImage", false));
                Context context = getContext();
                if (context instanceof V2Activity) {
                    ((V2Activity) context).showShareDialog(info, new CustomPlatformActionListener(getContext(), null, info));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows a loading dialog tagged "exchangePrize" in a V2Activity, then asks PrizeInteractor to
     * redeem pid. Both outcomes close the dialog, answer the page through mBridgeHandler.callback,
     * which frees the pending slot, and post PrizeEvent(3). Example replies:
     * {"code":0,"message":msg} on success and {"code":-1,"message":msg} on failure.
     */
    private void exchangePrize(String pid, final String hint) {
        Context context = getContext();
        if (context instanceof V2Activity) {
            ((V2Activity) context).showResidentLoadingDialog("正在抢兑中...", "exchangePrize");
        }
        ModelFactory.getModel(PrizeInteractor.class).exchangePrize(pid, new HandlerCallback() {

            @Override
            public void onHandleSuccess(String msg) {
                dismissWaitDialog();
                // The hint toast is shown only when the page sent a non-empty hint.
                if (!TextUtils.isEmpty(hint)) {
                    showToast(hint);
                }
                if (mBridgeHandler != null) {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("code", 0);
                        obj.put("message", msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mBridgeHandler.callback(obj.toString());
                    EventBus.getDefault().post(new PrizeEvent(3));
                }
            }

            @Override
            public void onHandleFail(int errorNo, String msg) {
                // An empty failure message is replaced with a fixed default, so the reply always
                // has text.
                if (TextUtils.isEmpty(msg)) {
                    msg = "兑换失败";
                }
                // A non-empty hint turns on the toast, but the toast shows the failure message,
                // not the hint.
                if (!TextUtils.isEmpty(hint)) {
                    showToast(msg);
                }
                dismissWaitDialog();
                if (mBridgeHandler != null) {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("code", -1);
                        obj.put("message", msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mBridgeHandler.callback(obj.toString());
                }
                EventBus.getDefault().post(new PrizeEvent(3));
            }
        });
    }

    /**
     * Only a V2Activity host has the loading dialog to close.
     */
    private void dismissWaitDialog() {
        Context context = getContext();
        if (context instanceof V2Activity) {
            ((V2Activity) context).dismissLoadingDialog();
        }
    }

    private void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Builds the text a login listener can pass back to the page. Only code -1 with a logged-in
     * user returns the app info. Anything else returns {"code":-1}. Example: code 0 gives
     * {"code":-1} even when logged in.
     */
    public static String getLoginCallbackData(int code) {
        JSONObject obj = new JSONObject();
        if (code == -1 && MasterManager.getInteractor().isLogin()) {
            return MasterManager.getInteractor().getAppInfo();
        } else {
            try {
                obj.put("code", -1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return obj.toString();
    }

    @Override
    public void loadUrl(String url) {
        // The preference defaults to true, and a NullPointerException while reading it also counts
        // as true. In that case payment detection is skipped entirely.
        boolean isFirstV8;
        try {
            isFirstV8 = (Boolean) SPUtil.get(getContext(), "is_first_v8", true);
        } catch (NullPointerException e) {
            isFirstV8 = true;
        }
        if (isFirstV8) {
            // All three branches end in super.loadUrl. The only difference is that a "#login" URL
            // opened while logged out also starts LoginUI.
            if (url != null && url.contains("javascript:")) {
                super.loadUrl(url);
            } else if (url != null && url.contains("#login") && !MasterManager.getInteractor().isLogin()) {
                LoginUI.startActivity(getContext());
                super.loadUrl(url);
            } else {
                super.loadUrl(url);
            }
            return;
        }
        LogUtil.d("WEB网址", url);
        // This path casts the context to Activity and lets the pay library read any H5 order info
        // from the URL.
        final PayTask task = new PayTask((Activity) getContext());
        final String orderInfo = task.fetchOrderInfoFromH5PayUrl(url);
        // A URL carrying order info is not loaded. Payment runs on the common thread because h5Pay
        // blocks until it finishes.
        if (!TextUtils.isEmpty(orderInfo)) {
            System.out.println("paytask:::::" + url);
            Dispatcher.runOnCommonThread(new Runnable() {
                @Override
                public void run() {
                    System.out.println("payTask:::" + orderInfo);
                    final H5PayResultModel result = task.h5Pay(orderInfo, true);
                    if (!TextUtils.isEmpty(result.getReturnUrl())) {
                        Dispatcher.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The return URL goes back through this method on the UI thread,
                                // so it gets the same checks.
                                loadUrl(result.getReturnUrl());
                            }
                        });
                    }
                }
            });
        } else if (url != null && url.contains("javascript:")) {
            super.loadUrl(url);
        } else if (url != null && url.contains("#login") && !MasterManager.getInteractor().isLogin()) {
            LoginUI.startActivity(getContext());
            super.loadUrl(url);
        } else {
            super.loadUrl(url);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering here pairs with the register call in onAttachedToWindow, so events stop
        // reaching a view that is not attached.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on each attach lets onEventMainThread receive UserEvent only while the view
        // is on screen.
        EventBus.getDefault().register(this);
    }

    /**
     * Installs the chrome client that relays progress, titles, file choosers and full-screen
     * views, plus the long-press image handler.
     */
    private void setWebChromeClient() {
        this.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int progress) {
                // Progress values are passed straight to every listener.
                if (mCallbacks != null) {
                    for (WebViewCallback call : mCallbacks) {
                        call.onProgress(progress);
                    }
                }
            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                LogUtil.d("app", "onReceivedTitle  : " + s);
                if (mCallbacks != null) {
                    for (WebViewCallback call : mCallbacks) {
                        call.onReceiveTitle(s);
                    }
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Only one multi-file request may be pending. Returning false tells the WebView
                // this chooser was not handled.
                if (mUploadMessageL != null) {
                    return false;
                }
                String acceptTypes[] = fileChooserParams.getAcceptTypes();
                StringBuilder builder = new StringBuilder();
                if (acceptTypes.length > 0) {
                    for (String acceptType : acceptTypes) {
                        builder.append(acceptType).append(';');
                    }
                }
                String acceptType = "*/*";
                if (builder.length() > 0) {
                    acceptType = builder.toString();
                    acceptType = acceptType.substring(0, acceptType.length() - 1);
                }
                if (fileChooserParams.isCaptureEnabled()) {
                    com.lidroid.xutils.util.LogUtils.e("类型类型类型:" + "打开相机");
                } else {
                    com.lidroid.xutils.util.LogUtils.e("类型类型类型:" + "不打开相机");
                }
                com.lidroid.xutils.util.LogUtils.e("类型类型类型:" + acceptType);
                // Stored before the permission request so onDenied can answer it with null and
                // clear it. After a grant, the host answers it from the activity result.
                mUploadMessageL = filePathCallback;
                final String finalAcceptType = acceptType;
                // Camera and microphone permission is requested for every request, including plain
                // gallery picks, and openCamera runs only after the grant.
                Acp.getInstance(getContext()).request(new AcpOptions.Builder().setPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO).build(), new AcpListener() {
                    @Override
                    public void onGranted() {
                        openCamera(
                                finalAcceptType,
                                fileChooserParams.isCaptureEnabled());
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                        Log.d("app","onDenied() called with: permissions = [" + permissions + "]");
                        if (mUploadMessageL != null) {
                            mUploadMessageL.onReceiveValue(null);
                            mUploadMessageL = null;
                        }
                    }
                });
                // True means this class takes responsibility for answering filePathCallback.
                return true;
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                if (null != mUploadMessage) {
                    return;
                }
                mUploadMessage = uploadMsg;
                Intent intentFile = new Intent(Intent.ACTION_GET_CONTENT);
                intentFile.addCategory(Intent.CATEGORY_OPENABLE);
                intentFile.setType("*/*");
                if(getContext() instanceof Activity){
                    ((Activity) getContext()).startActivityForResult(Intent.createChooser(intentFile,"File Chooser"), FILECHOOSER_RESULTCODE);
                }
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                if (null != mUploadMessage) {
                    return;
                }
                mUploadMessage = valueCallback;
                Intent intentFile = new Intent(Intent.ACTION_GET_CONTENT);
                intentFile.addCategory(Intent.CATEGORY_OPENABLE);
                intentFile.setType("*/*");
                if(getContext() instanceof Activity){
                    ((Activity) getContext()).startActivityForResult(Intent.createChooser(intentFile,"File Browser"), FILECHOOSER_RESULTCODE);
                }
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                if (mUploadMessage != null) {
                    return;
                }
                mUploadMessage = valueCallback;
                Intent intentFile = new Intent(Intent.ACTION_GET_CONTENT);
                intentFile.addCategory(Intent.CATEGORY_OPENABLE);
                intentFile.setType("*/*");
                if(getContext() instanceof Activity){
                    ((Activity) getContext()).startActivityForResult(Intent.createChooser(intentFile, "File Chooser"), FILECHOOSER_RESULTCODE);
                }
            }

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
                // With no full-screen callback set, custom views such as full-screen video are not
                // shown.
                if(mFullScreenCallback!=null){
                    mFullScreenCallback.onShowCustomView(view, customViewCallback);
                }
            }

            @Override
            public void onHideCustomView() {
                if(mFullScreenCallback!=null){
                    mFullScreenCallback.onHideCustomView();
                }
            }

        });
        //长按
        this.setOnLongClickListener(new V2WebView.OnLongClickListener() {
            // The return value decides whether the long press is consumed.
            public boolean onLongClick(View v) {
                return setWebImageLongClickListener();
            }
        });
    }

    /**
     * @param url
     * @return if true ,unified deal with return true
     */
    public boolean dealwithurl(String url) {
        LogUtil.d("app","dealwithurl =>" + url);
        // Empty URLs are not handled here, so the WebView decides.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String trim = url.trim();
        // App-internal links go to InternalLinksTool. Parse or navigation errors are only logged,
        // and true is still returned so the WebView never tries to load the custom scheme. Because
        // this check comes first, an internal link that contains "#login" is routed here.
        if (trim.startsWith("dalvetor:")) {
            try {
                InternalUrlInfo info = InternalLinksTool.parseInternalUrl(trim);
                InternalLinksTool.gotoLink(getContext(), info);
            } catch (Exception e) {
                LogUtil.d("webdev", "e->" + e.getLocalizedMessage());
                e.printStackTrace();
            }
            return true;
        } else if (trim.contains("#login") && !MasterManager.getInteractor().isLogin()) {
            LoginUI.startActivity(getContext());
            return true;
        } else if (trim.startsWith("tel:")) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DIAL);
            intent.setData(Uri.parse(trim));
            getContext().startActivity(intent);
            return true;
        } else if (trim.startsWith("alipays:") || trim.startsWith("alipay")) {
            Activity activity = AppUtil.scanForActivity(getContext());
            if (activity == null) {
                return false;
            }
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(trim));
                activity.startActivity(intent);
            } catch (Exception e) {
                new AlertDialog.Builder(getContext())
                        .setMessage("未检测到支付宝客户端，请安装后重试。")
                        .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {//添加确定按钮
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                getContext().startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
                            }
                        }).setNegativeButton("取消", null).show();
            }
            return true;
        } else if (trim.startsWith("weixin://wap/pay?") || trim.startsWith("weixin://wap/pay")) {
            Activity activity = AppUtil.scanForActivity(getContext());
            if (activity == null) {
                return false;
            }
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(trim));
                activity.startActivity(intent);
            } catch (Exception e) {
                ToastUtils.showTaskToast(getContext(), "未检测到微信客户端，请安装后重试。");
            }
            return true;
        } else if (trim.startsWith("weixin://dl/business") || trim.startsWith("weixin://dl/business/")) {
            Activity activity = AppUtil.scanForActivity(getContext());
            if (activity == null) {
                return false;
            }
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(trim));
                activity.startActivity(intent);
            } catch (Exception e) {
                ToastUtils.showTaskToast(getContext(), "未检测到微信客户端，请安装后重试。");
            }
            return true;
        }
        return false;
    }

    /**
     * 处理长按图片保存图片
     *
     * @return
     */
    private boolean setWebImageLongClickListener() {

        // Image hits, including images inside links, open the save dialog with the image source,
        // which may be a data: URL. Any non-null result consumes the long press, even when nothing
        // is shown.
        final WebView.HitTestResult result = this.getHitTestResult();
        if (result != null) {
            switch (result.getType()) {
                case WebView.HitTestResult.IMAGE_TYPE:
                case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                    showDialog(result.getExtra());
                    break;
            }
            return true;
        }
        return false;
    }

    private void showDialog(final String url) {
        // Only the first entry, index 0, does anything when picked.
        String[] ways = {"保存图片", ""};
        AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
        alert.setItems(ways, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    saveChoicePic(url);
                }
            }

        });
        alert.show();
    }

    private void shareImage(String url) {
        // Inline data: images are written to the temp folder as a JPEG named by the current time
        // in milliseconds, and the share then uses that local file path.
        if (url.startsWith("data:")) {
            String path = SDCardUtil.getDalveTorTempPath();
            String name = String.valueOf(System.currentTimeMillis());
            StorageUtil.saveBase64Image(url, path, name, 100, false);
            url = path + name + ".jpg";
        }

        if (getContext() != null && getContext() instanceof V2Activity) {
            ShareInfo info = new ShareInfo();
            info.setTitle("广东经视图片");
            info.setDescription("分享广东经视图片");
            info.setImageUrl(url);
            info.setHref(getOriginalUrl());
            info.setSrcType(ShareContract.SHARE_TYPE.BROKE_NEWS_LIST);
            info.setSrcName(info.getTitle());
            info.setShareImage(true);
            CustomPlatformActionListener listener = new CustomPlatformActionListener(getContext(), null, info);
            ((V2Activity) getContext()).showShareDialog(info, listener);
        }
    }

    public void savePicture(final String name, String imageUrl) {
        // Glide loads the image as bitmap bytes without blocking, and the bytes are written by
        // savaFileToSD. Write errors are only logged.
        Glide.with(getContext())
                .load(imageUrl).asBitmap().toBytes()
                .into(new SimpleTarget<byte[]>() {
                    @Override
                    public void onResourceReady(byte[] resource, GlideAnimation<? super byte[]> glideAnimation) {
                        try {
                            savaFileToSD(name, resource);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public Bitmap stringToBitmap(String string) {
        // 将字符串转换成Bitmap类型
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray;
            // Expects a data URL and decodes only the text after the first comma. Example:
            // "data:image/png;base64,<payload>" decodes <payload>. Input with no comma throws an
            // index error that is caught, so the method returns null, the same as when the bytes
            // cannot be decoded.
            bitmapArray = Base64.decode(string.split(",")[1], Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
                    bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private void saveChoicePic(final String imageUrl) {
        // Data URLs are saved at once on the calling thread, and the gallery is told only when the
        // save reports success. Web images are fetched through Glide's download cache on the
        // common thread, because future.get blocks. Any other scheme is ignored without a message.
        if (imageUrl.startsWith("data:")) {
            String path = SDCardUtil.getDalveTorTempPath();
            String name = String.valueOf(System.currentTimeMillis());
            boolean success = StorageUtil.saveBase64Image(imageUrl, path, name, 100, false);
            if (success) {
                //成功通知相册更新
                notifyAlbum(new File(path, name + ".jpg"));
            }
        } else if (imageUrl.startsWith("http://") || imageUrl.startsWith("https://")) {
            Dispatcher.runOnCommonThread(new Runnable() {
                @Override
                public void run() {
                    FutureTarget<File> future = Glide.with(getContext())
                            .load(imageUrl)
                            .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                    try {
                        //得到保存的文件
                        final File file = future.get();
                        //成功通知相册更新
                        notifyAlbum(file);
                    } catch (InterruptedException | ExecutionException e) {
                        e.printStackTrace();
                        Dispatcher.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getContext(), "保存失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            });
        }

    }

    /**
     * Runs on the UI thread and exits quietly if the context is gone. The copy is named by the MD5
     * of the source's absolute path, so saving the same source file twice overwrites one copy.
     * From Android N on, a FileProvider content URI replaces the file URI, which that platform no
     * longer allows to be shared with other apps.
     */
    private void notifyAlbum(final File file) {
        Dispatcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Context context = getContext();
                if (context == null) {
                    return;
                }
                // 复制到图片目录
                String name = MD5Util.getMD5String(file.getAbsolutePath());
                File outputFile = new File(SDCardUtil.getV2ImagePath(), name + ".jpg");
                StorageUtil.copy(file.getAbsolutePath(), outputFile.getAbsolutePath());
                // 保存文件到系统相册
                try {
                    // A failure to insert into the system gallery is only logged, and the scan
                    // broadcast is still sent.
                    MediaStore.Images.Media.insertImage(context.getContentResolver(), outputFile.getAbsolutePath(), outputFile.getName(), null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 通过广播通知系统更新相册
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri uri = FileProvider.getUriForFile(context, "com.tvs.metoo.fileprovider", outputFile);
                    intent.setData(uri);
                } else {
                    intent.setData(Uri.fromFile(outputFile));
                }
                context.sendBroadcast(intent);
                Toast.makeText(context, "已保存到SD卡v2gogo/images文件夹下", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Implemented by the host to show and hide the full-screen view from the chrome client.
     */
    public interface IFullScreenCallback{
        void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback);
        void onHideCustomView();
    }

    /**
     * Host listener for page events. A true from onShouldOverrideUrlLoading ends URL handling for
     * that navigation. The value returned by onLoginAction is not read in this class.
     */
    public interface WebViewCallback {
        boolean onLoginAction(WebView webView, CallBackFunction function);

        void onPageFinished(WebView webView, String url);

        void onProgress(int progress);

        void onReceiveTitle(String title);

        boolean onShouldOverrideUrlLoading(WebView webView, String url);
    }

    /**
     * Writes the bytes to the Test folder in external storage, creating the folder if needed and
     * closing the stream even if the write fails. It then registers the image in the gallery and
     * sends a scan broadcast. Stream errors reach the caller. If external storage is not mounted,
     * only a toast is shown.
     */
    public void savaFileToSD(String filename, byte[] bytes) throws Exception {
        //如果手机已插入sd卡
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String filePath = Environment.getExternalStorageDirectory().getCanonicalPath() + "/Test";
            File file = new File(filePath);
            if (!file.exists()) {
                //如果目录不存在，创建目录
                file.mkdirs();
            }
            String savedPath = filePath + "/" + filename;
            //将图片字节数据保存到sd卡中
            FileOutputStream fos = new FileOutputStream(savedPath);
            try {
                fos.write(bytes);
            } finally {
                fos.close();
            }
            Toast.makeText(getContext(), "图片已成功保存到" + filePath, Toast.LENGTH_SHORT).show();
            try {
                MediaStore.Images.Media.insertImage(getContext().getContentResolver(), savedPath, filename, null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(savedPath)));
            getContext().sendBroadcast(intent);
        } else {
            Toast.makeText(getContext(), "SD卡不存在或者不可读写", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Read by the host after a capture result. It is null unless the last openCamera call was an
     * image capture.
     */
    public static Uri getImageUri() {
        return imageUri;
    }

    public static void clearImageUri() {
        V2WebView.imageUri = null;
    }

    private void openCamera(String acceptTypes,boolean isCapture) {
        imageUri = null;
        if (acceptTypes.contains("image")) {
            if (isCapture) {
                // The file name uses the 12-hour "hh" field. Example: 13:05:09 on a given day
                // becomes IMG_<date>_010509.jpg, the same name as 01:05:09.
                String path = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator;
                String imageName = "IMG_" + DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                File file = new File(path + imageName);
                // Android M and below get a plain file URI. Later versions get a FileProvider URI,
                // which the camera app is allowed to write through.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                    imageUri = Uri.fromFile(file);
                } else {
                    imageUri = FileProvider.getUriForFile(getContext(), "com.tvs.metoo.fileprovider", file);
                }
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes the full image to imageUri, which the host then reads through
                // getImageUri.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                if (getContext() != null) {
                    ((Activity) getContext()).startActivityForResult(Intent.createChooser(intent, "File Chooser"), FILECHOOSER_RESULTCODE);
                } else {
                    Log.v("TAG", "activity is null");
                }

            } else {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // The accept string, which may hold several types joined by ';', becomes the pick
                // intent's MIME type.
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, acceptTypes == null ? "file/*" : acceptTypes);
                Intent chooser = new Intent(Intent.ACTION_CHOOSER);
                chooser.putExtra(Intent.EXTRA_TITLE, "选择图片");
                chooser.putExtra(Intent.EXTRA_INTENT, intent);
                if (getContext() != null) {
                    ((Activity) getContext()).startActivityForResult(Intent.createChooser(chooser, "File Chooser"), FILECHOOSER_RESULTCODE);
                } else {
                    Log.v("TAG", "activity is null");
                }
            }
        } else if (acceptTypes.contains("video")) {
            if (isCapture) {
                Intent intent = new Intent("android.media.action.VIDEO_CAPTURE");
                // Quality 0 asks the recorder for low quality, and the duration limit is in
                // seconds, so clips stop at 5 seconds.
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 5);
                ((Activity) getContext()).startActivityForResult(Intent.createChooser(intent, "File Chooser"), FILECHOOSER_RESULTCODE);
            } else {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, acceptTypes == null ? "file/*" : acceptTypes);
                Intent chooser = new Intent(Intent.ACTION_CHOOSER);
                chooser.putExtra(Intent.EXTRA_TITLE, "选择视频");
                chooser.putExtra(Intent.EXTRA_INTENT, intent);
                if (getContext() != null) {
                    ((Activity) getContext()).startActivityForResult(Intent.createChooser(chooser, "File Chooser"), FILECHOOSER_RESULTCODE);
                } else {
                    Log.v("TAG", "activity is null");
                }
            }
        }
        else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).startActivityForResult(Intent.createChooser(intent, "File Chooser"), FILECHOOSER_RESULTCODE);
            }
        }
    }

}
