/*
 * Keeps the logged-in user, login name and password, version code, access token, push switches and
 * search history in shared preferences through SPUtil, always against the DalveTorApplication
 * instance. Keys come from the nested SpKey constants, and each getter passes a default that is
 * returned when nothing is stored. The user is kept as a JSON string written and read with the
 * Gson from BaseHttpApi. onUpgrade moves values from older keys and then records the current
 * version code, which getLastVersionCode reads back. putAccessToken stores a save time next to the
 * token, and isEffectiveToken measures the token's age from that time.
 */
package com.dalvetor.project.model;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.dalvetor.project.main.DalveTorApplication;
import com.dalvetor.project.model.api.impl.BaseHttpApi;
import com.dalvetor.project.model.entity.MasterInfo;
import com.dalvetor.project.model.utils.common.LogUtil;
import com.dalvetor.project.model.utils.common.MD5Util;
import com.dalvetor.project.model.utils.common.SPUtil;

/**
 * sp存储文件
 */
public class CommonPreference {

    //存储的key接口
    public interface SpKey {
        String IS_SHOW_PUSH_VOICE = "is_show_push_voice";
        String IS_SHOW_PUSH_NEWS = "is_show_push_news";
        /**
         * Holds the MasterInfo JSON used by getLastUser and both saveMasterInfo overloads.
         */
        String LOGIN_USER = "key_login_user";
        String USER_NAME = "key_user_name";
        /**
         * After the 700002 upgrade this key holds an MD5 hash of the old password. Otherwise it
         * holds whatever setLastLoginPwd was given.
         */
        String USER_PASS = "key_user_pass";
        String KEY_VERSION_CODE = "key_version_code";
        String KEY_SEARCH_HISTORY = "key_search_history";
        String KEY_SHARE_CONFIG = "key_share_config";
        String KEY_SHARE_POSTER_CONFIG = "key_poster_share_config";

        String ACCESS_TOKEN = "key_accessToken";
        //accessToken 保存时间
        String ACCESS_TOKEN_CREATE_TIME = "key_accessToken_time";
    }


    /**
     * Returns null both when nothing is stored and when the stored text fails to parse. The
     * JsonSyntaxException is caught and only printed, so callers must treat null as "no user".
     */
    public static MasterInfo getLastUser() {
        String json = (String) SPUtil.get(DalveTorApplication.getsIntance(), SpKey.LOGIN_USER, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        MasterInfo masterInfo = null;
        try {
            masterInfo = BaseHttpApi.getGson().fromJson(json, MasterInfo.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return masterInfo;
    }

    /**
     * Stores the text as given, without checking that it parses as MasterInfo. onUpgrade relies on
     * this to carry old JSON over unchanged.
     */
    public static void saveMasterInfo(String json) {
        SPUtil.put(DalveTorApplication.getsIntance(), SpKey.LOGIN_USER, json);
    }

    /**
     * Uses the same Gson instance as getLastUser, so a saved MasterInfo reads back through that
     * method.
     */
    public static void saveMasterInfo(MasterInfo master) {
        String json = BaseHttpApi.getGson().toJson(master);
        SPUtil.put(DalveTorApplication.getsIntance(), SpKey.LOGIN_USER, json);
    }

    public static String getLastLoginUser() {
        return (String) SPUtil.get(DalveTorApplication.getsIntance(), CommonPreference.SpKey.USER_NAME, "");
    }

    public static void setLastLoginUser(String userName) {
        SPUtil.put(DalveTorApplication.getsIntance(), SpKey.USER_NAME, userName);
    }

    public static String getLastLoginPwd() {
        return (String) SPUtil.get(DalveTorApplication.getsIntance(), SpKey.USER_PASS, "");
    }

    public static void setLastLoginPwd(String pwd) {
        SPUtil.put(DalveTorApplication.getsIntance(), SpKey.USER_PASS, pwd);
    }

    /**
     * Returns -1 when no version has been stored yet, for example before onUpgrade has ever run.
     */
    public static int getLastVersionCode() {
        return (int) SPUtil.get(DalveTorApplication.getsIntance(), SpKey.KEY_VERSION_CODE, -1);
    }

    /**
     * 升级数据迁移
     *
     * @param curVersionCode
     * @param lastVersionCode
     */
    public static void onUpgrade(int curVersionCode, int lastVersionCode) {
        // Only an upgrade to version code 700002 copies the user from the older "user",
        // "user_name" and "user_pass" keys. Every other version goes straight to the push
        // switches.
        if (curVersionCode == 700002) {
            //升级到7.0.2的时候保存当前用户信息
            String json = (String) SPUtil.get(DalveTorApplication.getsIntance(), "user", "");
            LogUtil.d("app", "Upgrade: to 7.0.2");
            if (!TextUtils.isEmpty(json)) {
                saveMasterInfo(json);
                String user = (String) SPUtil.get(DalveTorApplication.getsIntance(), "user_name", "");
                setLastLoginUser(user);
                String pass = (String) SPUtil.get(DalveTorApplication.getsIntance(), "user_pass", "");
                // The password is stored hashed with MD5Util, so getLastLoginPwd returns the hash,
                // not the plain text.
                setLastLoginPwd(MD5Util.getMD5String(pass));
            }
        }

        // Runs on every upgrade, whatever the versions, and turns both switches back on over any
        // earlier choice.
        setNewsPushSwitch(true);
        setVoiceSwitch(true);

        // Written last, after the migration steps.
        SPUtil.put(DalveTorApplication.getsIntance(), SpKey.KEY_VERSION_CODE, curVersionCode);
    }

    public static void putAccessToken(String token) {
        SPUtil.put(DalveTorApplication.getsIntance(), SpKey.ACCESS_TOKEN, token);
        // The save time is what isEffectiveToken measures against. Calling this again restarts the
        // token's lifetime.
        SPUtil.put(DalveTorApplication.getsIntance(), SpKey.ACCESS_TOKEN_CREATE_TIME, System.currentTimeMillis());
    }

    public static String getAccessToken() {
        return (String) SPUtil.get(DalveTorApplication.getsIntance(), SpKey.ACCESS_TOKEN, "");
    }


    /**
     * 6600000 ms is 110 minutes. A token saved at time t counts as effective until t + 6,600,000
     * ms. With no saved time the default 0 makes the age the whole clock value, so the result is
     * false. Only the time is checked, not whether a token string exists.
     */
    public static boolean isEffectiveToken() {
        long createTime = (long) SPUtil.get(DalveTorApplication.getsIntance(), SpKey.ACCESS_TOKEN_CREATE_TIME, 0l);
        LogUtil.d("app", "isEffectiveToken: " + (System.currentTimeMillis() - createTime));
        return (System.currentTimeMillis() - createTime) < 6600000L;
    }

    public static void setNewsPushSwitch(boolean isOpen) {
        SPUtil.put(DalveTorApplication.getsIntance(), SpKey.IS_SHOW_PUSH_NEWS, isOpen);
    }

    public static void setVoiceSwitch(boolean isOpen) {
        SPUtil.put(DalveTorApplication.getsIntance(), SpKey.IS_SHOW_PUSH_VOICE, isOpen);
    }

    public static boolean getNewsPushSwitch() {
        // Defaults to true, matching what onUpgrade writes.
        return (boolean) SPUtil.get(DalveTorApplication.getsIntance(), SpKey.IS_SHOW_PUSH_NEWS, true);
    }

    public static boolean getPushVoiceSwitch() {
        return (boolean) SPUtil.get(DalveTorApplication.getsIntance(), SpKey.IS_SHOW_PUSH_VOICE, true);
    }

    public static String getSearchHistory() {
        // The "[]" default gives callers an empty JSON array text when no history has been saved.
        return (String) SPUtil.get(DalveTorApplication.getsIntance(), SpKey.KEY_SEARCH_HISTORY, "[]");
    }

    public static void setSearchHistory(String searchHistory) {
        SPUtil.put(DalveTorApplication.getsIntance(), SpKey.KEY_SEARCH_HISTORY, searchHistory);
    }

}
