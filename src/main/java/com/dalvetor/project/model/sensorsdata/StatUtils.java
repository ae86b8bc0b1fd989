/*
 * Starts the Sensors Analytics SDK, builds a fixed map of device properties, and records app
 * events. Each event is built as a JSONObject and passed to SensorsDataAPI.track; most events add
 * the logged-in user's phone, or an empty string. Click and tracking errors are caught and
 * printed, so a failed event never reaches the caller. A static preset, set by banner or promo
 * clicks and cleared 3000 ms later, shares state with getSAPrepareAttribute. That method merges
 * the preset with the device map and the current user id, and iniSensor or initDeviceInfo must
 * have run first to build that map.
 */
package com.dalvetor.project.model.sensorsdata;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.util.SensorsDataUtils;
import com.dalvetor.project.model.entity.LiveInfoBean;
import com.dalvetor.project.model.interactors.impl.MasterManager;
import com.dalvetor.project.model.manager.config.ServerUrlConfig;
import com.dalvetor.project.model.thread.Dispatcher;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StatUtils {

    /**
     * Read-only device properties, replaced as a whole on each initDeviceInfo call and copied into
     * every getSAPrepareAttribute result.
     */
    private static Map<String, Object> mDeviceInfo;

    static SensorsDataAPI.DebugMode SA_DEBUG_MODE;

    /**
     * Source of the current navigation, read as "preseat" by getSAPrepareAttribute. It stays null
     * unless set within the last 3000 ms.
     */
    private static Preset preset;

    public static void iniSensor(Context context) {
        try {
            SAConfigOptions saConfigOptions = new SAConfigOptions(ServerUrlConfig.SA_SERVER_URL);
            saConfigOptions.setAutoTrackEventType(3)
                    .enableLog(false)
                    .enableTrackAppCrash();
            SensorsDataAPI.startWithConfigOptions(context, saConfigOptions);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even if SDK start-up threw, so the device map is still built for
        // getSAPrepareAttribute.
        initDeviceInfo(context);
    }

    public static void initDeviceInfo(Context context) {
        Map<String, Object> deviceInfo = new HashMap<>();
        deviceInfo.put("$lib", "Android");
        // A fixed string, not read from the SDK.
        deviceInfo.put("$lib_version", "1.7.13");
        //操作系统
        deviceInfo.put("$os", "Android");
        //操作系统版本
        deviceInfo.put("$os_version", Build.VERSION.RELEASE == null ? "UNKNOWN" : Build.VERSION.RELEASE);
        //制造商
        deviceInfo.put("$manufacturer", Build.MANUFACTURER == null ? "UNKNOWN" : Build.MANUFACTURER);
        //设备型号
        deviceInfo.put("$model", Build.MODEL == null ? "UNKNOWN" : Build.MODEL);
        // If the package lookup fails, the error is dropped and "$app_version" is simply left out
        // of the map.
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo packageInfo = manager.getPackageInfo(context.getPackageName(), 0);

            //应用的版本名称
            deviceInfo.put("$app_version", packageInfo.versionName);

        } catch (Exception e) {
        }


        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        //屏幕高度
        deviceInfo.put("$screen_height", displayMetrics.heightPixels);
        //屏幕宽度
        deviceInfo.put("$screen_width", displayMetrics.widthPixels);

        //手机号运营商
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.getSimOperator();

        //设备唯一标识
        String androidID = SensorsDataUtils.getIdentifier(context);
        if (!TextUtils.isEmpty(androidID)) {
            deviceInfo.put("$device_id", androidID);
        }

        // Wrapping the map makes later writes to the shared map throw, so callers can only read
        // it.
        mDeviceInfo = Collections.unmodifiableMap(deviceInfo);
    }

    /**
     * Writes into the caller's map; it overwrites any existing "prepareAttribute" entry with the
     * JSON text.
     */
    public static void addPrepareAttribute(Map<String, String> data) {
        data.put("prepareAttribute", getSAPrepareAttribute().toString());
    }

    /**
     * Builds a fresh JSONObject on each call from the device map. "distinct_id" is the login id
     * when one is set, otherwise the anonymous id. A preset set less than 3000 ms ago adds
     * "preseat" with its display name; for example, a banner click followed by a page open within
     * 3 seconds yields "轮播".
     */
    public static JSONObject getSAPrepareAttribute() {
        JSONObject jsonObject = new JSONObject(mDeviceInfo);
        try {
            if (!TextUtils.isEmpty(SensorsDataAPI.sharedInstance().getLoginId())) {
                jsonObject.put("distinct_id", SensorsDataAPI.sharedInstance().getLoginId());
            } else {
                jsonObject.put("distinct_id", SensorsDataAPI.sharedInstance().getAnonymousId());
            }

            if (preset != null) {
                try {
                    jsonObject.put("preseat", preset.getName());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 点击
     */
    public static void addAppClickEvent(int screenType, String screenName) {
        // Only the banner (5) and promo (7) codes change the preset; other click codes leave any
        // existing preset untouched.
        if (screenType == StatEvent.AppClickEvent.TYPE_INDEX_PARMO) {
            setPreset(Preset.PROMO);
        } else if (screenType == StatEvent.AppClickEvent.TYPE_INDEX_BANNAR) {
            setPreset(Preset.BANNER);
        }
        try {
            String phone = "";
            // The phone is read only when logged in; otherwise an empty string is sent.
            if (MasterManager.getInteractor().isLogin()) {
                phone = MasterManager.getInteractor().getMasterInfo().getPhone();
            }

            JSONObject properties = new JSONObject();
            properties.put("location_type", screenType);
            properties.put("location_name", screenName);
            properties.put("phone", phone);

            SensorsDataAPI.sharedInstance().track(StatEvent.EVENT_APPCLICK, properties);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 浏览屏幕
     */
    public static void addAppViewScreenEvent(int type, String name) {
        try {
            String phone = "";
            if (MasterManager.getInteractor().isLogin()) {
                phone = MasterManager.getInteractor().getMasterInfo().getPhone();
            }
            JSONObject properties = new JSONObject();
            properties.put("screen_type", type);
            properties.put("screen_name", name);
            properties.put("phone", phone);
            SensorsDataAPI.sharedInstance().track(StatEvent.EVENT_APPVIEWSCREEN, properties);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * 浏览屏幕
     */
    public static void addAppViewScreenEvent2(int type, String name,String channelId) {
        // Same as addAppViewScreenEvent, but also sends "channelId", passed through unchecked.
        try {
            String phone = "";
            if (MasterManager.getInteractor().isLogin()) {
                phone = MasterManager.getInteractor().getMasterInfo().getPhone();
            }
            JSONObject properties = new JSONObject();
            properties.put("screen_type", type);
            properties.put("screen_name", name);
            properties.put("phone", phone);
            properties.put("channelId",channelId);
            SensorsDataAPI.sharedInstance().track(StatEvent.EVENT_APPVIEWSCREEN, properties);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 浏览屏幕栏目
     */
    public static void addAppViewScreenEvent(String type, String name) {
        // The string code must parse as a plain integer: "7" tracks screen_type 7, while "abc" or
        // null only prints the parse error and tracks nothing.
        try {
            addAppViewScreenEvent(Integer.parseInt(type), name);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * 内容分享
     */
    public static void addShareEvent(int screenType, String name, String channel) {
        try {
            String phone = "";
            if (MasterManager.getInteractor().isLogin()) {
                phone = MasterManager.getInteractor().getMasterInfo().getPhone();
            }
            JSONObject properties = new JSONObject();
            properties.put("share_source_type", screenType);
            properties.put("share_source_name", name);
            // "share_way" is left out when the channel is null or empty, while the other
            // properties are still sent.
            if (!TextUtils.isEmpty(channel)) {
                properties.put("share_way", channel);
            }
            properties.put("phone", phone);
            SensorsDataAPI.sharedInstance().track(StatEvent.EVENT_SHARE, properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 投票
     */
    public static void addVoteEvent(String activityId, String activityName, String id, String name) {
        try {
            String phone = "";
            if (MasterManager.getInteractor().isLogin()) {
                phone = MasterManager.getInteractor().getMasterInfo().getPhone();
            }
            JSONObject properties = new JSONObject();
            properties.put("vote_activity_id", activityId);
            properties.put("vote_activity_name", activityName);
            properties.put("vote_resource_id", id);
            properties.put("vote_resource_name", name);
            properties.put("phone", phone);

            SensorsDataAPI.sharedInstance().track(StatEvent.EVENT_VOTE, properties);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 摇一摇-摇奖
     */
    public static void addShakePrizeEvent() {
        try {
            String phone = "";
            if (MasterManager.getInteractor().isLogin()) {
                phone = MasterManager.getInteractor().getMasterInfo().getPhone();
            }
            JSONObject properties = new JSONObject();
            properties.put("phone", phone);

            SensorsDataAPI.sharedInstance().track(StatEvent.EVENT_SHAKEPRIZE, properties);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 加载更多
     */
    public static void addLoadMoreEvent(Preset preset) {
        // The property is the preset's display name; a null preset throws inside the try, so
        // nothing is tracked.
        try {
            JSONObject properties = new JSONObject();
            properties.put("list_view", preset.getName());

            SensorsDataAPI.sharedInstance().track(StatEvent.EVENT_LISTVIEWLOADMORE, properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 直播间-退出
     */
    public static void addExitLiveEvent(LiveInfoBean info,long stayTime) {
        try {
            String phone = "";
            if (MasterManager.getInteractor().isLogin()) {
                phone = MasterManager.getInteractor().getMasterInfo().getPhone();
            }
            JSONObject properties = new JSONObject();
            properties.put("is_inner_app", true);
            properties.put("live_studio_id", info.getId());
            properties.put("live_studio_title", info.getTitle());
            properties.put("live_status", info.getStatus());
            properties.put("classification", info.getTag());
            properties.put("label", info.getLabel());
            // The stay time is given in milliseconds and sent as whole seconds using integer
            // division; for example, 2500 becomes 2.
            properties.put("stay_time", stayTime / 1000);
            properties.put("phone", phone);
            SensorsDataAPI.sharedInstance().track(StatEvent.EVENT_LEAVELIVESTUDIO, properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The only code that clears preset; it is handed to Dispatcher by setPreset.
     */
    private static Runnable cleanAction = new Runnable() {
        @Override
        public void run() {
            preset = null;
        }
    };

    /**
     * Each call stores the new preset and passes cleanAction to Dispatcher.delayRunOnUiThread with
     * a 3000 ms delay, after which preset is set back to null.
     */
    public static void setPreset(Preset screen) {
        preset = screen;
        Dispatcher.delayRunOnUiThread(cleanAction, 3000);
    }

    public static Preset getPreset() {
        return preset;
    }

    /**
     * Navigation sources; their display names become the "list_view" and "preseat" property
     * values.
     */
    public enum Preset {
        INDEX("首页"),
        BANNER("轮播"),
        PROMO("推广位"),
        LIST_ALL("列表-全部"),
        LIST_VIDEO("列表-视频"),
        LIST_TOPIC("列表-专题"),
        LIST_EXCHANGE("列表-兑换"),
        LIST_LIVE("列表直播"),
        PUSH("推送"),
        OTHER("其他");
        String name;

        Preset(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

}
