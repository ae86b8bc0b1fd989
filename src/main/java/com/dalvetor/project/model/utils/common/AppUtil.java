/*
 * Static helpers used across the app. They cover a device token generated once and cached both in
 * memory and in preferences, and a clock adjusted by the server offset from BaseHttpApi. They also
 * read the package version, walk a context chain to its Activity and check whether the main tab
 * activity is running. The String overloads of setPageView and setComment parse the text with
 * toLong, then route numbers through formatCount and show unparsable text as it came. The toasts
 * fall back to the DalveTorApplication instance when no context is given.
 */
package com.dalvetor.project.model.utils.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetor.project.main.DalveTorApplication;
import com.dalvetor.project.model.api.impl.BaseHttpApi;

import java.util.List;
import java.util.UUID;

/**
 * App-level helpers: version, device token, activity lookup, counters and toasts.
 */
public class AppUtil {

    /**
     * Preference key under which the generated token is stored through SPUtil.
     */
    private static final String KEY_CLIENT_ID = "key_client_id";
    /**
     * Class name compared with the base and top activity of each running task in
     * isMainIntentExist.
     */
    private static final String MAIN_ACTIVITY = "com.dalvetor.project.index.home.TabMainUI";

    /** Set while the home special tab is visible. */
    public static boolean isShowHomeSpecial = false;
    /** Last server-synchronised time (ms), refreshed by getSyncTime(). */
    public static long syncTime = System.currentTimeMillis();

    /**
     * In-memory copy of the token; once it is non-empty, getClientId returns it without reading
     * preferences.
     */
    private static String sClientId;

    /**
     * The push/device token sent as deviceToken: a UUID created once and kept in preferences.
     */
    public static synchronized String getClientId() {
        if (!TextUtils.isEmpty(sClientId)) {
            return sClientId;
        }
        // When the application instance is null, the id stays empty and is cached empty, but the
        // emptiness check above treats that as unset, so a later call tries again.
        Context context = DalveTorApplication.getsIntance();
        String id = "";
        if (context != null) {
            id = (String) SPUtil.get(context, KEY_CLIENT_ID, "");
            if (TextUtils.isEmpty(id)) {
                // The dashes are removed, so a fresh token is 32 hex characters.
                id = UUID.randomUUID().toString().replace("-", "");
                SPUtil.put(context, KEY_CLIENT_ID, id);
            }
        }
        sClientId = id;
        return id;
    }

    /** Current time corrected by the server offset. */
    public static long getSyncTime() {
        // Also overwrites the shared syncTime field, so readers of the field see the value from
        // the last call here rather than a live clock.
        syncTime = System.currentTimeMillis() + BaseHttpApi.getOffsetTime();
        return syncTime;
    }

    /**
     * Returns null both for a null context and for any lookup failure, so the version getters fall
     * back to 0 or "".
     */
    private static PackageInfo packageInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** The Activity behind a (possibly wrapped) context, or null. */
    public static Activity scanForActivity(Context context) {
        Context c = context;
        // Unwraps ContextWrapper layers until an Activity turns up; it stops with null on a
        // context that is not a wrapper, or on a wrapper whose base is itself, which would
        // otherwise loop forever.
        while (c != null) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            if (c instanceof ContextWrapper) {
                Context base = ((ContextWrapper) c).getBaseContext();
                if (base == c) {
                    return null;
                }
                c = base;
            } else {
                return null;
            }
        }
        return null;
    }

    /** True when the main tab activity already runs in one of the app's tasks. */
    public static boolean isMainIntentExist(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                return false;
            }
            // Only up to 20 running tasks are examined, and a match on either the base or the top
            // activity counts.
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(20);
            if (tasks == null) {
                return false;
            }
            for (ActivityManager.RunningTaskInfo task : tasks) {
                if (task.baseActivity != null && MAIN_ACTIVITY.equals(task.baseActivity.getClassName())) {
                    return true;
                }
                if (task.topActivity != null && MAIN_ACTIVITY.equals(task.topActivity.getClassName())) {
                    return true;
                }
            }
        } catch (Exception e) {
            // Any exception is printed and the method then answers false.
            e.printStackTrace();
        }
        return false;
    }

    /** 12345 -> "1.2万"; below 10000 the plain number. */
    public static String formatCount(long count) {
        // Negative counts are shown as "0".
        if (count < 0) {
            count = 0;
        }
        if (count >= 10000) {
            // tenth is the count in whole thousands, truncated. For 12345 it is 12, so 12/10=1 and
            // 12%10=2 print "1.2万". For 20000 it is 20, and the zero remainder drops the decimal
            // to give "2万". Lower digits are cut rather than rounded, so 19999 shows "1.9万".
            long tenth = count / 1000;
            if (tenth % 10 == 0) {
                return (tenth / 10) + "万";
            }
            return (tenth / 10) + "." + (tenth % 10) + "万";
        }
        return String.valueOf(count);
    }

    /**
     * Null or empty text gives 0 and unparsable text gives -1; the String overloads below show any
     * negative result as the raw text.
     */
    private static long toLong(String count) {
        if (TextUtils.isEmpty(count)) {
            return 0;
        }
        try {
            return Long.parseLong(count.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static void setPageView(long count, TextView textView) {
        if (textView != null) {
            textView.setText(formatCount(count));
        }
    }

    /**
     * formatRes is a string resource whose format argument receives the formatted count; if the
     * lookup or the formatting throws, the plain count is shown instead.
     */
    public static void setPageView(long count, TextView textView, int formatRes) {
        if (textView == null) {
            return;
        }
        try {
            textView.setText(textView.getContext().getString(formatRes, formatCount(count)));
        } catch (Exception e) {
            textView.setText(formatCount(count));
        }
    }

    public static void setPageView(String count, TextView textView) {
        long value = toLong(count);
        // A negative value means the text was not a number, or was itself negative, so it is
        // displayed unchanged; with a null view nothing happens.
        if (value < 0 && textView != null) {
            textView.setText(count);
        } else {
            setPageView(value, textView);
        }
    }

    public static void setPageView(String count, TextView textView, int formatRes) {
        long value = toLong(count);
        if (value < 0 && textView != null) {
            textView.setText(count);
        } else {
            setPageView(value, textView, formatRes);
        }
    }

    public static void setComment(long count, TextView textView) {
        if (textView != null) {
            textView.setText(formatCount(count));
        }
    }

    /**
     * Comment counts given as text use the same parsing and formatting as page views.
     */
    public static void setComment(String count, TextView textView) {
        setPageView(count, textView);
    }

    /**
     * Uses the application context and ignores null or empty messages, so nothing shows while the
     * application instance is null.
     */
    public static void showToast(String msg) {
        Context context = DalveTorApplication.getsIntance();
        if (context != null && !TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A null context falls back to the application-context overload above.
     */
    public static void showToast(Context context, String msg) {
        if (context == null) {
            showToast(msg);
        } else if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
