/*
 * Stores and reads values in one private SharedPreferences file, choosing the typed putter or
 * getter from the runtime class of the value or the default. put commits with apply, so a
 * following get sees the new value in memory while the disk write may still be pending.
 */
package com.dalvetor.project.model.utils.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences access typed by the default value given (String, Integer, Boolean, Float,
 * Long).
 */
public class SPUtil {

    public static final String FILE_NAME = "dalvetor_share_data";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object == null) {
            // A null value removes the key instead of storing anything.
            editor.remove(key);
        } else {
            // Other types are stored as their toString text, so reading them back needs a String
            // default and yields that text, not the original object.
            editor.putString(key, object.toString());
        }
        editor.apply();
    }

    /**
     * Returns the stored value in the type of defaultObject, or defaultObject when absent or
     * stored with another type.
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = sp(context);
        try {
            if (defaultObject instanceof String) {
                return sp.getString(key, (String) defaultObject);
            } else if (defaultObject instanceof Integer) {
                return sp.getInt(key, (Integer) defaultObject);
            } else if (defaultObject instanceof Boolean) {
                return sp.getBoolean(key, (Boolean) defaultObject);
            } else if (defaultObject instanceof Float) {
                return sp.getFloat(key, (Float) defaultObject);
            } else if (defaultObject instanceof Long) {
                return sp.getLong(key, (Long) defaultObject);
            }
            // With a default of any other type, including null, the raw stored object is returned;
            // it may be null or of any stored type, and the default is not used.
            return sp.getAll().get(key);
        } catch (ClassCastException e) {
            // A key stored under a different type makes the typed getter throw; the default is
            // returned instead. For example, a key holding an Integer read with a Long default
            // yields that Long default.
            return defaultObject;
        }
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }

    public static boolean contains(Context context, String key) {
        return sp(context).contains(key);
    }
}
