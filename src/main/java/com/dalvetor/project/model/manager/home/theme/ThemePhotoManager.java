/*
 * Keeps one ThemePhotoManager per theme id in a static map, so the screens that ask for the same
 * id share one object. Entries are never removed, so each distinct id stays in memory for the life
 * of the process.
 */
package com.dalvetor.project.model.manager.home.theme;

import java.util.HashMap;
import java.util.Map;

/**
 * One photo-theme model per theme id, shared by the photo list and photo detail screens.
 */
public class ThemePhotoManager {

    private static final Map<String, ThemePhotoManager> sInteractors = new HashMap<>();

    private final String mThemeId;

    private ThemePhotoManager(String themeId) {
        mThemeId = themeId;
    }

    public static synchronized ThemePhotoManager getPhotoInteractor(String themeId) {
        // A null id is stored and reported as "", so null and "" share one instance.
        String key = themeId == null ? "" : themeId;
        ThemePhotoManager manager = sInteractors.get(key);
        if (manager == null) {
            manager = new ThemePhotoManager(key);
            sInteractors.put(key, manager);
        }
        return manager;
    }

    public String getThemeId() {
        return mThemeId;
    }
}
