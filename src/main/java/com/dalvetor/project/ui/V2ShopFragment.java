/*
 * Hosts a Cordova web page as the shop screen: it loads the launch URL or a page from the app's
 * www assets, shows a loading view, and runs a watchdog that clears web data and reloads once if
 * the page never reports it has loaded. The page drives the native side through onMessage, where
 * "dalvetor" messages carry links that dealwithUrl parses and dispatches by type, and "v2_action"
 * messages carry commands. User info is pushed into the page as JavaScript, and login or logout
 * events from EventBus, subscribed between onViewCreated and onDestroyView, push a status change.
 */
package com.dalvetor.project.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebStorage;

import com.tvs.metoo.R;
import com.dalvetor.project.InternalLinksTool;
import com.dalvetor.project.cordova.CordovaBaseFrag;
import com.dalvetor.project.index.home.TabMainUI;
import com.dalvetor.project.main.DalveTorApplication;
import com.dalvetor.project.model.db.MatserInfo;
import com.dalvetor.project.model.entity.MasterInfo;
import com.dalvetor.project.model.event.UserEvent;
import com.dalvetor.project.model.interactors.impl.MasterManager;
import com.dalvetor.project.model.sensorsdata.StatEvent;
import com.dalvetor.project.model.sensorsdata.StatUtils;
import com.dalvetor.project.model.thread.Dispatcher;
import com.dalvetor.project.model.utils.common.AppUtil;
import com.dalvetor.project.model.utils.common.LogUtil;
import com.dalvetor.project.model.utils.common.StorageUtil;
import com.dalvetor.project.ui.account.LoginUI;
import com.dalvetor.project.widget.V2LoadingView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class V2ShopFragment extends CordovaBaseFrag{
    private static final String TAG = "V2ShopFragment";
    /**
     * Static, so shared by all instances: reset on each view creation and set once the page
     * reports stopLoading.
     */
    public static boolean isOpened = false;
    /**
     * Static flag telling whether this page sits in the main tabs; it gates screen tracking,
     * toolbar control and whether a failed load removes the fragment.
     */
    public static boolean loadinTab = false;
    /**
     * Set when the screen view was recorded during view creation, after which onHiddenChanged
     * records nothing more.
     */
    private boolean isTrack;
    V2LoadingView mLoadingView;
    private String mUrl;
    /**
     * Allows only one clean-and-reload after a timeout; the second timeout gives up.
     */
    private boolean reloadOnce;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isOpened = false;
        mLoadingView = view.findViewById(R.id.LoadingView);
        if (getArguments() != null) {
            mUrl = getArguments().getString("url");

        }
        if (TextUtils.isEmpty(mUrl)) {
            if(loadinTab){
                isTrack = true;
                StatUtils.addAppViewScreenEvent(StatEvent.AppViewScreenEvent.TYPE_V2_SHOP, "示例电视家首页");
            }
            loadUrl(this.launchUrl);
        } else {
            loadUrl("file:///android_asset/www/" + mUrl);
        }
        // The start time is taken when this posted runnable runs, slightly after the watchdog
        // below is scheduled, so the watchdog's 16000 ms delay still exceeds EXCEPTION_TIME when
        // measured from startTime.
        view.post(new Runnable() {
            @Override
            public void run() {
                startTime = System.currentTimeMillis();
                showLoading();
            }
        });
        // The watchdog is cancelled by hintLoading when the page signals stopLoading, and by
        // onDestroyView.
        Dispatcher.delayRunOnUiThread(closedLoading, 16000);
        Log.d(TAG, "V2ShopFragment： onViewCreated: ");
        EventBus.getDefault().register(this);
    }


    private void removePreload(){
        if(isAdded()){
            // commitAllowingStateLoss lets the removal run from a delayed callback even after the
            // activity's state was saved.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.d("app", "V2ShopFragment：onHiddenChanged: "+hidden);
        if(!hidden){
            if(loadinTab) {
                if(!isTrack) {
                    StatUtils.addAppViewScreenEvent(StatEvent.AppViewScreenEvent.TYPE_V2_SHOP, "示例电视家首页");
                }
            }
        }
    }

    private long startTime = 0L;
    /**
     * Elapsed time in ms beyond which the watchdog treats the load as failed.
     */
    private static final int EXCEPTION_TIME = 15000;

    private Runnable closedLoading = new Runnable() {
        @Override
        public void run() {
            // Hides the loader and removes any pending copy of this runnable before it may
            // reschedule itself.
            hintLoading();
            long end = System.currentTimeMillis();
            // Example: startTime at 300 ms and the watchdog firing at 16000 ms give 15700 ms
            // elapsed, above 15000, so the timeout path runs; a shorter elapsed time only hides
            // the loader.
            if(end-startTime>EXCEPTION_TIME){
                appView.stopLoading();
                // Web storage and the files/app directory are cleared before the reload so the
                // retry does not reuse data from the failed attempt.
                cleanCache();
                if(!reloadOnce){
                        loadUrl(launchUrl);
                        reloadOnce=true;
                        // The clock restarts with the reload so the rescheduled watchdog measures
                        // the second attempt alone.
                        startTime = System.currentTimeMillis();
                        Dispatcher.delayRunOnUiThread(this, 16000);
                }else{
                    // When the single retry also times out, a fragment outside the tabs is
                    // removed; in the tabs it stays.
                    if(!loadinTab) {
                        removePreload();
                    }
                }
            }
        }
    };


    private void showLoading() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.start();
        }
    }

    private void hintLoading() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
            mLoadingView.stop();
        }
        // Hiding the loader also cancels the watchdog, so a page that reports loaded in time never
        // triggers the reload.
        Dispatcher.removeDelayAction(closedLoading);
    }



    public void cleanCache(){
        Log.d(TAG, "cleanCache() called");
        WebStorage.getInstance().deleteAllData();
        Activity activity = getActivity();
        if(activity != null){
            // Deletes files/app inside the app's files directory; skipped when the fragment is
            // detached.
            StorageUtil.deleteDir(activity.getFilesDir().getAbsolutePath() + "/files/app");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels a pending watchdog so it cannot act on a destroyed web view.
        Dispatcher.removeDelayAction(closedLoading);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public Object onMessage(String id, Object data) {
        //当web端调用到V2面板上的界面和指令
        Log.d(TAG, "onMessage() called with: id = [" + id + "], data = [" + data + "]");
        // "dalvetor" messages carry links. Every "v2_action" message returns true, even an unknown
        // one. Other ids go to super.
        if (id.equals("dalvetor")) {
            //链接到其它页面的时候请使用v2gogo
            return dealwithUrl(data.toString());
        } else if (id.equals("v2_action")) {
            // stopLoading and stopHotUpdate also push user info, so the page receives it once it
            // reports ready.
            if ("stopLoading".equals(data)) {
                isOpened = true;
                hintLoading();
                addUserInfoListner();
            } else if ("showLocalToolbar".equals(data)) {
                showToolbar();
            } else if ("hideLocalToolbar".equals(data)) {
                hideToolbar();
            } else if ("login".equals(data)) {
                LoginUI.startActivity(getActivity());
            }else if("stopHotUpdate".equals(data)){
                // Outside the tabs, stopHotUpdate removes the fragment.
                if(!loadinTab) {
                    removePreload();
                }
                addUserInfoListner();
            }
            return true;
        }
        return super.onMessage(id, data);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserEvent event) {
        // Only login and logout are forwarded; the event code becomes the type field handed to the
        // page.
        if (event.getWhat() == UserEvent.EVENT_LOGIN || event.getWhat() == UserEvent.EVENT_LOGOUT) {
            userStatusChange(event.getWhat());
        }
    }

    public void showToolbar() {
        // Toolbar changes apply only when the host is the tab activity and loadinTab is set;
        // otherwise the request is ignored.
        if (getActivity() instanceof TabMainUI&&loadinTab) {
            ((TabMainUI) getActivity()).showToolbar();
        }
    }

    public void hideToolbar() {
        if (getActivity() instanceof TabMainUI&&loadinTab) {
            ((TabMainUI) getActivity()).hideToolbar();
        }
    }


    /**
     * Returns false only for empty data. Any other value returns true, even when it is not a
     * dalvetor: link or fails to parse. User info is pushed before parsing.
     */
    public boolean dealwithUrl(String data) {
        if (TextUtils.isEmpty(data)) {
            Log.d("app", "dealwithUrl url is null");
            return false;
        }
        addUserInfoListner();
        data = data.trim();
        if (data.startsWith("dalvetor:")) {
            try {
                Uri uri = Uri.parse(data);
                int type = Integer.parseInt(uri.getQueryParameter("type"));
                String id = uri.getQueryParameter("srcId");
                String url = uri.getQueryParameter("url");
                dealwithType(type, id, url, data);
            } catch (Exception e) {
            }
        }
        return true;
    }

    protected void dealwithType(int type, String id, String url, String originalDataUrl) {
        Log.d("app", "dealwithType type=" + type + ",id+" + id + ",url=" + url + ",originalDataUrl=" + originalDataUrl);
        // type 15 carries an event for this page instead of a link
        if (type != 15) {
            // Every type other than 15 is passed with the raw link to InternalLinksTool, which
            // picks the screen.
            InternalLinksTool.jump2Activity(getActivity(), type, id, url, originalDataUrl, null, null, null);
        } else {
            dealwithEvent(type, id, url, originalDataUrl);
        }
    }

    protected void dealwithEvent(int type, String id, String url, String originalDataUrl) {
        Log.d("app", "dealwithEvent type=" + type + ",id+" + id + ",url=" + url + ",originalDataUrl=" + originalDataUrl);
        // The event name is read from the original link's event parameter, not from the parsed id
        // or url.
        Uri uri = Uri.parse(originalDataUrl);
        String action = uri.getQueryParameter("event");
        // Unlike the v2_action path, stopLoading here pushes no user info itself; dealwithUrl
        // pushed it before parsing.
        if ("stopLoading".equals(action)) {
            isOpened = true;
            hintLoading();
        } else if ("showLocalToolbar".equals(action)) {
            showToolbar();
        } else if ("hideLocalToolbar".equals(action)) {
            hideToolbar();
        } else if ("login".equals(action)) {
            LoginUI.startActivity(getActivity());
        }
    }

    /**
     * Escapes a value for use inside a single-quoted JavaScript string.
     */
    private static String escapeJs(String value) {
        // Backslashes are escaped first so the backslashes added for quotes and line breaks are
        // not doubled again: it's becomes it\'s.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * 用户信息
     */
    public void addUserInfoListner() {

        // Falls back to an empty MatserInfo when no user is stored, so both fields come out as
        // null.
        MatserInfo info = DalveTorApplication.getCurrentMatser();
        if (info == null) {
            info = new MatserInfo();
        }

        String format = "window.Device={v2gogoapp:{'userId':%s,'username':%s,'version':%s,'os':'Android'}}";
        // A null %s argument prints as the text null, a JavaScript null, so a missing value is an
        // unquoted null while a present one is quoted: user id 42 and no name give
        // 'userId':'42','username':null. The version code goes in unquoted.
        format = String.format(format,
                info.getUserid() != null ? "'" + info.getUserid() + "'" : null,
                info.getUsername() != null ? "'" + escapeJs(info.getUsername()) + "'" : null,
                AppUtil.getVersionCode(getContext()));
        try {
            // Runs the script in the current page, replacing window.Device.
            loadUrl("javascript:" + format + ";");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void userStatusChange(int state) {
        // Reads the user from MasterManager, not from the application's MatserInfo used by
        // addUserInfoListner.
        MasterInfo info = MasterManager.getInteractor().getMasterInfo();
        if (info == null) {
            info = new MasterInfo();
        }
        String format = "{v2gogoapp:{'userId':%s,'username':%s,'version':%s,'os':'Android'},type: %s}";
        format = String.format(format,
                info.getUserid() != null ? "'" + info.getUserid() + "'" : null,
                info.getUsername() != null ? "'" + escapeJs(info.getUsername()) + "'" : null,
                AppUtil.getVersionCode(getContext()), state);
        // Wraps the object in a call to DalvetorPlugin.userStatusChange, so that function must
        // exist in the page when the event arrives.
        format = String.format("DalvetorPlugin.userStatusChange(%s);", format);
        Log.d(TAG, "userStatusChange() called with: type = [" + format + "]");
        try {
            loadUrl("javascript:" + format);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

}
