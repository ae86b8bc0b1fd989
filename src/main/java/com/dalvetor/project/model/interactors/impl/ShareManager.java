/*
 * Keeps the share configurations as a JSONArray. init first restores the copy cached in
 * preferences, then always asks the server for a fresh copy; a successful response replaces both
 * the in-memory array and the cached string. Lookups scan the array for the first entry whose type
 * matches the requested source type and convert it, or its "poster" object, to a bean with Gson.
 * Until the cache or a response supplies an array, every lookup returns null.
 */
package com.dalvetor.project.model.interactors.impl;

import android.text.TextUtils;

import com.dalvetor.project.main.DalveTorApplication;
import com.dalvetor.project.model.CommonPreference;
import com.dalvetor.project.model.api.ApiFactory;
import com.dalvetor.project.model.api.CommonApi;
import com.dalvetor.project.model.api.HttpCallback;
import com.dalvetor.project.model.entity.ShareConfigBean;
import com.dalvetor.project.model.entity.SharePosterBean;
import com.dalvetor.project.model.interactors.ShareInteractor;
import com.dalvetor.project.model.utils.common.SPUtil;
import com.dalvetor.project.model.utils.json.GsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps /share/getConfigList (result.array of configs, each with a "type" or "shareType" source
 * type) in memory and in preferences, and answers the config of one source type.
 */
public class ShareManager implements ShareInteractor {

    /**
     * Null until the cache or server fills it. It is only ever replaced as a whole, never edited
     * in place.
     */
    private JSONArray mConfigs;

    @Override
    public void init() {
        try {
            // An absent or empty cached string means no cache. If parsing fails, the error is
            // printed, mConfigs stays null and the network load still runs.
            String cached = (String) SPUtil.get(DalveTorApplication.getsIntance(),
                    CommonPreference.SpKey.KEY_SHARE_CONFIG, "");
            if (!TextUtils.isEmpty(cached)) {
                mConfigs = new JSONArray(cached);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Requested even when a cache was restored, so a stale cache gets refreshed.
        loadShareConfig();
    }

    @Override
    public void release() {
    }

    @Override
    public void loadShareConfig() {
        ApiFactory.getApi(CommonApi.class).getShareConfig(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(int code, JSONObject data, Object... headers) {
                if (data == null) {
                    return;
                }
                // The array is read from "array" first, then "list". If neither key is present,
                // the current configs and cache are kept.
                JSONArray array = data.optJSONArray("array");
                if (array == null) {
                    array = data.optJSONArray("list");
                }
                if (array != null) {
                    mConfigs = array;
                    SPUtil.put(DalveTorApplication.getsIntance(), CommonPreference.SpKey.KEY_SHARE_CONFIG,
                            array.toString());
                }
            }

            // Failures are ignored, so whatever configs were already loaded stay in use.
            @Override
            public void onError(int code, String msg, Object... headers) {
            }
        });
    }

    private JSONObject find(int srcType) {
        // Read once into a local, so a response arriving mid-scan cannot swap the array being
        // iterated.
        JSONArray configs = mConfigs;
        if (configs == null) {
            return null;
        }
        for (int i = 0; i < configs.length(); i++) {
            JSONObject item = configs.optJSONObject(i);
            if (item == null) {
                continue;
            }
            // The type comes from "type", else "shareType", else "srcType"; entries with none of
            // these get MIN_VALUE and never match a normal type. For example, {"shareType":2}
            // matches srcType 2. If two entries have the same type, the first one wins.
            int type = item.optInt("type", item.optInt("shareType", item.optInt("srcType", Integer.MIN_VALUE)));
            if (type == srcType) {
                return item;
            }
        }
        return null;
    }

    @Override
    public ShareConfigBean getShareConfig(int srcType) {
        JSONObject item = find(srcType);
        if (item == null) {
            return null;
        }
        try {
            // A failed Gson conversion is reported as null, just like a missing entry.
            return GsonUtil.getGson().fromJson(item.toString(), ShareConfigBean.class);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public SharePosterBean getSharePoster(int srcType, String targetId) {
        JSONObject item = find(srcType);
        if (item == null) {
            return null;
        }
        // An entry without a "poster" object gives null even though the config itself exists.
        JSONObject poster = item.optJSONObject("poster");
        if (poster == null) {
            return null;
        }
        try {
            return GsonUtil.getGson().fromJson(poster.toString(), SharePosterBean.class);
        } catch (Exception e) {
            return null;
        }
    }
}
