/*
 * Parses a JSON string into an instance of the given class with the shared Gson.
 */
package com.dalvetor.project.model.utils.parse;

import android.text.TextUtils;

import com.dalvetor.project.model.utils.json.GsonUtil;

/**
 * JSON string to bean; null for empty or malformed input.
 */
public class JsonParser {

    public static <T> T parseObject(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json) || clazz == null) {
            return null;
        }
        try {
            return GsonUtil.getGson().fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
