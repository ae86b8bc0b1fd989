/*
 * Hosts the app's H5 pages in an X5 WebView and connects them to native features: a JavaScript
 * bridge, sharing, file upload, image saving, downloads and prize exchange. initWebViewSettings
 * wires the settings, the user agent, the chrome and page clients and the JavascriptInterface
 * object. registerBridge fills messageHandlers, which handerJsCall looks up when the page calls
 * postMessage, and replies go back through callJs or callJs1 into window.jsbrige.iosCallback.
 * Registered WebViewCallback listeners receive progress, title, page-finished and URL events, and
 * may claim a URL before dealwithurl handles app schemes, dialing, payment and login links. Shared
 * state includes the page-supplied shareInfo, the pending upload callbacks and a static camera
 * output imageUri, while EventBus registration follows window attachment.
 */
package com.dalvetor.project.widget.webView;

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

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.google.gson.JsonObject;
import com.lidroid.xutils.util.LogUtils;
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

public class V2WebViewNoPay extends WebView {
    /**
     * Templates for replies to the page. The first wraps both arguments in single quotes, so
     * params arrive in JavaScript as a string. The second leaves params bare, so params must
     * already be a valid JavaScript expression such as a JSON object literal.
     */
    private static final String CALLBAK_JS_FUNCTION = "window.jsbrige.iosCallback('%s','%s');";
    private static final String CALLBAK_JS_FUNCTION_2 = "window.jsbrige.iosCallback('%s',%s);";

    /**
     * Listeners kept in insertion order, and adding the same object twice keeps one entry. The set
     * is null until the first addWebViewCallback, so every loop over it checks for null first.
     */
    private Set<WebViewCallback> mCallbacks;
    private IFullScreenCallback mFullScreenCallback;


    /**
     * Share data last sent by the page through the onShareInfo bridge call. It is null until then,
     * or after a parse failure, in which case getShareInfo() builds a default from the page title
     * and URL.
     */
    private ShareInfo shareInfo;
    /**
     * Pending upload callbacks, one for the old openFileChooser path and one for
     * onShowFileChooser. While either is non-null, a new request of that kind is refused, so code
     * that delivers the picked file must also reset the field through its setter.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessageL;
    /**
     * Request code used for every chooser, camera and picker activity this view starts, so the
     * result handler cannot tell those requests apart by code alone.
     */
    public static final int FILECHOOSER_RESULTCODE = 0x30;
    public static final int PHOTO_REQUEST = 1000002;
    public static final int VIDEO_REQUEST = 1000001;
    /**
     * Output URI of the last image capture, static and therefore shared by every instance.
     * openCamera resets it to null before each request, and only the image-capture branch sets it
     * again.
     */
    private static Uri imageUri;

    public V2WebViewNoPay(Context context) {
        super(context);
    }

    public V2WebViewNoPay(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ValueCallback<Uri> getUploadMessage() {
        return mUploadMessage;
    }

    public void setUploadMessage(ValueCallback<Uri> mUploadMessage) {
        this.mUploadMessage = mUploadMessage;
    }
    public ValueCallback<Uri[]> getmUploadMessageL() {
        return mUploadMessageL;
    }

    public void setmUploadMessageL(ValueCallback<Uri[]> mUploadMessageL) {
        this.mUploadMessageL = mUploadMessageL;
    }
    public void setFullScreenCallback(IFullScreenCallback mFullScreenCallback) {
        this.mFullScreenCallback = mFullScreenCallback;
    }

    /**
     * Must be called once after construction, because besides the settings it installs the user
     * agent, the chrome client with the long-press listener, the JavascriptInterface object, the
     * page client and the download listener.
     */
    public void initWebViewSettings() {
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDisplayZoomControls(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 0 is the platform's MIXED_CONTENT_ALWAYS_ALLOW value, which lets HTTP resources load
            // inside HTTPS pages.
            webSettings.setMixedContentMode(0);
        }
        // Caps the app cache at 50 × 1024 × 1024 = 52,428,800 bytes. LOAD_NO_CACHE below still
        // sends ordinary loads to the network.
        webSettings.setAppCacheMaxSize(50 * 1024 * 1024);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        LogUtil.d("app", " cache : " + webSettings.getDatabasePath());
        webSettings.setAppCachePath(SDCardUtil.getDalveTorWebPath());
        // Set before any page loads, so the first request already carries the app's extra
        // user-agent segment.
        setUserAgent();
        setWebChromeClient();
        registerImageListenerClick(getContext());
        //默认的
        setWebViewClient(getWebViewClient());
        // Files the page asks to download go to the system DownloadManager instead of being
        // rendered.
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                startDownload(url, mimeType, contentDisposition);
            }
        });
    }

    /**
     * Queues the file with DownloadManager under the name Utils.getUrlFilename derives from the
     * URL. enqueue returns a download id, which is handed to a V2Activity host so that host can
     * track completion.
     */
    private void startDownload(String url, String mimeType, String contentDisposition) {
        DownloadManager manager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        Uri downloadUri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(downloadUri);
        request.setTitle("广东经视下载");
        // The Content-Disposition header is reused as the notification description.
        request.setDescription(contentDisposition);

        // 禁止在漫游时下载
        request.setAllowedOverRoaming(false);

        //在SDCard应用私有文件夹内的输出路径。这个文件夹内的文件在应用被卸载时，会同时被清除。
        request.setDestinationInExternalFilesDir(getContext(), Environment.DIRECTORY_DOWNLOADS, Utils.getUrlFilename(url));

        //显示下载进度及完成通知
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        //加入下载队列
        long downloadId = manager.enqueue(request);

        Toast.makeText(getContext(), "正在下载...", Toast.LENGTH_SHORT).show();

        //监听下载
        if (getContext() instanceof V2Activity) {
            ((V2Activity) getContext()).registerDownloadReceiver(downloadId);
        }

    }

    /**
     * Rebuilds the user agent around one app segment of the form v2ggapp({...}). If the current
     * string has such a segment, it is replaced with the latest BaseHttpApi.getUserAgentExtra();
     * otherwise the extra is appended after a space. For example, a UA ending in v2ggapp({old})
     * ends in the new extra afterwards, so calling this again after a user change replaces the
     * segment instead of stacking it, as long as the extra has that form.
     */
    private void setUserAgent() {
        WebSettings webSettings = getSettings();
        String userAgent = webSettings.getUserAgentString();
        String extraUa = BaseHttpApi.getUserAgentExtra();
        Matcher matcher = Pattern.compile("v2ggapp\\(\\{.*\\}\\)").matcher(userAgent);
        String newUserAgent = "";
        if (matcher.find()) {
            newUserAgent = userAgent.replaceAll("v2ggapp\\(\\{.*\\}\\)", extraUa);
        } else {
            newUserAgent = userAgent + " " + BaseHttpApi.getUserAgentExtra();
        }
        LogUtil.d(getClass().getName() + ", userAgent" + newUserAgent);
        webSettings.setUserAgentString(newUserAgent);
    }

    /**
     * Lazily creates the listener set. Nothing here removes callbacks, so a listener stays
     * registered for as long as the view keeps the set.
     */
    public void addWebViewCallback(WebViewCallback callback) {
        if (mCallbacks == null) {
            mCallbacks = new LinkedHashSet<>();
        }
        mCallbacks.add(callback);
    }

    /**
     * Returns the share data for the current page. It uses the page-supplied shareInfo when
     * present; otherwise it builds one titled with the page title (or the app name when that is
     * empty), described with the same title, pointing at the current URL and using the default
     * image. Either way, a missing source type becomes H5 and the source name is overwritten with
     * the title, and those writes land on the stored object itself.
     */
    public ShareInfo getShareInfo() {
        ShareInfo shareInfo = this.shareInfo;
        String title = getResources().getString(com.dalvetor.project.R.string.app_name);
        String actionTitle = getTitle();
        String url = getUrl();
        if (shareInfo == null) {
            shareInfo = new ShareInfo();
            shareInfo.setTitle(TextUtils.isEmpty(actionTitle) ? title : actionTitle);
            shareInfo.setDescription(shareInfo.getTitle());
            LogUtil.e("lbt_img");
            shareInfo.setImageUrl(ShareInfo.DEFAULT_IMAGE_URL);
            shareInfo.setHref(url);
        }

        if (shareInfo.getSrcType() == null) {
            shareInfo.setSrcType(ShareContract.SHARE_TYPE.H5);
        }

        shareInfo.setSrcName(shareInfo.getTitle());

        return shareInfo;
    }

    /**
     * Installs the chrome client, which forwards progress, title and full-screen video events and
     * handles file uploads. It also installs the long-press listener for saving images.
     */
    private void setWebChromeClient() {
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Each listener receives every progress value in registration order, and none can
                // stop the others from receiving it.
                if (mCallbacks != null) {
                    for (WebViewCallback callback : mCallbacks) {
                        callback.onProgress(newProgress);
                    }
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                LogUtil.d("app", "onReceivedTitle  : " + title);
                if (mCallbacks != null) {
                    for (WebViewCallback callback : mCallbacks) {
                        callback.onReceiveTitle(title);
                    }
                }

            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

                // Double check that we don't have any existing callbacks
                if (mUploadMessageL != null) {
                    return false;
                }
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                String accept;
                StringBuilder builder = new StringBuilder();
                if (acceptTypes.length > 0) {
                    for (String a : acceptTypes) {
                        builder.append(a).append(';');
                    }
                }
                // remove the trailing ; or use */* to allow all
                if (builder.length() > 0) {
                    accept = builder.toString();
                    accept = accept.substring(0, accept.length() - 1);
                } else {
                    accept = "*/*";
                }
                if (fileChooserParams.isCaptureEnabled()) {
                    LogUtils.e("类型类型类型:打开相机");
                } else {
                    LogUtils.e("类型类型类型:不打开相机");
                }
                LogUtils.e("类型类型类型:" + accept);

                // Stored before permissions are asked, so the denial branch can answer it with
                // null and free the slot for the next request.
                mUploadMessageL = filePathCallback;
                //申请权限后打开相机或相册
                String finalAccept = accept;
                // Camera and microphone permissions are requested even for plain gallery picks.
                // openCamera launches nothing until they are granted.
                Acp.getInstance(getContext())
                        .request(new AcpOptions.Builder()
                                        .setPermissions("android.permission.CAMERA", "android.permission.RECORD_AUDIO")
                                        .build(),
                                new AcpListener() {
                                    @Override
                                    public void onGranted() {
                                        //同意权限
                                        openCamera(finalAccept, fileChooserParams.isCaptureEnabled());
                                    }

                                    @Override
                                    public void onDenied(List<String> permissions) {
                                        Log.d("app", "onDenied() called with: permissions = [" + permissions + "]");
                                        // Delivering null cancels the upload on the page, and
                                        // clearing the field lets the page ask again.
                                        if (mUploadMessageL != null) {
                                            mUploadMessageL.onReceiveValue(null);
                                            mUploadMessageL = null;
                                        }
                                    }
                                });

                // true means this view now owns filePathCallback and will answer it later.
                return true;
            }

            // Legacy chooser entry points, with one, two or three arguments. Each one ignores the
            // accept type and capture arguments and offers any file through ACTION_GET_CONTENT. If
            // an earlier upload is still pending, the new request is dropped without being stored
            // or answered.
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                if (mUploadMessage != null) {
                    return;
                }
                mUploadMessage = valueCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).startActivityForResult(
                            Intent.createChooser(i, "File Chooser"),
                            FILECHOOSER_RESULTCODE);

                }

            }

            // Same flow as the one-argument version; only the chooser title differs.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                if (mUploadMessage != null) {
                    return;
                }
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).startActivityForResult(
                            Intent.createChooser(i, "File Browser"),
                            FILECHOOSER_RESULTCODE);

                }
            }

            // Same flow again; this is the only overload marked @Override, so the superclass
            // declares this signature.
            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                if (mUploadMessage != null) {
                    return;
                }
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);

                }
            }

            // Full-screen video from the page is handed to the registered IFullScreenCallback, and
            // ignored when none is set.
            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
                //html播放回调
                if (mFullScreenCallback != null) mFullScreenCallback.onShowCustomView(view, customViewCallback);
            }

            @Override
            public void onHideCustomView() {
                if (mFullScreenCallback != null) mFullScreenCallback.onHideCustomView();
            }
        });

        // Long presses are routed to the image check below, and its return value decides whether
        // the press is consumed.
        this.setOnLongClickListener(new OnLongClickListener() {
            @Override

            public boolean onLongClick(View v) {

                return setWebImageLongClickListener();
            }

        });
    }

    /**
     * Returns a new client on every call rather than the one currently installed;
     * initWebViewSettings installs one of these.
     */
    @Override
    public WebViewClient getWebViewClient() {
        return new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {

                if (mCallbacks != null) {
                    for (WebViewCallback callback : mCallbacks) {
                        callback.onPageFinished(webView, url);
                    }
                }
                // isInJect is never reset, so injectJs runs after the first finished page of this
                // view and not for later pages or reloads.
                if (!isInJect) {
                    injectJs();
                    isInJect = true;
                }
                super.onPageFinished(webView, url);


            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                // JavaScript is switched back on at the start of every page load, because the
                // bridge depends on it.
                webView.getSettings().setJavaScriptEnabled(true);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Listeners get the first say, in registration order. The first one returning true
                // wins, and later listeners and dealwithurl are skipped.
                if (mCallbacks != null) {
                    for (WebViewCallback callback : mCallbacks) {
                        boolean used = callback.onShouldOverrideUrlLoading(view, url);
                        LogUtil.d("app", used + "shouldOverrideUrlLoading: " + url);
                        if (used) {
                            return true;
                        }
                    }

                }
                // true from dealwithurl means the URL was handled natively and the WebView will
                // not load it; false lets the WebView load it.
                return dealwithurl(url);

            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                LogUtil.d("app", " onReceivedSslError ");
                // Cancelling makes the WebView abandon any resource whose certificate fails
                // validation instead of loading it.
                sslErrorHandler.cancel();
            }
        };
    }

    /**
     * Bridge method names mapped to their handlers. Registering a name again replaces the earlier
     * handler.
     */
    Map<String, BridgeHandler> messageHandlers = new HashMap<>();

    public void registerHandler(String method, BridgeHandler handler) {
        if (handler != null) {
            messageHandlers.put(method, handler);
        }
    }

    /**
     * Replies to a bridge call. For example, callJs("cb1", "{}") passes "{}" through
     * V2WebView.escapeJs and builds window.jsbrige.iosCallback('cb1','...'), then runs it on the
     * UI thread, because WebView script calls must come from that thread.
     */
    public void callJs(String callBackId, String params) {
        final String function = String.format(CALLBAK_JS_FUNCTION, callBackId, V2WebView.escapeJs(params));
        LogUtil.d("app", "callback Js " + function);
        Dispatcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                transact(function);
            }
        });

    }

    /**
     * Same as callJs, but params are inserted unquoted and unescaped. callJs1("cb1", "{"a":1}")
     * gives iosCallback('cb1',{"a":1}), so the page receives an object rather than a string.
     */
    public void callJs1(String callBackId, String params) {
        final String function = String.format(CALLBAK_JS_FUNCTION_2, callBackId, params);
        LogUtil.d("app", "callback Js " + function);
        Dispatcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                transact(function);
            }
        });

    }

    /**
     * KitKat and later run the script through evaluateJavascript, whose result is only logged.
     * Older versions fall back to a javascript: URL, which the overridden loadUrl passes straight
     * through.
     */
    public void transact(String function) {

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            evaluateJavascript(function, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    LogUtil.d("transact", "evaluateJavascript successful");
                }
            });
        } else {
            loadUrl("javascript:" + function);
        }
    }


    /**
     * Delivered by EventBus on the main thread while the view is attached. After the user info
     * loads, the user agent is rebuilt so later requests carry the updated app segment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserEvent userEvent) {
        if (userEvent.getWhat() == UserEvent.EVENT_LOAD_USER_INFO) {
            setUserAgent();
        }

    }

    /**
     * Guards injectJs so it runs once per view instance.
     */
    boolean isInJect = false;

    public void injectJs() {

    }

    /**
     * Fills messageHandlers with the methods the page may call through postMessage, and registers
     * the JavascriptInterface object again. Call it before loading pages that use the bridge,
     * because handerJsCall answers unknown names with an error string.
     */
    public void registerBridge() {
        registerImageListenerClick(getContext());
        //注册调用Native的组件
        registerHandler("onShareInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Any runtime failure while parsing the share JSON drops the page's share data, so
                // getShareInfo() falls back to a default built from the page title and URL.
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
        registerHandler("initGoBackBtn", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Loads redirectUrl from the JSON. A missing key loads an empty string, and
                // malformed JSON is only logged.
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        String url = jsonObject.optString("redirectUrl", "");
                        loadUrl(url);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void release() {

            }
        });
        /*
         * 获取app基础信息
         */
        registerHandler("getV2gogoApp", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Replies straight away with the app info string from the interactor.
                function.onCallBack(MasterManager.getInteractor().getAppInfo());
            }

            @Override
            public void release() {

            }
        });
        registerHandler("changeCoin", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // A non-numeric amount is logged and treated as 0, which is still passed to
                // addUserCoin. This path relies on handerJsCall's page check rather than checking
                // the URL itself.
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
        registerHandler("getSAPrepareAttribute", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Replies with the analytics preset attributes converted to a string.
                function.onCallBack(StatUtils.getSAPrepareAttribute().toString());
            }

            @Override
            public void release() {

            }
        });
        registerHandler("closePage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Finishes the hosting activity unless it is TabMainUI; a context that is not an
                // Activity does nothing.
                if (getContext() instanceof Activity) {
                    Activity activity = (Activity) getContext();
                    if (activity instanceof TabMainUI) {
                        return;
                    }
                    activity.finish();
                }
            }

            @Override
            public void release() {

            }
        });
        registerHandler("secretPost", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                org.json.JSONObject jsonObject;
                try {
                    LogUtil.d("app", "handler: " + data);
                    jsonObject = new org.json.JSONObject(data);
                    // Both url and params are required; if either is missing, the JSONException is
                    // logged and no request is sent. The response JSON reaches the page only on
                    // success and only when a callback id was given, and on error the page gets no
                    // reply.
                    String url = jsonObject.getString("url");
                    org.json.JSONObject jsonParams = jsonObject.getJSONObject("params");
                    ApiFactory.getApi(CommonApi.class).jsSecretPost(url, jsonParams, new HttpCallback<JSONObject>() {
                        @Override
                        public void onSuccess(int code, JSONObject response, Object... reqData) {
                            if (function != null) {
                                function.onCallBack(response.toString());
                            }
                        }

                        @Override
                        public void onError(int error, String msg, Object... reqData) {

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
        registerHandler("v2ShareMiniProgramCard", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Shares a WeChat mini-program card built from the JSON, and also renames any
                // stored share data to the card title. Nothing is sent when ShareSDK returns no
                // WeChat platform.
                ShareMiniCardInfo miniCardInfo = GsonUtil.getGson().fromJson(data, ShareMiniCardInfo.class);
                //分享标题
                if (shareInfo != null) {
                    shareInfo.setTitle(miniCardInfo.getTitle());
                }
                Platform.ShareParams sp = new Platform.ShareParams();
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                sp.setShareType(Platform.SHARE_WXMINIPROGRAM);
                sp.setTitle(miniCardInfo.getTitle());
                sp.setWxUserName(miniCardInfo.getOriginId());
                sp.setWxPath(miniCardInfo.getPath());
                sp.setUrl(miniCardInfo.getUrl());
                sp.setText(miniCardInfo.getDesc());
                sp.setImageUrl(miniCardInfo.getImgUrl());
                sp.setWxMiniProgramType(miniCardInfo.getMiniCardType());
                if (wechat != null) {
                    wechat.share(sp);
                }
            }

            @Override
            public void release() {

            }
        });
        registerHandler("v2Share", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction function) {
                /*
                 * {
                 * "title":"分享标题",
                 * "desc":"分享描述",
                 * "imgUrl":"分享图标地址(可选)",
                 * "url":"分享链接",
                 * "shareImage":false 是否为分享图片
                 * }
                 */
                Log.d("app", "handler() called with: data = [" + data + "], function = [" + function + "]");

                // Any exception while building or showing the share dialog is logged and
                // swallowed.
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

        registerHandler("openInSafari", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.d("app", "handler() called with: data = [" + data + "], function = [" + function + "]");
                // Opens url in whichever app handles ACTION_VIEW for it, and JSON without url does
                // nothing. Failures from parsing or from starting the activity are logged.
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.has("url")) {
                        final String url = jsonObject.getString("url");
                        final Uri uri = Uri.parse(url);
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
        registerHandler("loginApp", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // A logged-in user gets the app info at once. Otherwise, each listener receives
                // the pending function through onLoginAction so it can answer after login, for
                // example with getLoginCallbackData.
                if (MasterManager.getInteractor().isLogin()) {
                    function.onCallBack(MasterManager.getInteractor().getAppInfo());
                } else {
                    if (mCallbacks != null) {
                        for (WebViewCallback callback : mCallbacks) {
                            callback.onLoginAction(V2WebViewNoPay.this, function);
                        }
                    }
                }
            }

            @Override
            public void release() {

            }
        });
        // Prize exchange uses the single stateful handler below, so its pending function outlives
        // the asynchronous request.
        registerHandler("exchangePrize", mBridgeHandler);
    }

    /**
     * Builds share data from a link's query parameters title, url, desc and imgUrl, and any
     * missing parameter leaves its field null. For example, ...?title=A&url=B gives title A, href
     * B, and a null description and image.
     */
    protected ShareInfo getShareInfo(String href) {
        ShareInfo shareInfo = new ShareInfo();
        Uri uri = Uri.parse(href);
        String title = uri.getQueryParameter("title");
        String url = uri.getQueryParameter("url");
        String desc = uri.getQueryParameter("desc");
        String imgUrl = uri.getQueryParameter("imgUrl");
        shareInfo.setTitle(title);
        shareInfo.setHref(url);
        shareInfo.setDescription(desc);
        shareInfo.setImageUrl(imgUrl);

        return shareInfo;
    }

    /**
     * Exposes a new JavascriptInterface object to page scripts as window.v2ggAndroidNativeMethod.
     * Each call creates a fresh object with an empty image list.
     */
    public void registerImageListenerClick(Context context) {
        this.addJavascriptInterface(new JavascriptInterface(context), "v2ggAndroidNativeMethod");
    }

    /**
     * Methods callable from page scripts. postMessage goes through handerJsCall and its page
     * check, changeCoin checks the page URL itself, and the remaining methods act directly.
     */
    public class JavascriptInterface {
        private Context context;
        /**
         * Image URLs reported by the page through getImages, in arrival order. openImage previews
         * them starting at the position of the tapped path.
         */
        private ArrayList<String> paths;

        public JavascriptInterface(Context context) {
            this.context = context;
            this.paths = new ArrayList<>();
        }

        @android.webkit.JavascriptInterface
        public void postMessage(final String jsMethod, final String data, final String callBackId) {
            Dispatcher.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handerJsCall(jsMethod, data, callBackId);
                }
            });


        }

        @android.webkit.JavascriptInterface
        public void getImages(String path) {
            LogUtil.e("path:" + path);
            this.paths.add(path);
        }

        @android.webkit.JavascriptInterface
        public void v2ShareMiniProgramCard(final String data) {
            final ShareMiniCardInfo miniCardInfo = GsonUtil.getGson().fromJson(data, ShareMiniCardInfo.class);
            //分享标题
            Dispatcher.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (shareInfo != null) {
                        shareInfo.setTitle(miniCardInfo.getTitle());
                    }
                }
            });
            Platform.ShareParams sp = new Platform.ShareParams();
            Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
            sp.setShareType(Platform.SHARE_WXMINIPROGRAM);
            sp.setTitle(miniCardInfo.getTitle());
            sp.setWxUserName(miniCardInfo.getOriginId());
            sp.setWxPath(miniCardInfo.getPath());
            sp.setUrl(miniCardInfo.getUrl());
            sp.setText(miniCardInfo.getDesc());
            sp.setImageUrl(miniCardInfo.getImgUrl());
            sp.setWxMiniProgramType(miniCardInfo.getMiniCardType());
            if (wechat != null) {
                wechat.share(sp);
            }
        }

        @android.webkit.JavascriptInterface
        public void changeCoin(String coinStr) {
            int coin = 0;
            try {
                coin = Integer.parseInt(coinStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            final int add = coin;
            Dispatcher.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (ServerUrlConfig.isServerUrl(getUrl())) {
                        MasterManager.getInteractor().addUserCoin(add);
                    }
                }
            });

        }

        @android.webkit.JavascriptInterface
        public void play(String url) {
            Log.e("app", "play: " + url);
        }

        @android.webkit.JavascriptInterface
        public void openImage(final String path, String linkUrl) {
            if (linkUrl != null && !linkUrl.equals("undefined") && linkUrl.length() > 0) {
                InternalLinksTool.forward2Website(getContext(), linkUrl);
            } else {
                ((Activity) this.context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.d("houjun", "openImage");
                        int index = paths.indexOf(path);
                        if (getContext() instanceof V2Activity) {
                            ((V2Activity) getContext()).previewImages(paths, index);
                        }
                    }
                });
            }
        }
    }

    /**
     * Dispatches a bridge call by name. With a callback id, the handler gets a CallBackFunction
     * that replies through callJs; with none, it gets null. An unknown name gets an error reply,
     * which is sent even when callBackId is empty.
     */
    private void handerJsCall(String jsMethod, String data, String callBackId) {
        // only the app's own pages reach the bridge
        if (getContext() == null || !ServerUrlConfig.isServerUrl(getUrl())) return;
        BridgeHandler bridgeHandler = messageHandlers.get(jsMethod);
        if (bridgeHandler != null) {
            if (!TextUtils.isEmpty(callBackId)) {
                bridgeHandler.handler(data, new CallBackFunction(callBackId) {
                    @Override
                    public void onCallBack(String data) {
                        callJs(callBackId, data);
                    }
                });
            } else {
                bridgeHandler.handler(data, null);
            }
            return;
        }
        callJs(callBackId, "con't find this method!");

    }

    /**
     * Replaces shareInfo with data parsed from the page's JSON, while an empty string leaves the
     * old value. Top-level title, desc, url, type, imgUrl and shareImage are read first, and the
     * image is always reset to the default. Then, for non-image shares that carry shareData, the
     * type decides how shareData is parsed and which fields it overrides. Gson's getAs calls throw
     * on null or wrongly typed values, and those runtime exceptions reach the caller.
     */
    public void onHanderShareInfo(String data) {
        if (!TextUtils.isEmpty(data)) {
            String title = "";
            String desc = "";
            String url = "";
            String imgUrl = "";
            // type stays -1 when the JSON has no type key, and that value still goes to
            // SHARE_TYPE.getShareType.
            int type = -1;
            boolean shareImage = false;
            // Replaced before parsing, so a failure midway leaves a partly filled object unless
            // the caller clears it, as the onShareInfo handler does.
            this.shareInfo = new ShareInfo();

            JsonObject jsonObject = GsonUtil.getGson().fromJson(data, JsonObject.class);
            if (jsonObject.has("title")) {
                title = jsonObject.get("title").getAsString();
            }

            if (jsonObject.has("desc")) {
                desc = jsonObject.get("desc").getAsString();
            }

            if (jsonObject.has("url")) {
                url = jsonObject.get("url").getAsString();
            }

            if (jsonObject.has("imgUrl")) {
                imgUrl = jsonObject.get("imgUrl").getAsString();
            }
            if (jsonObject.has("type")) {
                type = jsonObject.get("type").getAsInt();
            }
            if (jsonObject.has("shareImage")) {
                shareImage = jsonObject.get("shareImage").getAsBoolean();
            }

            this.shareInfo.setTitle(title);
            this.shareInfo.setDescription(desc);
            this.shareInfo.setHref(url);
            //分享先改回默认图片
            this.shareInfo.setImageUrl(ShareUtils.DEFAULT_IMAGE_URL);

            this.shareInfo.setShareImage(shareImage);
            this.shareInfo.setSrcType(ShareContract.SHARE_TYPE.getShareType(type));

            // Image shares, and shares without shareData, keep only the top-level fields and get
            // no target.
            if (!shareImage) {
                Object target = new Object();
                if (jsonObject.has("shareData")) {
                    // toString re-serialises the shareData element, so each case can parse it into
                    // its own model.
                    String targetStr = jsonObject.get("shareData").toString();
                    switch (ShareContract.SHARE_TYPE.getShareType(type)) {
                        case ARTICLE:   //文章
                            target = GsonUtil.getGson().fromJson(targetStr, ArticleInfo.class);
                            this.shareInfo.setTargedId(((ArticleInfo) target).getId());
                            this.shareInfo.setTitle(((ArticleInfo) target).getTitle());
                            this.shareInfo.setDescription(((ArticleInfo) target).getDescription());
                            this.shareInfo.setHref(ServerUrlConfig.BASE_SERVER_URL + ((ArticleInfo) target).getHref());
                            this.shareInfo.setSrcName(((ArticleInfo) target).getTitle());
                            break;
                        case NEWS_GROUP:
                            target = GsonUtil.getGson().fromJson(targetStr, NewsGroupInfo.class);
                            // The group's latest item is built from the top-level title and imgUrl
                            // rather than read from shareData; the share title and href keep their
                            // top-level values.
                            ArticleInfo latestInfo = new ArticleInfo();
                            latestInfo.setTitle(title);
                            latestInfo.setThumb(imgUrl);
                            ((NewsGroupInfo) target).setLatestInfo(latestInfo);
                            this.shareInfo.setDescription(((NewsGroupInfo) target).getDescription());
                            this.shareInfo.setTargedId(((NewsGroupInfo) target).getId());
                            this.shareInfo.setSrcName(title);
                            break;
                        case KAN_DIAN_SHI:   //看电视
                            target = GsonUtil.getGson().fromJson(targetStr, LiveInfoBean.class);
                            this.shareInfo.setTitle(((LiveInfoBean) target).getTitle());
                            this.shareInfo.setDescription(((LiveInfoBean) target).getDescription());
                            this.shareInfo.setTargedId(((LiveInfoBean) target).getId());
                            this.shareInfo.setSrcName(((LiveInfoBean) target).getLabel());
                            break;
                        case LIVE_STUDIO:   //  直播间
                            target = GsonUtil.getGson().fromJson(targetStr, LiveInfoBean.class);
                            this.shareInfo.setTargedId(((LiveInfoBean) target).getId());
                            this.shareInfo.setHref(((LiveInfoBean) target).getShareUrl());
                            this.shareInfo.setTitle(((LiveInfoBean) target).getTitle());
                            this.shareInfo.setDescription(((LiveInfoBean) target).getDescription());
                            this.shareInfo.setTargedId(((LiveInfoBean) target).getId());
                            this.shareInfo.setSrcName(((LiveInfoBean) target).getTitle());

                            break;
                        case EARLY_BUS: //早晚巴士
                            JsonObject article = GsonUtil.getGson().fromJson(targetStr, JsonObject.class);
                            String timeStr = "";
                            // The publishedtime string is rewritten as the value from
                            // DateUtil.time2TimeStamp before the object is mapped onto
                            // ArticleInfo, and a missing value passes an empty string to that
                            // converter. This is the only case that takes the share image from the
                            // model.
                            if (article.has("publishedtime")) {
                                timeStr = article.get("publishedtime").getAsString();
                            }
                            long timeLong = DateUtil.time2TimeStamp(timeStr);
                            article.addProperty("publishedtime", timeLong);
                            target = GsonUtil.getGson().fromJson(article, ArticleInfo.class);
                            this.shareInfo.setTitle(((ArticleInfo) target).getTitle());
                            this.shareInfo.setDescription(((ArticleInfo) target).getDescription());
                            this.shareInfo.setImageUrl(((ArticleInfo) target).getThumbialUrl());
                            this.shareInfo.setHref(ServerUrlConfig.BASE_SERVER_URL + ((ArticleInfo) target).getHref());
                            this.shareInfo.setTargedId(((ArticleInfo) target).getId());
                            this.shareInfo.setSrcName(((ArticleInfo) target).getTitle());
                            break;
                        case ARTICLE_VIDEO:
                            target = GsonUtil.getGson().fromJson(targetStr, ArticleInfo.class);
                            this.shareInfo.setTitle(((ArticleInfo) target).getTitle());
                            //分享描述，默认展示文章描述
                            this.shareInfo.setDescription(((ArticleInfo) target).getDescription());
                            this.shareInfo.setHref(ServerUrlConfig.BASE_SERVER_URL + ((ArticleInfo) target).getHref());
                            this.shareInfo.setTargedId(((ArticleInfo) target).getId());
                            this.shareInfo.setSrcName(((ArticleInfo) target).getTitle());
                            break;
                        case BROKE_NEWS_LIST:

                            // The list URL is set first and then replaced by the per-item share
                            // URL, so href ends up pointing at this tip-off.
                            target = GsonUtil.getGson().fromJson(targetStr, TipOffInfo.class);

                            this.shareInfo.setTargedId(((TipOffInfo) target).getId());
                            this.shareInfo.setTitle(((TipOffInfo) target).getCreatorNickname());
                            this.shareInfo.setDescription(((TipOffInfo) target).getContent());
                            this.shareInfo.setHref(ShareUtils.getTipOffListUrl());
                            this.shareInfo.setImageUrl(imgUrl);
                            this.shareInfo.setHref(ShareUtils.getTipOffSharUrl(((TipOffInfo) target).getId()));
                            this.shareInfo.setTargedId(((TipOffInfo) target).getId());
                            this.shareInfo.setSrcName("线索分享");
                            break;
                        case PK_OR_VOTE:
                            JsonObject pkOrVoteJson = GsonUtil.getGson().fromJson(targetStr, JsonObject.class);

                            // The vote sits under voteModel. Without it, an empty object is
                            // mapped, which gives an InteractionInfo with default field values.
                            JsonObject voteJson = pkOrVoteJson.has("voteModel") ? pkOrVoteJson.getAsJsonObject("voteModel") :
                                    new JsonObject();
                            target = GsonUtil.getGson().fromJson(voteJson, InteractionInfo.class);
                            this.shareInfo.setTitle(((InteractionInfo) target).getTitle());
                            this.shareInfo.setDescription(((InteractionInfo) target).getContent());
                            this.shareInfo.setHref(ShareUtils.getPkOrVoteShareUrl(((InteractionInfo) target).getId
                                    ()));
                            this.shareInfo.setTargedId(((InteractionInfo) target).getId());
                            break;
                        case CLUB:
                            target = GsonUtil.getGson().fromJson(targetStr, ClubDetailInfo.ClubUserDetail.class);
                            this.shareInfo.setTitle(((ClubDetailInfo.ClubUserDetail) target).getName());
                            // The description keeps the top-level desc set earlier.
                            this.shareInfo.setDescription(shareInfo.getDescription());
                            this.shareInfo.setHref(ShareUtils.getClubShareUrl(((ClubDetailInfo.ClubUserDetail) target)
                                    .getId()));
                            this.shareInfo.setSrcName(((ClubDetailInfo.ClubUserDetail) target).getName());
                            break;
                        case MINI_PROGRAMME_CARD:
                            // Mini-program cards carry the page path, origin id and card type,
                            // besides the title, description and URL.
                            ShareMiniCardInfo miniCardInfo = GsonUtil.getGson().fromJson(targetStr, ShareMiniCardInfo.class);
                            this.shareInfo.setTitle(miniCardInfo.getTitle());
                            this.shareInfo.setDescription(miniCardInfo.getDesc());
                            this.shareInfo.setPath(miniCardInfo.getPath());
                            this.shareInfo.setHref(miniCardInfo.getUrl());
                            this.shareInfo.setOriginId(miniCardInfo.getOriginId());
                            this.shareInfo.setMiniCardType(miniCardInfo.getMiniCardType());
                            break;
                        default:
                            // Unknown types get a toast, and target stays the placeholder Object
                            // created above.
                            ToastsKt.toast(getContext(), "暂不支持的海报类型");
                            break;
                    }
                    // The parsed model, or the placeholder for unknown types, is kept on shareInfo
                    // as the share target.
                    this.shareInfo.setTarget(target);
                }
            }
        }
    }

    /**
     * Builds a one-off ShareInfo from the v2Share JSON and opens the share dialog on a V2Activity
     * host. Missing keys become empty strings and shareImage defaults to false. The stored
     * shareInfo is left untouched, and malformed JSON is only logged.
     */
    public void shareInfo(String data, final CallBackFunction function) {
        if (!TextUtils.isEmpty(data)) {
            ShareInfo shareInfo = new ShareInfo();
            try {
                JSONObject jsonObject = new JSONObject(data);
                String title = jsonObject.optString("title", "");
                String desc = jsonObject.optString("desc", "");
                String url = jsonObject.optString("url", "");
                String imgUrl = jsonObject.optString("imgUrl", "");

                shareInfo.setTitle(title);
                shareInfo.setDescription(desc);
                shareInfo.setHref(url);
                shareInfo.setImageUrl(imgUrl);
                shareInfo.setShareImage(jsonObject.optBoolean("shareImage", false));

                if (getContext() instanceof V2Activity) {
                    ((V2Activity) getContext()).showShareDialog(shareInfo,
                            new CustomPlatformActionListener(getContext(), null, shareInfo));
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true for every long press that has a hit-test result, so the default long-press
     * behaviour is consumed even away from images. Only image hits open the save dialog, with the
     * image URL from getExtra.
     */
    private boolean setWebImageLongClickListener() {
        HitTestResult result = getHitTestResult();
        if (null == result)
            return false;
        //拿到当前点击的内容类型，若当前点击的是图片则保存至手机
        int type = result.getType();
        if (type == WebView.HitTestResult.IMAGE_TYPE || //5
                type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {//8
            showDialog(result.getExtra());
        }

        return true;
    }

    /**
     * Shows a list dialog in which only the first entry (index 0) acts, by saving the pressed
     * image.
     */
    private void showDialog(final String url) {
        String[] listItems = new String[]{"保存图片", ""};

        AlertDialog.Builder listDialog =
                new AlertDialog.Builder(getContext());
        listDialog.setItems(listItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    saveChoicePic(url);
                }
            }
        });
        listDialog.show();
    }

    /**
     * Opens the share dialog for an image. A data: URL is first written to the temp folder under
     * the current millisecond time, and the share uses that path plus .jpg, the same file name
     * saveChoicePic expects.
     */
    private void shareImage(String url) {
        String imageUrl = url;
        if (url.startsWith("data:")) {
            String dir = SDCardUtil.getDalveTorTempPath();
            String name = String.valueOf(System.currentTimeMillis());
            StorageUtil.saveBase64Image(url, dir, name, 100, false);
            imageUrl = dir + name + ".jpg";
        }
        if (getContext() != null && getContext() instanceof V2Activity) {
            ShareInfo shareInfo = new ShareInfo();
            shareInfo.setTitle("广东经视图片");
            shareInfo.setDescription("分享广东经视图片");
            shareInfo.setImageUrl(imageUrl);
            shareInfo.setHref(getOriginalUrl());
            //分享来源
            shareInfo.setSrcType(ShareContract.SHARE_TYPE.BROKE_NEWS_LIST);
            shareInfo.setSrcName(shareInfo.getTitle());
            shareInfo.setShareImage(true);
            CustomPlatformActionListener listener = new CustomPlatformActionListener(getContext(), null, shareInfo);
            ((V2Activity) getContext()).showShareDialog(shareInfo, listener);
        }
    }

    /**
     * Downloads imageUrl through Glide as bitmap bytes and writes them with savaFileToSD in
     * Glide's ready callback. Any failure in that write is only logged.
     */
    public void savePicture(final String name, final String imageUrl) {

        Glide.with(getContext())
                .load(imageUrl)
                .asBitmap()
                .toBytes()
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

    /**
     * 将base64转换成bitmap图片
     */
    public Bitmap stringToBitmap(String string) {
        // 将字符串转换成Bitmap类型
        Bitmap bitmap = null;
        try {
            // Takes the text after the first comma of a data URL; for example,
            // "data:image/png;base64,AAAA" yields "AAAA" to decode. Input without a comma, or with
            // bad Base64, is caught and null is returned.
            byte[] bytes = Base64.decode(string.split(",")[1], Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 下载图片
     *
     * @param imageUrl
     */
    private void saveChoicePic(final String imageUrl) {
        // data: URLs are decoded into a timestamp-named file in the temp folder and copied into
        // the album only when the save succeeds. http(s) URLs are downloaded through Glide off the
        // UI thread, and any other scheme is ignored.
        if (imageUrl.startsWith("data:")) {
            String dir = SDCardUtil.getDalveTorTempPath();
            String name = String.valueOf(System.currentTimeMillis());
            boolean result = StorageUtil.saveBase64Image(imageUrl, dir, name, 100, false);
            if (result) {
                //媒体库通知文件
                File file = new File(dir, name + ".jpg");
                notifyAlbum(file);
            }
        } else if (imageUrl.startsWith("http://") || imageUrl.startsWith("https://")) {
            //子线程中
            Dispatcher.runOnCommonThread(new Runnable() {
                @Override
                public void run() {
                    // future.get blocks this background thread until Glide has the original-size
                    // file in its cache, and notifyAlbum then copies from that cached file.
                    FutureTarget<File> future = Glide.with(getContext()).load(imageUrl).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                    try {
                        final File cacheFile = future.get();
                        notifyAlbum(cacheFile);
                    } catch (InterruptedException | ExecutionException e) {
                        e.printStackTrace();
                        // The failure toast is posted back to the UI thread, because this catch
                        // runs on the background thread.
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
     * 刷新相册，获得path就可以访问到了
     *
     * @param file
     */
    private void notifyAlbum(final File file) {
        // Runs on the UI thread, including the file copy. The copy is named by the MD5 of the
        // source path, so saving from the same source path again overwrites the earlier copy
        // instead of adding a new one.
        Dispatcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Context context = getContext();
                if (context == null) return;

                String md5 = MD5Util.getMD5String(file.getAbsolutePath());
                File newFile = new File(SDCardUtil.getV2ImagePath(), md5 + ".jpg");
                StorageUtil.copy(file.getAbsolutePath(), newFile.getAbsolutePath());

                try {
                    // Registers the copy with MediaStore. A failure here is logged, and the scan
                    // broadcast below still goes out.
                    MediaStore.Images.Media.insertImage(context.getContentResolver(), newFile.getAbsolutePath(), newFile.getName(), null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(context, "com.tvs.metoo.fileprovider", newFile);
                } else {
                    uri = Uri.fromFile(newFile);
                }
                intent.setData(uri);
                context.sendBroadcast(intent);
                Toast.makeText(context, "已保存到SD卡v2gogo/images文件夹下", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Writes bytes to a Test folder at the root of external storage, creating the folder if
     * needed, then registers the file with MediaStore and asks for a media scan. It shows toasts,
     * so it must run on the UI thread. When storage is not mounted, only a toast appears, and
     * write errors propagate to the caller.
     */
    public void savaFileToSD(String filename, byte[] bytes) throws Exception {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {  //sd卡判断
            String sdCardDir = Environment.getExternalStorageDirectory().getCanonicalPath() + "/Test";
            //文件路径
            File dirs = new File(sdCardDir);
            if (!dirs.exists()) {  //不存在就创建
                dirs.mkdirs();
            }
            String filePath = sdCardDir + "/" + filename;
            FileOutputStream out = new FileOutputStream(filePath);
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
            Toast.makeText(getContext(), "图片已成功保存到" + sdCardDir, Toast.LENGTH_SHORT).show();
            try {
                MediaStore.Images.Media.insertImage(getContext().getContentResolver(), filePath, filename, null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(filePath))));

        } else {
            Toast.makeText(getContext(), "SD卡不存在或者不可读写", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Output URI of the latest image capture; clearImageUri resets it.
     */
    public static Uri getImageUri() {
        return imageUri;
    }

    public static void clearImageUri() {
        imageUri = null;
    }

    private void openCamera(String acceptType, boolean isCapture) {
        imageUri = null;
        if (acceptType.contains("image")) {
            if (isCapture) {
                String SAVED_IMAGE_DIR_PATH = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator;
                // The file name comes from the current time to the second, and hh gives the hour
                // on a 12-hour clock.
                CharSequence format = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA));
                String imageName = "IMG_" + format + ".jpg";

                File file = new File(SAVED_IMAGE_DIR_PATH + imageName);
                //API 24 起改用 FileProvider
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                    imageUri = Uri.fromFile(file);
                } else {
                    imageUri = FileProvider.getUriForFile(getContext(), "com.tvs.metoo.fileprovider", file);
                }

                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // EXTRA_OUTPUT makes the camera write the full picture to imageUri.
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

                if (getContext() != null) {
                    ((Activity) getContext()).startActivityForResult(Intent.createChooser(cameraIntent, "File Chooser"), FILECHOOSER_RESULTCODE);
                } else {
                    Log.v("TAG", "activity is null");
                }

            } else {
                // The pick intent is wrapped in an ACTION_CHOOSER intent titled for images, which
                // createChooser wraps again before starting.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                //设置类型
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, acceptType != null ? acceptType : "file/*");

                //创建一个piker Intent
                Intent pickerIntent = new Intent(Intent.ACTION_CHOOSER);
                //设置标题
                pickerIntent.putExtra(Intent.EXTRA_TITLE, "选择图片");
                pickerIntent.putExtra(Intent.EXTRA_INTENT, intent);
                if (getContext() != null) {
                    ((Activity) getContext()).startActivityForResult(Intent.createChooser(pickerIntent, "File Chooser"), FILECHOOSER_RESULTCODE);
                } else {
                    Log.v("TAG", "activity is null");
                }
            }
        } else if (acceptType.contains("video")) {
            if (isCapture) {
                //调用相机拍摄
                Intent takeIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                //0是录制质量最低 1是最高清
                takeIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                //设置录制时间 秒
                takeIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 5);
                ((Activity) getContext()).startActivityForResult(Intent.createChooser(takeIntent, "File Chooser"), FILECHOOSER_RESULTCODE);
            } else {
                // Same nesting as the image picker, but against the video collection.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                //设置类型
                intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, acceptType != null ? acceptType : "file/*");

                //创建一个piker Intent
                Intent pickerIntent = new Intent(Intent.ACTION_CHOOSER);
                //设置标题
                pickerIntent.putExtra(Intent.EXTRA_TITLE, "选择视频");
                pickerIntent.putExtra(Intent.EXTRA_INTENT, intent);
                if (getContext() != null) {
                    ((Activity) getContext()).startActivityForResult(Intent.createChooser(pickerIntent, "File Chooser"), FILECHOOSER_RESULTCODE);
                } else {
                    Log.v("TAG", "activity is null");
                }
            }
        } else {
            // Neither image nor video in the accept string: any openable file is offered, as in
            // the legacy choosers.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");

            if (getContext() instanceof Activity) {
                ((Activity) getContext()).startActivityForResult(
                        Intent.createChooser(intent, "File Chooser"),
                        FILECHOOSER_RESULTCODE);
            }


        }
    }

    /**
     * Handles exchangePrize one call at a time: while mFunction is set, new calls are ignored
     * until callback() answers and release() clears it. A logged-out user gets the login screen
     * plus an immediate {"exchangeFlag":false} reply. Otherwise, pid (required) and hint are read
     * and exchangePrize runs, and its result comes back through callback(). A missing pid also
     * answers with the failure flag.
     */
    DalvetorBridgeHandler mBridgeHandler = new DalvetorBridgeHandler() {
        // Reply function of the exchange in progress; null when idle.
        CallBackFunction mFunction;

        @Override
        public void handler(String data, CallBackFunction function) {
            if (mFunction == null) {
                //拿到用户信息
                if (!MasterManager.getInteractor().isLogin()) {
                    LoginUI.startActivity(getContext());
                    // Stored before exchangeFail, which answers it and then releases it, so the
                    // page gets the failure reply right away.
                    mFunction = function;
                    exchangeFail();
                    return;
                }
                mFunction = function;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String prizeId = jsonObject.getString("pid");
                    String hint = jsonObject.optString("hint", "");
                    exchangePrize(prizeId, hint);
                } catch (JSONException e) {
                    e.printStackTrace();
                    exchangeFail();
                }
            }

        }

        // Delivers the reply, if there is a function, and always frees the handler for the next
        // exchange.
        @Override
        public void callback(String callBackData) {
            if (mFunction != null) {
                mFunction.onCallBack(callBackData);
            }
            release();
        }

        private void exchangeFail() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("exchangeFlag", false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callback(jsonObject.toString());
        }

        @Override
        public void release() {
            mFunction = null;
        }
    };

    /**
     * Shows a resident loading dialog on a V2Activity host, then asks PrizeInteractor to exchange
     * prizeId. Success replies {"code":0,"message":msg} and failure replies
     * {"code":-1,"message":errMsg}, both through mBridgeHandler.callback. Both post PrizeEvent(3),
     * on success only inside the mBridgeHandler check. A non-empty hint is shown on success, and
     * on failure the same condition shows the error message instead.
     */
    private void exchangePrize(final String prizeId, final String hint) {
        Context context = getContext();
        if (context instanceof V2Activity) {
            ((V2Activity) context).showResidentLoadingDialog("正在抢兑中...", "exchangePrize");
        }
        ModelFactory.getModel(PrizeInteractor.class).exchangePrize(prizeId, new HandlerCallback() {
            @Override
            public void onHandleSuccess(String msg) {
                dismissWaitDialog();
                if (!TextUtils.isEmpty(hint)) {
                    showToast(hint);
                }
                if (mBridgeHandler != null) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("code", 0);
                        jsonObject.put("message", msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mBridgeHandler.callback(jsonObject.toString());
                    EventBus.getDefault().post(new PrizeEvent(3));
                }
            }

            @Override
            public void onHandleFail(int errCode, String errMsg) {
                // An empty error message is replaced with the default failure text before it is
                // shown or returned.
                if (TextUtils.isEmpty(errMsg)) {
                    errMsg = "兑换失败";
                }
                if (!TextUtils.isEmpty(hint)) {
                    showToast(errMsg);
                }
                dismissWaitDialog();
                if (mBridgeHandler != null) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("code", -1);
                        jsonObject.put("message", errMsg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mBridgeHandler.callback(jsonObject.toString());
                }
                EventBus.getDefault().post(new PrizeEvent(3));
            }
        });

    }

    private void dismissWaitDialog() {
        Context context = getContext();
        if (context instanceof V2Activity) {
            ((V2Activity) context).dismissLoadingDialog();
        }

    }

    private void showToast(String errMsg) {
        Toast.makeText(getContext(), errMsg, Toast.LENGTH_LONG).show();
    }

    /**
     * Listener for page events. onShouldOverrideUrlLoading returning true claims the URL and stops
     * further handling. onLoginAction receives the pending bridge function, so the login result
     * can be sent back to the page later.
     */
    public interface WebViewCallback {
        //加载完成
        void onPageFinished(WebView webView, String url);

        //过滤
        boolean onShouldOverrideUrlLoading(WebView webView, String url);

        //进度
        void onProgress(int progress);

        //标题
        void onReceiveTitle(String title);

        //JS调用客户端
        boolean onLoginAction(WebView webView, CallBackFunction function);
    }

    /**
     * Receiver for the page's full-screen video requests, set through setFullScreenCallback.
     */
    public interface IFullScreenCallback {

        void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback);


        void onHideCustomView();
    }

    /**
     * Builds the loginApp reply after a login attempt. With errCode -1 and a logged-in user, it
     * returns the app info; every other combination returns {"code":-1}.
     */
    public static String getLoginCallbackData(int errCode) {
        JSONObject jsonObject = new JSONObject();
        if (errCode == -1 && MasterManager.getInteractor().isLogin()) {
            return MasterManager.getInteractor().getAppInfo();
        }
        try {
            jsonObject.put("code", -1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Every branch still loads the URL. The only extra step is that a #login URL opened while
     * logged out starts the login screen first, and javascript: URLs, including those from
     * transact, skip that check.
     */
    @Override
    public void loadUrl(String url) {
        if (url != null && url.contains("javascript:")) {
            super.loadUrl(url);
        } else if (url != null && url.contains("#login")) {
            if (!MasterManager.getInteractor().isLogin()) {
                LoginUI.startActivity(getContext());
                super.loadUrl(url);
            } else {
                super.loadUrl(url);
            }
        } else {
            super.loadUrl(url);
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach pairs with registration on attach, so EventBus does not hold a
        // detached view; attaching again registers it anew.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    /**
     * Handles URLs natively and returns true when the WebView should not load them. Checks run in
     * this order: dalvetor: app links (true even if parsing fails), #login while logged out, tel:
     * dialing, Alipay schemes, WeChat pay links and WeChat business links; anything else returns
     * false. The payment and WeChat branches return false when no Activity is found in the context
     * chain, which lets the WebView try the URL itself.
     */
    public boolean dealwithurl(String url) {
        LogUtil.d("app", "dealwithurl =>" + url);

        if (TextUtils.isEmpty(url)) {
            return false;
        }
        url = url.trim();
        if (url.startsWith("dalvetor:")) {//app内部已知scheme
            try {
                InternalUrlInfo urlInfo = InternalLinksTool.parseInternalUrl(url);
                InternalLinksTool.gotoLink(getContext(), urlInfo);

            } catch (Exception e) {
                LogUtil.d("houjun", "e->" + e.getLocalizedMessage());
                e.printStackTrace();
            }
            return true;
        } else if (url.contains("#login") && !MasterManager.getInteractor().isLogin()) {
            LoginUI.startActivity(getContext());
            return true;
        } else if (url.startsWith("tel:")) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DIAL);
            intent.setData(Uri.parse(url));
            getContext().startActivity(intent);
            return true;
        } else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
            final Activity activity = AppUtil.scanForActivity(getContext());
            if (activity == null) return false;
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage("未检测到支付宝客户端，请安装后重试。").setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Uri alipayUrl = Uri.parse("https://d.alipay.com");
                        getContext().startActivity(new Intent("android.intent.action.VIEW", alipayUrl));
                    }
                }).setNegativeButton("取消", null).show();
            }
            return true;
        } else if (url.startsWith("weixin://wap/pay?") || url.startsWith("weixin://wap/pay")) {
            final Activity activity = AppUtil.scanForActivity(getContext());
            if (activity == null) return false;
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                activity.startActivity(intent);
            } catch (Exception e) {
                ToastUtils.showTaskToast(getContext(), "未检测到微信客户端，请安装后重试。");
            }
            return true;
        } else if (url.startsWith("weixin://dl/business") || url.startsWith("weixin://dl/business/")) {
            final Activity activity = AppUtil.scanForActivity(getContext());
            if (activity == null) return false;
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                activity.startActivity(intent);
            } catch (Exception e) {
                ToastUtils.showTaskToast(getContext(), "未检测到微信客户端，请安装后重试。");
            }
            return true;
        } else {
            return false;
        }

    }

}
