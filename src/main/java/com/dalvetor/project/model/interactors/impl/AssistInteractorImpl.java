package com.dalvetor.project.model.interactors.impl;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.dalvetor.project.InternalLinksTool;
import com.dalvetor.project.index.launch.SplashUI;
import com.dalvetor.project.index.launch.StartPageAdUI;
import com.dalvetor.project.main.AppManager;
import com.dalvetor.project.main.DalveTorApplication;
import com.dalvetor.project.main.image.GlideImageLoader;
import com.dalvetor.project.model.api.ApiFactory;
import com.dalvetor.project.model.api.CommonApi;
import com.dalvetor.project.model.api.HttpCallback;
import com.dalvetor.project.model.api.impl.BaseHttpApi;
import com.dalvetor.project.model.db.CacheInfo;
import com.dalvetor.project.model.domain.ToolInfo;
import com.dalvetor.project.model.domain.VersionInfo;
import com.dalvetor.project.model.domain.WelcomeItemInfo;
import com.dalvetor.project.model.domain.home.subject.AdInfo;
import com.dalvetor.project.model.entity.FloatMenu;
import com.dalvetor.project.model.entity.TopToolbarItem;
import com.dalvetor.project.model.event.SystemEvent;
import com.dalvetor.project.model.http.RequestManager;
import com.dalvetor.project.model.interactors.AssistInteractor;
import com.dalvetor.project.model.manager.VersionManager;
import com.dalvetor.project.model.manager.config.ServerUrlConfig;
import com.dalvetor.project.model.manager.config.SystemConfig;
import com.dalvetor.project.model.manager.config.SystemConfigManager;
import com.dalvetor.project.model.thread.Dispatcher;
import com.dalvetor.project.model.utils.common.LogUtil;
import com.dalvetor.project.model.utils.common.SPUtil;
import com.dalvetor.project.model.utils.dao.DbService;
import com.dalvetor.project.model.utils.parse.JsonParser;
import com.dalvetor.project.ui.V2ShopFragment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the app config in memory: welcome ads, bottom and top toolbars, float menu, version info,
 * and the video and sign-in ads. The getters return the live lists, so callers see later
 * clear/addAll changes.
 */
public class AssistInteractorImpl implements AssistInteractor {

    private List<ToolInfo> mToolbers;
    private List<TopToolbarItem> mTopToolbarItems;
    private List<WelcomeItemInfo> mWelcomeAds;
    private FloatMenu mFloatMenu;
    private VersionInfo mVersion;
    private List<AdInfo> mAdInfos;
    private List<AdInfo> mSignAdInfos;// 签到广告
    private AdInfo mVideoAd;// 广告
    private boolean hasShopTab;

    @Override
    public void init() {
        // Cache type 7 is the same key that cacheConfigData writes. A readable cache returns
        // early, so the empty-list defaults and the ad loading below run only when there is no
        // cache or it fails to parse.
        CacheInfo cacheInfo = DbService.getInstance().getCacheData(7);
        if (cacheInfo != null) {
            try {
                JSONObject jsonObject = new JSONObject(cacheInfo.getResponse());
                parseConfig(jsonObject);
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        mToolbers = new ArrayList<>();
        mWelcomeAds = new ArrayList<>();
        initVideoAd();
        // 加载签到广告
        initSignAd();
    }

    /**
     * 解析广告的数据加入到内存
     */
    private synchronized void initVideoAd() {
        // A missing, empty or empty-list value leaves the previous mAdInfos unchanged.
        String data = (String) SystemConfigManager.getConfig(SystemConfig.VIDEO_AD);
        try {
            Type type = new TypeToken<List<AdInfo>>() {
            }.getType();
            List<AdInfo> adInfos = BaseHttpApi.getGson().fromJson(data, type);
            if (adInfos != null && adInfos.size() > 0) {
                if (mAdInfos == null) {
                    mAdInfos = new ArrayList<>();
                } else {
                    mAdInfos.clear();
                }
                mAdInfos.addAll(adInfos);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * The config holds a single ad object, stored as a one-element list.
     */
    private synchronized void initSignAd() {
        String data = (String) SystemConfigManager.getConfig(SystemConfig.SIGN_AD);
        try {
            Type type = new TypeToken<AdInfo>() {
            }.getType();
            AdInfo adInfo = BaseHttpApi.getGson().fromJson(data, type);
            if (adInfo != null) {
                if (mSignAdInfos == null) {
                    mSignAdInfos = new ArrayList<>();
                } else {
                    mSignAdInfos.clear();
                }
                mSignAdInfos.add(adInfo);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void release() {
        if (mToolbers != null) {
            mToolbers.clear();
        }
        if (mWelcomeAds != null) {
            mWelcomeAds.clear();
        }
    }

    @Override
    public synchronized List<ToolInfo> getToolbars() {
        return mToolbers;
    }

    @Override
    public List<TopToolbarItem> getTopToolbars() {
        return mTopToolbarItems;
    }

    @Override
    public synchronized List<WelcomeItemInfo> getWelcomeAds() {
        return mWelcomeAds;
    }

    @Override
    public FloatMenu getFloatMenu() {
        return mFloatMenu;
    }

    @Override
    public VersionInfo getVersionInfo() {
        return mVersion;
    }

@Override
public synchronized List<AdInfo> getSignAdInfos() {
    return  mSignAdInfos;
}


    @Override
    public AdInfo getVideoAdInfo() {
        return mVideoAd;
    }

    @Override
    public synchronized List<AdInfo> getVideoAdInfos() {

        return mAdInfos;
    }

    @Override
    public boolean hasShopTab() {
        return hasShopTab;
    }

    @Override
    public void checkNewVersion() {
    }

    /**
     * Starts the version check alongside the config request; the two run independently.
     */
    @Override
    public void loadConfig() {
        //获取服务器版本
        loadServerVersion();
        CommonApi commonApi = ApiFactory.getApi(CommonApi.class);
        commonApi.getConfig(new HttpCallback() {
            @Override
            public void onSuccess(int code, Object obj, Object... objects) {
                if (obj == null) {
                    return;
                }
                // A non-JSONObject result returns before any event is posted, so listeners get no
                // SystemEvent for it.
                if (!(obj instanceof JSONObject)) {
                    return;
                }
                JSONObject jsonObject = (JSONObject) obj;
                // The raw response is cached before parsing, so the next init starts from this
                // payload even if parsing stops partway.
                cacheConfigData(jsonObject.toString());

                // Lists are parsed whatever the code; only the SystemConfig writes below require
                // code 0.
                parseConfig(jsonObject);

                if (code == 0){

                    int showBootTime = jsonObject.optInt("showBootTime");
                    String servicePhone = jsonObject.optString("customerPhone");
                    String toolBackImg = jsonObject.optString("toolBackImg");

                    String videoAd = jsonObject.optString("videoAdverts");
                    String signInAds = jsonObject.optString("signInAdverts");

                    if (jsonObject.optJSONObject("homeTopImmerseMap")!=null){
                        LogUtil.e("LBT_IMG"+jsonObject.optJSONObject("homeTopImmerseMap"));
                        if (jsonObject.optJSONObject("homeTopImmerseMap").optString("nbLogo")!=null){
                            String nblogo=jsonObject.optJSONObject("homeTopImmerseMap").optString("nbLogo");
                            SystemConfigManager.setConfig(SystemConfig.NB_LOGO, nblogo);
                            LogUtil.e("LBT_IMG_NBLOGO"+jsonObject.optJSONObject("homeTopImmerseMap").optString("nbLogo"));
                        }else{
                            SystemConfigManager.setConfig(SystemConfig.NB_LOGO, "");
                        }
                        if (jsonObject.optJSONObject("homeTopImmerseMap").optString("logo")!=null){
                            String logourl=jsonObject.optJSONObject("homeTopImmerseMap").optString("logo");
                            SystemConfigManager.setConfig(SystemConfig.LOGO, logourl);
                        }else{
                            SystemConfigManager.setConfig(SystemConfig.LOGO, "");
                        }
                        if (jsonObject.optJSONObject("homeTopImmerseMap").optString("bgImg")!=null){
                            String bg_img=jsonObject.optJSONObject("homeTopImmerseMap").optString("bgImg");
                            SystemConfigManager.setConfig(SystemConfig.BG_IMG, bg_img);
                        }else{
                            SystemConfigManager.setConfig(SystemConfig.BG_IMG, "");
                        }
                    }else{
                        // Without the immerse map all three keys are cleared, so no logo or
                        // background from an earlier config stays in use.
                        SystemConfigManager.setConfig(SystemConfig.NB_LOGO, "");
                        SystemConfigManager.setConfig(SystemConfig.BG_IMG, "");
                        SystemConfigManager.setConfig(SystemConfig.LOGO, "");
                    }


                    // These must be stored before initVideoAd/initSignAd, because both read their
                    // JSON back from SystemConfigManager.
                    SystemConfigManager.setConfig(SystemConfig.VIDEO_AD, videoAd);
                    SystemConfigManager.setConfig(SystemConfig.SIGN_AD, signInAds);
                    initVideoAd();
                    initSignAd();

                    SystemConfigManager.setConfig(SystemConfig.SHOW_BOOT_TIME, showBootTime);
                    SystemConfigManager.setConfig(SystemConfig.TOOLBAR_BACKGROUND, toolBackImg);
                    SystemConfigManager.setConfig(SystemConfig.SERVICE_PHONE, servicePhone);
                    SystemConfigManager.setConfig(SystemConfig.V2_PLUS_PHONE, jsonObject.optString("weitujiaPhone"));

                    SystemConfigManager.setConfig(SystemConfig.APP_TAB_DEFAULT_INDEX, jsonObject.optInt("bottomToolbarsCheckedIndex"));
                    SystemConfigManager.setConfig(SystemConfig.NEWS_DEFAULT_INDEX, jsonObject.optInt("topToolbarsCheckedIndex"));
                }

                // Runs after parseConfig so the preload and hasShopTab see the new toolbar list.
                preLoadToolbar();

                EventBus.getDefault().post(new SystemEvent(SystemEvent.LOAD_CONFIG, code));
            }

            @Override
            public void onError(int code, String message, Object... objects) {
                // Listeners get -1 on every failure. On network errors the request retries every 5
                // seconds for as long as errors keep coming.
                EventBus.getDefault().post(new SystemEvent(SystemEvent.LOAD_CONFIG, -1));

                if (BaseHttpApi.isNetError(code)) {
                    Dispatcher.delayRunOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadConfig();
                        }
                    }, 5000);
                }
            }
        });
    }

    @Override
    public void loadServerVersion() {
        CommonApi commonApi = ApiFactory.getApi(CommonApi.class);
        commonApi.getServerVersion(new HttpCallback<String>() {
            @Override
            public void onSuccess(int code, String response, Object... objects) {
                //清除暂存的升级URL
                AppManager.sUpdatingUrl = null;
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    SystemConfigManager.setConfig(SystemConfig.SHOW_ORDER_BTN,
                            jsonObject.optBoolean(SystemConfig.SHOW_ORDER_BTN.getlKey()));
                    // Only one branch applies per response, checked in this order: version,
                    // updating, upgrade.
                    if (jsonObject.has("version")) {
                        String version = jsonObject.getString("version");
                        if (!TextUtils.isEmpty(version)) {
                            // SERVER_VERSION holds the whole response JSON, which
                            // ServerUrlConfig.updateVersion reads (mediaServer). It never equals
                            // the bare version, so updateVersion re-applies it on every response,
                            // also after a restart.
                            if (!version.equals(SystemConfigManager.getConfig(SystemConfig.SERVER_VERSION))) {
                                SystemConfigManager.setConfig(SystemConfig.SERVER_VERSION, response);
                                ServerUrlConfig.updateVersion();
                            }
                        }
                    } else if (jsonObject.has("updating")) {
                        AppManager.sUpdatingUrl = jsonObject.getString("updating");
                        Activity currentActivity = AppManager.getAppManager().currentActivity();
                        if (currentActivity != null) {
                            // No jump while the start-page ad or splash screen is showing; the URL
                            // stays in sUpdatingUrl.
                            if (!(currentActivity instanceof StartPageAdUI)
                                    && !(currentActivity instanceof SplashUI)) {
                                LogUtil.d("app", "showPushMsg:  " + currentActivity);
                                InternalLinksTool.gotoLink(currentActivity, AppManager.sUpdatingUrl);
                            }
                        }
                    } else if (jsonObject.has("upgrade")) {
                        // An existing mVersion keeps its other fields; only the download URL is
                        // replaced.
                        if (mVersion == null) {
                            VersionInfo versionInfo = new VersionInfo();
                            versionInfo.setUp(2);
                            versionInfo.setUp(2);
                            versionInfo.setDownloadUrl(jsonObject.getString("upgrade"));
                            mVersion = versionInfo;
                        } else {
                            mVersion.setDownloadUrl(jsonObject.getString("upgrade"));
                        }
                        RequestManager.setForceUpgrad(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String response, Object... objects) {

            }
        });
    }

    /**
     * Empty responses are not cached, so the previous cache entry stays.
     */
    public static void cacheConfigData(String response) {
        if (TextUtils.isEmpty(response)) {
            return;
        }
        CacheInfo cacheInfo = new CacheInfo();
        cacheInfo.setResponse(response);
        cacheInfo.setType(7);
        DbService.getInstance().insertCacheData(cacheInfo);
    }

    /**
     * getString throws on a missing key, which skips every later section. Earlier sections stay
     * applied, so the order welcomes, version, toolbars, topToolbars, buoy decides what survives.
     */
    private void parseConfig(JSONObject jsonObject) {
        try {
            //设置广告内容
            String adInfo = jsonObject.getString("welcomes");
            saveWelcomeInfo(adInfo);

            //新旧版本获取
            String version = jsonObject.getString("version");
            saveVersionInfo(version);

            //APP底部菜单内容
            String toolbars = jsonObject.getString("toolbars");
            saveToolInfo(toolbars);

            //APP顶部菜单内容
            String topToolbars = jsonObject.getString("topToolbars");
            Log.d("app", "parseConfig: topBarStr : " + topToolbars);
            saveTopToolInfo(topToolbars);

            String buoy = jsonObject.getString("buoy");
            saveFloatMenu(buoy);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
    }

    private synchronized void saveFloatMenu(String json) {
        Gson gson = BaseHttpApi.getGson();
        try {
            mFloatMenu = gson.fromJson(json, FloatMenu.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    //检测是否有版本更新信息
    public void saveVersionInfo(String json) {
        LogUtil.d("saveVersionInfo json=" + json);
        // Ignored unless it parses and has a non-empty version name, so a blank version section
        // keeps the current info.
        VersionInfo versionInfo = JsonParser.parseObject(json, VersionInfo.class);
        if (versionInfo != null && !TextUtils.isEmpty(versionInfo.getVername())) {
            VersionManager.setsVersionInfo(versionInfo);
            SPUtil.put(DalveTorApplication.getApplication(), "version_name", versionInfo.getVername());
            LogUtil.d("saveVersionInfo versionInfo=" + versionInfo.toString());
            setVersionInfo(versionInfo);
        }
    }

    /**
     * 预加载Toolbar中的图片
     */
    @Override
    public synchronized void preLoadToolbar() {
        if (mToolbers == null) {
            return;
        }
        // The shop tab is found by contentType 6. hasShopTab is only ever set to true, so once
        // true it stays true for this instance.
        for (ToolInfo toolInfo : mToolbers) {
            if (toolInfo.getContentType() == 6) {
                toolInfo.setId(V2ShopFragment.class.getName());
                hasShopTab = true;
            }
            GlideImageLoader.preLoad((toolInfo.getToolBackImgPath()));
            GlideImageLoader.preLoad(toolInfo.getToolSelectImgPath());
        }
    }

    /**
     * The list is cleared and refilled in place, so references handed out by getToolbars see the
     * new items.
     */
    public synchronized void setToolInfo(List<ToolInfo> infos) {
        if (mToolbers == null) {
            mToolbers = new ArrayList<>();
        } else {
            mToolbers.clear();
        }
        mToolbers.addAll(infos);
    }

    private void saveToolInfo(String json) {
        try {
            // Items are collected in tmp first. A malformed array or a non-object element throws
            // before setToolInfo, leaving the previous toolbars intact.
            List<ToolInfo> tmp = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                ToolInfo info = new ToolInfo();
                JSONObject toolObj = jsonArray.getJSONObject(i);
                info.setId(toolObj.optString("id"));
                info.setToolName(toolObj.optString("toolName"));
                // The unselected image is stored as the back image.
                info.setToolBackImg(toolObj.optString("toolUnselectImg"));
                info.setToolSelectImg(toolObj.optString("toolSelectedImg"));
                info.setToolUrl(toolObj.optString("toolUrl"));
                info.setSortNum(toolObj.optString("sortNum"));
                info.setContentType(toolObj.optInt("contentType"));
                tmp.add(info);
            }
            setToolInfo(tmp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void saveTopToolInfo(String json) {
        try {
            // Built into tmp first; a parse error keeps the previous top toolbars.
            List<TopToolbarItem> tmp = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                TopToolbarItem info = new TopToolbarItem();
                JSONObject toolObj = jsonArray.getJSONObject(i);
                info.setId(toolObj.optString("id"));
                info.setToolName(toolObj.optString("toolName"));
                info.setToolUrl(toolObj.optString("toolUrl"));
                info.setSortNum(toolObj.optString("sortNum"));
                info.setContentType(toolObj.optInt("contentType"));
                tmp.add(info);
            }
            setTopToolInfo(tmp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void saveWelcomeInfo(String json) {
        try {
            Type type = new TypeToken<List<WelcomeItemInfo>>() {
            }.getType();
            List<WelcomeItemInfo> welcomeItemInfos = BaseHttpApi.getGson().fromJson(json, type);

            setWelcomeAds(welcomeItemInfos);
        } catch (JsonIOException e) {
            e.printStackTrace();
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean hasAds() {
        return mWelcomeAds != null && mWelcomeAds.size() > 0;
    }

    private synchronized void setWelcomeAds(List<WelcomeItemInfo> infos) {
        // A null parse result keeps the current welcome ads.
        if (infos == null) {
            return;
        }
        if (mWelcomeAds == null) {
            mWelcomeAds = new ArrayList<>();
        } else {
            mWelcomeAds.clear();
        }
        mWelcomeAds.addAll(infos);
    }

    private synchronized void setVersionInfo(VersionInfo version) {
        this.mVersion = version;
    }

    /**
     * Refilled in place, so lists already returned by getTopToolbars reflect the change.
     */
    public synchronized void setTopToolInfo(List<TopToolbarItem> infos) {
        if (mTopToolbarItems == null) {
            mTopToolbarItems = new ArrayList<>();
        } else {
            mTopToolbarItems.clear();
        }
        mTopToolbarItems.addAll(infos);
    }


}
