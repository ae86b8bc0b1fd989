/*
 * Holds one Gson, built once and shared by every getGson caller.
 */
package com.dalvetor.project.model.utils.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The shared Gson instance.
 */
public class GsonUtil {

    /**
     * serializeNulls writes null fields out as explicit JSON nulls.
     */
    private static final Gson sGson = new GsonBuilder().serializeNulls().create();

    public static Gson getGson() {
        return sGson;
    }
}
