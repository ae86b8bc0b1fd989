/*
 * Hosts a bridged web page in a fragment and links page scripts to native features: media picking
 * and upload, club follow toggling, prize exchange, WeChat payment, login and sharing. Script
 * calls arrive through named bridge handlers registered in initViews. Each handler keeps the
 * script's CallBackFunction so that a later activity result, upload callback or EventBus event can
 * answer it. Results of started activities come back through onActivityResult, which routes them
 * by request code. initDatas loads the argument URL, either as given or after verification
 * parameters are fetched from the server. onDestroyView destroys the web view and unregisters from
 * EventBus.
 */
package com.dalvetor.project.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.WebView;
import com.dalvetor.project.R;
import com.dalvetor.project.activity.BaseFragment;
import com.dalvetor.project.index.home.TabMainUI;
import com.dalvetor.project.model.api.ApiFactory;
import com.dalvetor.project.model.api.CommentApi;
import com.dalvetor.project.model.api.HttpCallback;
import com.dalvetor.project.model.api.PrizeApi;
import com.dalvetor.project.model.api.UserApi;
import com.dalvetor.project.model.domain.ShareInfo;
import com.dalvetor.project.model.event.ClubEvent;
import com.dalvetor.project.model.event.UserEvent;
import com.dalvetor.project.model.interactors.ClubInteractor;
import com.dalvetor.project.model.interactors.impl.MasterManager;
import com.dalvetor.project.model.manager.ModelFactory;
import com.dalvetor.project.model.utils.common.LogUtil;
import com.dalvetor.project.model.utils.json.GsonUtil;
import com.dalvetor.project.model.utils.pay.PayUtils;
import com.dalvetor.project.model.utils.share.CustomPlatformActionListener;
import com.dalvetor.project.presenter.UploadContract;
import com.dalvetor.project.presenter.UploadPresenter;
import com.dalvetor.project.ui.account.LoginUI;
import com.dalvetor.project.ui.bridge.ExchangePrizeHandler;
import com.dalvetor.project.ui.share.ShareContract;
import com.dalvetor.project.widget.ToastUtils;
import com.dalvetor.project.widget.webView.CallBackFunction;
import com.dalvetor.project.widget.webView.ProgressWebView;
import com.dalvetor.project.widget.webView.V2WebView;
import com.dalvetor.project.widget.webView.DalvetorBridgeHandler;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewFragment extends BaseFragment implements V2WebView.WebViewCallback {
    private final static String TAG = "WebViewFragment";

    /**
     * The bridged web view that every handler, menu action and lifecycle forward goes through; it
     * is destroyed in onDestroyView.
     */
    protected ProgressWebView mWebView;
    /**
     * Defaults to true. initViews overwrites it from the "showToolbar" argument, and
     * onConfigurationChanged applies it again to the app bar.
     */
    boolean showToolbar = true;
    private AppBarLayout appBarLayout;
    /**
     * Set only when the host activity is TabMainUI. The back arrow then shows only while the page
     * has history, and a back click with no history does not finish the activity.
     */
    boolean inMain;
    /**
     * Read from the "showLoading" argument in initDatas, defaulting to true.
     */
    boolean isShowLoading;
    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.ui_browser, parent, false);
    }

    @Override
    protected void initViews(View view) {
        appBarLayout = view.findViewById(com.tvs.metoo.R.id.app_bar_layout);
        mWebView = view.findViewById(com.tvs.metoo.R.id.webview);

        mWebView.registerHandler("exchangePrize", new ExchangePrizeHandler(getActivity()));
        mLoadingView = view.findViewById(com.tvs.metoo.R.id.LoadingView);
        mWebView.registerHandler("onMultiMedia", mBridgeHandler);
        mWebView.registerHandler("weixinPay", mWeiXinPayHandler);
        mWebView.registerHandler("attentionClub", mClubAttentionHandler);
        mWebView.registerHandler("exchangePrize", mExchangePrize);
        mWebView.registerHandler("exchangePrize", mExchangePrize);
        mWebView.registerBridge();

        // Paired with the unregister in onDestroyView; ClubEvent and UserEvent are delivered on
        // the main thread to the two onEventMainThread methods.
        EventBus.getDefault().register(this);

        Bundle bundle = getArguments();
        if (bundle != null) {
            showToolbar = bundle.getBoolean("showToolbar", true);
        }
        // Inside a parent fragment the app bar is hidden whatever showToolbar says, and no toolbar
        // or options menu is set up.
        if (getParentFragment() != null) {
            hideAppbar();
        } else {
            initToolbar();
        }

    }

    /**
     * Makes the inherited toolbar the support action bar, with a back arrow that finishes the
     * activity; returns early when the base class supplies no toolbar. Inside TabMainUI the arrow
     * is removed, and onPageFinished puts it back only while the page can go back.
     */
    private void initToolbar() {
        if (mToolbar == null) {
            return;
        }
        mToolbar.setVisibility(showToolbar ? View.VISIBLE : View.GONE);
        mToolbar.setNavigationIcon(R.drawable.nav_menu_back);
        mToolbar.setNavigationOnClickListener(view -> getActivity().finish());

        if (getActivity() instanceof TabMainUI) {
            inMain = true;
            mToolbar.setNavigationIcon(null);
        }

        // Without this, onCreateOptionsMenu is never called and the refresh and share items do not
        // appear.
        setHasOptionsMenu(true);
        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the fragment's resume to the web view; the null check skips it if the view was
        // never found.
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Applies showToolbar to the whole app bar, not just the toolbar.
        appBarLayout.setVisibility(showToolbar ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d(TAG, "WebViewFragment  onHiddenChanged: " + hidden);
        if (mWebView != null) {
            // Hiding or showing a fragment through a transaction does not call onPause or
            // onResume, so the web view is paused and resumed here instead.
            if (hidden) {
                mWebView.onPause();
            } else {
                mWebView.onResume();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d(TAG, "WebViewFragment  setUserVisibleHint: " + isVisibleToUser);
    }

    /**
     * true means the club is already followed, so the call cancels the follow. The wait dialog
     * opened here is closed in onEventMainThread(ClubEvent). The handler's stored callback is not
     * answered on success; the page sees the change through the reload.
     */
    private void attentionClub(boolean attentioned, String clubId) {
        showWaitDialog("");
        if (attentioned) {
            ModelFactory.getModel(ClubInteractor.class).cancelAttention(clubId, null);
        } else {
            ModelFactory.getModel(ClubInteractor.class).attention(clubId, null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ClubEvent event) {
        // Any follow change event closes the dialog and reloads the page so it shows the new
        // follow state, not only an event for this page's club.
        if (event.getWhat() == ClubEvent.WHAT_FOLLOW_CHANGED) {
            dismissWaitDialog();
            //刷新web
            mWebView.reload();
        }
    }

    //根据js传过来的type打开多媒体选择界面
    private void startMedia(String object) {
        Log.d(TAG, "handler: " + object);
        // Empty or null data opens nothing.
        if (TextUtils.isEmpty(object)) {
            return;
        }

        // "type" is required, and a missing key throws and is only logged; limitTime defaults to
        // 0. For example {"type":1,"limitTime":15} starts the selector with subtype 1 and
        // limitTime 15. Request code 20 is the one onActivityResult routes to media upload.
        try {
            JSONObject json = new JSONObject(object);
            Intent i = new Intent(getContext(), MultimediaSeloctorUI.class);
            i.putExtra("subtype", json.getInt("type"));
            i.putExtra("limitTime", json.optInt("limitTime"));
            startActivityForResult(i, 20);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // -------------准备就绪以后的js原生态之间的交互的交互-----------
    DalvetorBridgeHandler mBridgeHandler = new DalvetorBridgeHandler() {
        // Holds the page's callback until the upload finishes, when mUploadView calls callback()
        // with the file's key and size. A second handler() call before then replaces the stored
        // callback.
        CallBackFunction mFunction;

        @Override
        public void handler(String data, CallBackFunction function) {
            mFunction = function;
            startMedia(data);
        }

        @Override
        public void callback(String content) {
            // Requires handler() to have run first so that mFunction is set.
            mFunction.onCallBack(content);
        }

        @Override
        public void release() {

        }
    };


    /**
     * Expects {"attention": boolean, "clubId": string}. A logged-out user is sent to login and the
     * call gets no answer; malformed JSON is answered with "error" at once.
     */
    DalvetorBridgeHandler mClubAttentionHandler = new DalvetorBridgeHandler() {
        CallBackFunction mFunction;

        @Override
        public void handler(String data, CallBackFunction function) {
            mFunction = function;
            //获取js端传递过来的data内容
            if (MasterManager.getInteractor().isLogin()) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    boolean attention = jsonObject.getBoolean("attention");
                    String clubId = jsonObject.getString("clubId");
                    attentionClub(attention, clubId);
                } catch (JSONException e) {
                    e.printStackTrace();
                    function.onCallBack("error");
                }
            } else {
                LoginUI.startActivity(getContext());
            }
        }

        @Override
        public void callback(String content) {
            mFunction.onCallBack(content);
        }

        @Override
        public void release() {

        }
    };


    /**
     * Expects {"pid": ...} and answers "true" or "false" with the outcome of the exchange request.
     * It keeps no callback field; the request callback captures function directly.
     */
    DalvetorBridgeHandler mExchangePrize = new DalvetorBridgeHandler() {
        @Override
        public void handler(String data, CallBackFunction function) {
            super.handler(data, function);
            JsonObject jsonObject = GsonUtil.getGson().fromJson(data, JsonObject.class);
            String pid = jsonObject.get("pid").getAsString();
            ApiFactory.getApi(PrizeApi.class).exchangePrize(pid, new HttpCallback() {
                @Override
                public void onSuccess(int code, Object obj, Object... objects) {
                    function.onCallBack("true");
                }

                @Override
                public void onError(int code, String msg, Object... objects) {
                    function.onCallBack("false");
                }
            });
        }
    };


    /**
     * Expects projectId and amount, with subtype defaulting to "2". The answer, {"ret": errCode},
     * comes later from onEventMainThread(UserEvent) once WeChat reports the result. A logged-out
     * user goes to login and gets no answer.
     */
    DalvetorBridgeHandler mWeiXinPayHandler = new DalvetorBridgeHandler() {
        CallBackFunction mFunction;

        @Override
        public void handler(String data, CallBackFunction function) {
            mFunction = function;
            //获取js端传递过来的data内容
            if (MasterManager.getInteractor().isLogin()) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String projectId = jsonObject.getString("projectId");
                    String amount = jsonObject.getString("amount");
                    String subtype = jsonObject.optString("subtype", "2");
                    pay(projectId, amount, subtype);
                } catch (JSONException e) {
                    e.printStackTrace();
                    function.onCallBack("error");
                }
            } else {
                LoginUI.startActivity(getContext());
            }
        }

        @Override
        public void callback(String content) {
            mFunction.onCallBack(content);
        }

        @Override
        public void release() {

        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserEvent event) {
        if (event.getWhat() == UserEvent.EVENT_PAY_BY_WX) {
            // Acts only while a prepayId is pending, so a payment result not started by this
            // fragment is ignored.
            if (TextUtils.isEmpty(prepayId)) {
                return;
            }
            // The event object is cast to the WeChat BaseResp, and its errCode is passed to the
            // page unchanged.
            BaseResp obj = (BaseResp) event.getObj();
            if (mWebView != null) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("ret", obj.errCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (mWeiXinPayHandler != null) {
                    mWeiXinPayHandler.callback(jsonObject.toString());
                }
            }
            // Cleared even when the web view is gone, so a repeated event is dropped.
            prepayId = null;
        }
    }

    /**
     * Set by pay() on success and cleared after the result event; non-empty means a payment
     * started here is awaiting its result.
     */
    private String prepayId;

    /**
     * Requests an order through lovePay, then starts the WeChat payment using the returned
     * object's string as prepay id. A null result closes the dialog without paying or answering
     * the page. An error shows the server message.
     */
    private void pay(String projectId, String amount, String subtype) {
        showWaitDialog("");
        ApiFactory.getApi(UserApi.class).lovePay(projectId, amount, subtype, new HttpCallback() {
            @Override
            public void onSuccess(int code, Object obj, Object... objects) {
                dismissWaitDialog();
                if (obj != null) {
                    prepayId = obj.toString();
                    // A new WeChat API instance with a null app id is created for each payment.
                    PayUtils.startWeixinPay(WXAPIFactory.createWXAPI(getActivity()
                            , null), prepayId);
                }

            }

            @Override
            public void onError(int code, String msg, Object... objects) {
                dismissWaitDialog();
                showToast(msg);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // Home delegates to OnClickBackBtn, which walks the web history first.
                return OnClickBackBtn();
            case R.id.action_refresh:
                mWebView.reload();
                return true;
            case R.id.action_share:
                // Share data comes from the page through getShareInfo; with none the item does
                // nothing but still reports handled.
                ShareInfo shareInfo = mWebView.getShareInfo();
                if (shareInfo != null) {
                    CustomPlatformActionListener platformActionListener = null;
                    if (getContext() != null) {
                        // The listener stays null when the fragment has no context.
                        platformActionListener = new CustomPlatformActionListener(getContext(), null, shareInfo);
                    }
                    //该类型分享为微信小程序卡片，其余为图文分享
                    if (ShareContract.SHARE_TYPE.getShareType(23) == shareInfo.getSrcType()) {
                        Platform.ShareParams sp = new Platform.ShareParams();
                        // Despite the variable name, this fetches the Wechat.NAME platform.
                        Platform wechatMoments = ShareSDK.getPlatform(Wechat.NAME);
                        sp.setShareType(Platform.SHARE_WXMINIPROGRAM);
                        sp.setTitle(shareInfo.getTitle());
                        sp.setWxUserName(shareInfo.getOriginId());
                        sp.setWxPath(shareInfo.getPath());
                        sp.setUrl(shareInfo.getHref());
                        sp.setText(shareInfo.getDescription());
                        LogUtil.e("lbt_img" + shareInfo.getImageUrl());
                        sp.setImageUrl(shareInfo.getImageUrl());
                        sp.setWxMiniProgramType(shareInfo.getMiniCardType());
                        // If ShareSDK returns no such platform, the share is silently skipped.
                        if (wechatMoments != null) {
                            wechatMoments.share(sp);
                        }
                    } else {
                        // All other share types go to the base class share dialog.
                        showShareDialog(shareInfo, platformActionListener);
                    }
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected boolean OnClickBackBtn() {
        Log.d(TAG, "onPageFinished: " + mWebView.canGoBack());
        //点击时，判断WebView 能否返回
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else if (!inMain) {
            getActivity().finish();
        }

        return true;
    }

    @Override
    public boolean onPressBack() {
        // Returns false when there is no history so the caller can do its own back handling.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu shows when "showMore" is absent; WebViewNoPayActivity.startActivity(context,
        // url) passes true.
        if (getArguments().getBoolean("showMore", true)) {
            inflater.inflate(R.menu.meun_web_view, menu);
        }
    }

    @Override
    protected void initListeners() {
        // Registers the fragment for the web view's progress, title, page-finished, URL override
        // and login callbacks.
        mWebView.addWebViewCallback(this);
    }

    @Override
    protected void initDatas() {
        setTitle("");
        Bundle args = getArguments();
        String url = args.getString("url");
        isShowLoading = args.getBoolean("showLoading", true);

        // Type 46 gets verification parameters appended before the first load; any other type,
        // including the default 0, loads the URL as given.
        int phraseType = args.getInt("type", 0);
        if (phraseType == 46) {
            //拼接校验参数后加载
            reLoadJxShopUrl(url);

        } else {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The upload presenter is released and EventBus unregistered here to match the setup in
        // initViews and onActivityResult.
        mWebView.destroy();
        if (mPresenter != null) {
            mPresenter.release();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Filled by mUploadView.setPresenter; stays null until the first media result arrives.
     */
    private UploadContract.Presenter mPresenter;
    private UploadContract.View mUploadView = new UploadContract.View() {
        @Override
        public void onUploadCallback(int what, JSONObject result) {
            dismissWaitDialog();
            showToast(getString(R.string.fact_upload_success));
            JSONObject jsonObject = new JSONObject();
            if (mBridgeHandler != null) {
                String url = result.optString("key");
                try {
                    jsonObject.put("url", url);
                    jsonObject.put("type", what);
                    //宽高
                    jsonObject.put("imgWidth", result.optInt("width"));
                    jsonObject.put("imgHeight", result.optInt("height"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mBridgeHandler.callback(jsonObject.toString());
            }

        }

        @Override
        public void onUploadFail(int code, String msg) {
            dismissWaitDialog();
            showToast(msg);
        }

        @Override
        public void setPresenter(UploadContract.Presenter presenter) {
            WebViewFragment.this.mPresenter = presenter;
        }

        @Override
        public void onUploadProgress(int percent) {

        }
    };
    /**
     * callbackUrl taken from the shop login link. It is kept until login returns so that
     * reLoadJxShopUrl can load it with verification parameters.
     */
    private String jxShipCallbackUrl = "";

    /**
     * Set by onLoginAction. It is answered with getLoginCallbackData(resultCode) when a login
     * result arrives that the shop link did not start.
     */
    private CallBackFunction mLoginCallback;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult: " + data);
        // A cancelled or empty pick yields null. Each pending chooser callback gets one value and
        // is then cleared, so the next chooser starts fresh.
        if (requestCode == V2WebView.FILECHOOSER_RESULTCODE) {
            Uri result = null;
            if (data != null && resultCode == Activity.RESULT_OK) {
                result = data.getData();
            }
            if (mWebView.getUploadMessage() != null) {
                mWebView.getUploadMessage().onReceiveValue(result);
                mWebView.setUploadMessage(null);
            }
            if (mWebView.getmUploadMessageL() != null) {
                if (result != null) {
                    mWebView.getmUploadMessageL().onReceiveValue(new Uri[]{result});
                    mWebView.setmUploadMessageL(null);
                } else {
                    // With no picked Uri, the array callback gets the image Uri that V2WebView
                    // stored, which is then cleared, or an empty array if none exists.
                    if (V2WebView.getImageUri() == null) {
                        mWebView.getmUploadMessageL().onReceiveValue(new Uri[]{
                        });
                    } else {
                        mWebView.getmUploadMessageL().onReceiveValue(new Uri[]{V2WebView.getImageUri()});
                        V2WebView.clearImageUri();
                    }
                    mWebView.setmUploadMessageL(null);
                }
            }

        } else if (requestCode == 20) {
            if (resultCode == Activity.RESULT_OK) {
                // The selector may return the path as a string extra or as the first entry of a
                // string list in extras. Whenever extras exist, the list form and its type win.
                String path = data.getStringExtra("extra_media_output");
                Bundle extras = data.getExtras();
                int type = data.getIntExtra("extra_media_type", 0);
                if (extras != null) {
                    path = extras.getStringArrayList("extra_media_output").get(0);
                    type = extras.getInt("extra_media_type");
                }
                if (mPresenter == null) {
                    // the presenter registers itself through setPresenter
                    new UploadPresenter(mUploadView);
                }
                showWaitDialog(getString(R.string.fact_upload_ing));
                // Type 0 uploads an image, 2 a voice file and 1 a video. Any other type starts no
                // upload.
                if (type == 0) {
                    mPresenter.uploadImageToQiuNiu(path);
                } else if (type == 2) {
                    mPresenter.uploadVoiceToQiuNiu(path);
                } else if (type == 1) {
                    mPresenter.uploadVideoToQiuNiu(path);
                }
            }
        }
        // Checked after the chain above, not as part of it. A login the page asked for answers the
        // stored callback and returns. A shop login clears the flag and loads the saved callback
        // URL with verification parameters.
        if (requestCode == LoginUI.LOGIN_REQUEST_CODE) {
            if (!isShopLogin) {
                if (mLoginCallback != null) {
                    mLoginCallback.onCallBack(V2WebView.getLoginCallbackData(resultCode));
                }
                return;
            } else {
                //登陆后自动拼接参数
                isShopLogin = false;
                reLoadJxShopUrl(jxShipCallbackUrl);
            }
        }
        // Video results stop here and never reach the base class.
        if (requestCode == V2WebView.VIDEO_REQUEST) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * True from a shop login link in onShouldOverrideUrlLoading until the login result arrives.
     */
    private boolean isShopLogin = false;

    /**
     * Fetches arId, token, time and sign for the current user on an IO thread, then builds and
     * loads the URL on the main thread. The first argument is the URL; a null array uses the
     * current page URL. For example "/p" becomes "/p?arId=A&token=T&time=N&sign=S&uid=U&mobile=M",
     * while "/p?x=1" gets "&arId=..." instead. On failure the current page is reloaded unchanged.
     */
    private void reLoadJxShopUrl(String... params) {
        String userId = MasterManager.getInteractor().getUserId();
        String username = MasterManager.getInteractor().getUsername();
        ApiFactory.getApi(CommentApi.class).getJxShopVerifyInfo(userId, username)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(obj -> {
                    String url = params == null ? mWebView.getUrl() : params[0];
                    if (url.contains("?")) {
                        url = url + "&arId=" + obj.getArId() + "&token=" + obj.getToken() + "&time=" + obj.getTime() + "&sign=" + obj.getSign();
                        // uid and mobile are appended only when the interactor returns them.
                        if (userId != null) {
                            url = url + "&uid=" + userId;
                        }
                        if (username != null) {
                            url = url + "&mobile=" + username;
                        }
                    } else {
                        url = url + "?arId=" + obj.getArId() + "&token=" + obj.getToken() + "&time=" + obj.getTime() + "&sign=" + obj.getSign();
                        if (userId != null) {
                            url = url + "&uid=" + userId;
                        }
                        if (username != null) {
                            url = url + "&mobile=" + username;
                        }
                    }
                    mWebView.loadUrl(url);
                }, e -> {
                    mWebView.reload();
                    e.printStackTrace();
                });
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Only in TabMainUI, where the toolbar starts without an arrow: the arrow shows while
        // there is history to go back to.
        if (inMain) {
            Log.d(TAG, "onPageFinished: " + view.canGoBack());
            if (view.canGoBack()) {
                mToolbar.setNavigationIcon(R.drawable.nav_menu_back);
            } else {
                mToolbar.setNavigationIcon(null);
            }
        }
    }

    @Override
    public void onReceiveTitle(String title) {
        // Page titles replace the empty title set in initDatas.
        setTitle(title);
    }

    @Override
    public boolean onShouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("weixin://wap/pay?")) {// 微信支付
            try {
                Intent in = new Intent();
                in.setAction("android.intent.action.VIEW");
                in.setData(Uri.parse(url));
                startActivity(in);
            } catch (Exception e) {
                ToastUtils.showTaskToast(getContext(), "未检测到微信客户端，请安装后重试。");
            }
            return true;
        } else if (url.startsWith("upwrp://")) {// 银联支付
            try {
                Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(in);
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        // Without a redirect_url query parameter the URL falls through and loads normally.
        if (url.startsWith("https://wx.tenpay.com/")) {
            // 以redirect_url作为Referer重新加载
            Map<String, String> extraHeaders = new HashMap<String, String>();
            String referer = Uri.parse(url).getQueryParameter("redirect_url");
            if (referer != null) {
                extraHeaders.put("Referer", referer);
                view.loadUrl(url, extraHeaders);
                return true;
            }
        } else if (url.startsWith("dalvetor://?type=45?")) {
            //登陆
            isShopLogin = true;
            // Starts login for a result and saves callbackUrl, which onActivityResult loads once
            // login returns; the match is on the literal prefix.
            LoginUI.startActivityForResult(this);
            Uri uri = Uri.parse(url);
            jxShipCallbackUrl = uri.getQueryParameter("callbackUrl");
            return true;

        } else if (url.startsWith("weixin://dl/business") || url.startsWith("weixin://dl/business/")) {
            try {
                Intent in = new Intent();
                in.setAction("android.intent.action.VIEW");
                in.setData(Uri.parse(url));
                startActivity(in);
            } catch (Exception e) {
                ToastUtils.showTaskToast(getContext(), "未检测到微信客户端，请安装后重试。");
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onLoginAction(WebView webView, CallBackFunction callBackFunction) {
        LoginUI.startActivityForResult(this);
        mLoginCallback = callBackFunction;
        return true;
    }
}
