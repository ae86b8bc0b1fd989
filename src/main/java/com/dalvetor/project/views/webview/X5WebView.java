/*
 * A Tencent X5 WebView subclass that turns on scripting, storage, zoom and caching, and routes
 * page events and script calls back into the app. The page client records each started URL in
 * pageUrl and hands URL overrides and page completion to the overridable hooks shouldOverrideUrl
 * and onPageFinish. registerImageListenerClick exposes a JavascriptInterface object to page script
 * as "AndroidJSListener". getDalvetorApp on that object returns user details only while pageUrl
 * passes ServerUrlConfig.isServerUrl. Prompts from "local_js_bridge::" URLs are looked up in
 * mJsBridges, and file chooser requests keep their callback in mUploadMessage, which
 * getUploadMessage returns after the FILE_CHOOSER request.
 */
package com.dalvetor.project.views.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.dalvetor.project.activity.PhotoPreviewActivity;
import com.dalvetor.project.main.DalveTorApplication;
import com.dalvetor.project.model.db.MatserInfo;
import com.dalvetor.project.model.domain.ShareInfo;
import com.dalvetor.project.model.manager.config.ServerUrlConfig;
import com.dalvetor.project.model.utils.MessageProxy;
import com.dalvetor.project.model.utils.common.AppUtil;
import com.dalvetor.project.model.utils.common.LogUtil;
import com.dalvetor.project.model.utils.common.ToastUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * webview
 * 
 */
public class X5WebView extends WebView {
	/**
	 * onJsPrompt looks bundles up here by keys built from the prompt's default value and message;
	 * while this is null, no bridge prompt is handled.
	 */
	private Map<String, Object> mJsBridges;
	private static boolean isSmallWebViewDisplayed;
	/**
	 * Each non-empty onShareInfo call replaces this; keys missing from the page's JSON are stored
	 * as empty strings.
	 */
	private ShareInfo shareInfo;
	/** The page last started; the bridge reads it, as it runs off the UI thread. */
	private volatile String pageUrl;
	/**
	 * openFileChooser sets this before it starts the chooser, and it stays until the next chooser
	 * request or setUploadMessage.
	 */
	private ValueCallback<Uri> mUploadMessage;

	/** 选择文件 **/
	public static final int FILE_CHOOSER = 0;

	public X5WebView(Context context) {
		super(context);
		// The client fields are field initializers, which run before the constructor body, so they
		// are non-null here.
		this.setWebViewClient(client);
		this.setWebChromeClient(chromeClient);

		initWebViewSettings();
	}

	public X5WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setWebViewClient(client);
		this.setWebChromeClient(chromeClient);

		initWebViewSettings();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	/**
	 * init system of webview
	 * 
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings("deprecation")
	private void initWebViewSettings() {
		WebSettings webSetting = this.getSettings();
		// Script must run for the AndroidJSListener bridge and the prompt routing in chromeClient
		// to work.
		webSetting.setJavaScriptEnabled(true);
		webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
		webSetting.setAllowFileAccess(true);
		webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSetting.setSupportZoom(true);
		webSetting.setBuiltInZoomControls(true);
		// Together with setLoadWithOverviewMode, this lays a page out at its own viewport width
		// and then zooms out to fit the view.
		webSetting.setUseWideViewPort(true);
		webSetting.setSupportMultipleWindows(true);
		webSetting.setLoadWithOverviewMode(true);
		webSetting.setAppCacheEnabled(true);
		webSetting.setDatabaseEnabled(true);
		webSetting.setDomStorageEnabled(true);
		webSetting.setGeolocationEnabled(true);
		// Long.MAX_VALUE places no practical cap on the application cache.
		webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
		webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
		webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
	}

	/**
	 * Inner (non-static) class, so its methods can reach the view's pageUrl and shareInfo and call
	 * its getContext.
	 */
	public class JavascriptInterface {
		private Context context;
		/**
		 * Filled in getImages call order; duplicates are kept, and a fresh instance starts empty.
		 */
		private ArrayList<String> paths;

		public JavascriptInterface(Context context) {
			this.context = context;
			paths = new ArrayList<String>();
		}

		@android.webkit.JavascriptInterface
		public void getImages(String path) {
			LogUtil.e("path:" + path);
			paths.add(path);
		}

		@android.webkit.JavascriptInterface
		public void exchangePrize(String data) {
			LogUtil.e("exchangePrize:" + data);
		}

		@android.webkit.JavascriptInterface
		public void praiseComment(String data) {
			LogUtil.e(data);
		}

		@android.webkit.JavascriptInterface
		public void UploadMessageSuccessToast(String jsonStr) {
			LogUtil.e("jsonStr:" + jsonStr);
			try {
				JSONObject json = new JSONObject(jsonStr);
				String code = json.optString("code");
				String msg = json.optString("message");
				// optString returns "" for a missing code, so anything other than "0" shows the
				// alert toast.
				if (code != null && code.equals("0")) {
					ToastUtil.showConfirmToast((Activity) X5WebView.this.getContext(), msg);
				} else {
					ToastUtil.showAlertToast((Activity) X5WebView.this.getContext(), msg);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@android.webkit.JavascriptInterface
		public void onShareInfo(String shareData) {
			Log.d("NoFadeColorWebView", "onShareInfo data=" + (shareData == null ? "" : shareData));
			if (!TextUtils.isEmpty(shareData)) {
				// The new ShareInfo is assigned before parsing, so malformed JSON leaves an empty
				// ShareInfo in place of the old one.
				shareInfo = new ShareInfo();
				try {
					JSONObject jb = new JSONObject(shareData);
					String title = jb.optString("title", "");
					String description = jb.optString("desc", "");
					String url = jb.optString("url", "");
					String imgUrl = jb.optString("imgUrl", "");
					shareInfo.setTitle(title);
					shareInfo.setDescription(description);
					shareInfo.setHref(url);
					shareInfo.setImageUrl(imgUrl);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * 加载返回按钮跳转目标
		 */
		@android.webkit.JavascriptInterface
		public void initGoBackBtn(String btnInfo) {

			if (!TextUtils.isEmpty(btnInfo)) {
				try {
					JSONObject jb = new JSONObject(btnInfo);
					// A missing key sends an empty string as the payload of message 105001.
					String redirectUrl = jb.optString("redirectUrl", "");
					MessageProxy.sendMessage(105001, redirectUrl);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@android.webkit.JavascriptInterface
		public void openImage(final String path, String linkUrl) {

			// Page script can pass undefined as the text "undefined", so that value counts as no
			// link, the same as null or empty.
			if (linkUrl != null && !linkUrl.equals("undefined") && linkUrl.length() > 0) {
				forward2Website(linkUrl);
			} else {

				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {

						LogUtil.d("houjun", "openImage");
						Intent it = new Intent(context, PhotoPreviewActivity.class);
						// indexOf returns the first match, or -1 when the path was never reported
						// through getImages.
						it.putExtra("index", paths.indexOf(path));
						it.putStringArrayListExtra("paths", paths);
						it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(it);

					}
				});
			}
		}

		@android.webkit.JavascriptInterface
		public String getDalvetorApp() {
			LogUtil.e("getDalvetorApp:");
			// A null user, or a page outside the app's server, yields a blank MatserInfo whose
			// null id and name print as JSON null.
			MatserInfo user = DalveTorApplication.getCurrentMatser();
			// pages of other sites get no user
			if (user == null || !ServerUrlConfig.isServerUrl(pageUrl)) {
				user = new MatserInfo();
			}
			// values are JSON-quoted so that quotes in them cannot break the result
			return String.format("{\"userId\":%s,\"username\":%s,\"version\":%s,\"os\":\"Android\"}",
					user.getUserid() != null ? JSONObject.quote(user.getUserid()) : null,
					user.getUsername() != null ? JSONObject.quote(user.getUsername()) : null, AppUtil.getVersionCode(getContext()));
		}
	}

	public ValueCallback<Uri> getUploadMessage() {
		return mUploadMessage;
	}

	public void setUploadMessage(ValueCallback<Uri> uploadMessage) {
		this.mUploadMessage = uploadMessage;
	}

	/**
	 * onPause is looked up by reflection; if that lookup or call throws, pauseTimers is skipped as
	 * well and the error is dropped.
	 */
	public void pauseWebview() {
		try {
			WebView.class.getMethod("onPause").invoke(this);

			this.pauseTimers();
		} catch (Exception e) {

		}
	}

	/**
	 * Same reflection path as pauseWebview; a failure skips resumeTimers silently.
	 */
	public void resumeWebview() {
		try {
			WebView.class.getMethod("onResume").invoke(this);
			this.resumeTimers();
		} catch (Exception e) {

		}
	}

	public void destoryWebview() {
		try {
			this.destroy();
		} catch (Exception e) {

		}
	}

	/**
	 * Delegates to the overridable hooks; with the default shouldOverrideUrl returning false, the
	 * web view loads every URL itself.
	 */
	private WebViewClient client = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView webView, String url) {
			return shouldOverrideUrl(url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			pageUrl = url;
		}

		/**
		 * 页面加载完毕。
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			onPageFinish();
		}
	};

	private WebChromeClient chromeClient = new WebChromeClient() {

		@Override
		public boolean onJsConfirm(com.tencent.smtt.sdk.WebView view, String url, String message,
				com.tencent.smtt.export.external.interfaces.JsResult result) {
			return super.onJsConfirm(view, url, message, result);
		}

		@Override
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("*/*");
			// The callback is kept before the chooser starts, so it is available when the
			// FILE_CHOOSER result comes back.
			mUploadMessage = uploadMsg;
			((Activity) getContext()).startActivityForResult(Intent.createChooser(i, "choose files"), FILE_CHOOSER);
		}

		@Override
		public boolean onJsPrompt(com.tencent.smtt.sdk.WebView view, String url, String message, String defaultValue,
				com.tencent.smtt.export.external.interfaces.JsPromptResult result) {
			// For bridge URLs the superclass handler is never reached; the return value only says
			// whether a registered bundle matched.
			if (isMsgPrompt(url)) {
				if (X5WebView.this.onJsPrompt(message, defaultValue))
					return true;
				else
					return false;
			}
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}

		@Override
		public void onReceivedTitle(com.tencent.smtt.sdk.WebView view, String title) {
			super.onReceivedTitle(view, title);
		}
	};

	private boolean onJsPrompt(String message, String defaultValue) {

		// For example, message "share" and defaultValue "btn1" give the key
		// "blockbtn1-methodshare".
		String key = "block" + defaultValue + "-" + "method" + message;
		if (mJsBridges != null && mJsBridges.containsKey(key)) {
			((SecurityJsBridgeBundle) mJsBridges.get(key)).onCallMethod();
			return true;
		}
		return false;
	}

	private boolean isMsgPrompt(String url) {
		return url != null && url.startsWith("local_js_bridge::");
	}

	/**
	 * Hook for subclasses, called from the page client after each page finishes; empty by default.
	 */
	protected void onPageFinish() {
	}

	/**
	 * Hook for subclasses; returning true stops the web view from loading the URL itself.
	 */
	protected boolean shouldOverrideUrl(String url) {
		return false;
	}

	/**
	 * 注册图片的响应事件
	 */
	public void registerImageListenerClick(Context context) {
		// Each call registers a new instance under the same name, with its own empty image list
		// and this context, which openImage casts to Activity.
		this.addJavascriptInterface(new JavascriptInterface(context), "AndroidJSListener");
	}

	private void forward2Website(String str) {
	}
}
