package com.dalvetor.project.model.utils.common;

import android.content.Context;

import com.dalvetor.project.main.DalveTorApplication;

import java.io.File;

/**
 * The app's working folders (under the app's external files dir, else its internal files dir).
 * Every path returned ends with a separator and exists.
 */
public class SDCardUtil {

    private static String root() {
        Context context = DalveTorApplication.getsIntance();
        File base = null;
        if (context != null) {
            try {
                base = context.getExternalFilesDir(null);
            } catch (Exception ignored) {
            }
            if (base == null) {
                base = context.getFilesDir();
            }
        }
        if (base == null) {
            base = new File(System.getProperty("java.io.tmpdir"), "dalvetor");
        }
        return base.getAbsolutePath() + File.separator;
    }

    private static String dir(String name) {
        File dir = new File(root() + name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    public static String getDalveTorTempPath() {
        return dir("temp");
    }

    public static String getDalveTorWebPath() {
        return dir("web");
    }

    public static String getV2ImagePath() {
        return dir("image");
    }

    public static String getV2UploadCache() {
        return dir("upload");
    }

    /** Cache file path of an article's offline copy. */
    public static String getArtcleCacheFile(String articleId) {
        return dir("article") + articleId + ".json";
    }
}
