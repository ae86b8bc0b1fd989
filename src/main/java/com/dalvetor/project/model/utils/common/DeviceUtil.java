/*
 * Converts between dp, sp and pixels and reports the screen size, using the display metrics of the
 * given context or, when the context is null, of the system resources.
 */
package com.dalvetor.project.model.utils.common;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen size and unit conversions.
 */
public class DeviceUtil {

    private static DisplayMetrics metrics(Context context) {
        if (context != null) {
            return context.getResources().getDisplayMetrics();
        }
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 is 27.5 + 0.5, which gives 28 px.
        return (int) (dp * metrics(context).density + 0.5f);
    }

    public static int px2dp(Context context, float px) {
        return (int) (px / metrics(context).density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        // sp uses scaledDensity, so the result also follows the user's font size setting.
        return (int) (sp * metrics(context).scaledDensity + 0.5f);
    }

    /** Display density (1.0 = mdpi, 3.0 = xxhdpi). */
    public static float getDensity() {
        // Reads the system metrics rather than a context's, so any context-specific configuration
        // is not reflected.
        return Resources.getSystem().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }
}
