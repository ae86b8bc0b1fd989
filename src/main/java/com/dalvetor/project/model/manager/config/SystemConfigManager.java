/*
 * Stores each SystemConfig value in SharedPreferences under "sys_config_" plus the key's storage
 * name. getConfig falls back to the key's default when nothing is stored, the stored value is null
 * or reading fails. setConfig coerces the incoming value toward the type of that default before
 * writing, so later reads see a consistent type.
 */
package com.dalvetor.project.model.manager.config;

import com.dalvetor.project.main.DalveTorApplication;
import com.dalvetor.project.model.utils.common.SPUtil;

/**
 * Reads and writes the SystemConfig values in SharedPreferences, typed by each key's default.
 */
public class SystemConfigManager {

    private static final String PREFIX = "sys_config_";

    public static Object getConfig(SystemConfig config) {
        Object def = config.getDefValue();
        try {
            Object value = SPUtil.get(DalveTorApplication.getsIntance(), PREFIX + config.getlKey(), def);
            return value == null ? def : value;
        } catch (Exception e) {
            return def;
        }
    }

    public static void setConfig(SystemConfig config, Object value) {
        Object def = config.getDefValue();
        Object toSave = value;
        // Coercion follows the default's type. null stores the default. Any value stored under a
        // String default becomes its text, for example 5 becomes "5". "12" under an Integer
        // default becomes 12, but "abc" falls back to the default. Under a Boolean default, only
        // text equal to "true" in any case gives true, and "1" gives false.
        if (value == null) {
            toSave = def;
        } else if (def instanceof String && !(value instanceof String)) {
            toSave = String.valueOf(value);
        } else if (def instanceof Integer && !(value instanceof Integer)) {
            try {
                toSave = Integer.parseInt(String.valueOf(value));
            } catch (NumberFormatException e) {
                toSave = def;
            }
        } else if (def instanceof Boolean && !(value instanceof Boolean)) {
            toSave = Boolean.parseBoolean(String.valueOf(value));
        }
        SPUtil.put(DalveTorApplication.getsIntance(), PREFIX + config.getlKey(), toSave);
    }
}
