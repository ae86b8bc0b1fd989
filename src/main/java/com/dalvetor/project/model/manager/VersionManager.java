/*
 * Holds the newest VersionInfo the server returned and decides whether it is newer than the
 * installed app. getServerVersionInfos fetches and stores it. isNewVersion compares dotted version
 * names numerically through compareVersion. needVersion and checkAppVersion gate the upgrade page
 * with a process-wide flag, and only checkAppVersion sets that flag. All state is static and
 * unsynchronized.
 */
package com.dalvetor.project.model.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.dalvetor.project.main.DalveTorApplication;
import com.dalvetor.project.model.api.ApiFactory;
import com.dalvetor.project.model.api.CommonApi;
import com.dalvetor.project.model.api.HttpCallback;
import com.dalvetor.project.model.domain.VersionInfo;
import com.dalvetor.project.model.utils.common.AppUtil;

/**
 * Keeps the newest version the server announced and compares it with the installed one.
 */
public class VersionManager {

    /**
     * Replaced only by a non-null server answer or by setsVersionInfo. A failed fetch keeps the
     * previous value.
     */
    private static VersionInfo sVersionInfo;
    /** The upgrade page is offered at most once per process. */
    private static boolean sChecked;

    public static VersionInfo getsVersionInfo() {
        return sVersionInfo;
    }

    public static void setsVersionInfo(VersionInfo versionInfo) {
        sVersionInfo = versionInfo;
    }

    public static void getServerVersionInfos(final VersionCallback callback) {
        ApiFactory.getApi(CommonApi.class).getNewVersion(new HttpCallback<VersionInfo>() {
            @Override
            public void onSuccess(int code, VersionInfo data, Object... headers) {
                if (data != null) {
                    sVersionInfo = data;
                }
                if (callback != null) {
                    // Called even when data is null, so the callback must handle a null info.
                    callback.onLoadVersion(data);
                }
            }

            @Override
            public void onError(int code, String msg, Object... headers) {
                if (callback != null) {
                    callback.onLoadVersionFail(code, msg);
                }
            }
        });
    }

    public static boolean isNewVersion(VersionInfo info) {
        // Compares against the application context's installed version name. A null info is never
        // newer.
        return info != null && isNewVersion(DalveTorApplication.getsIntance(), info.getVername());
    }

    /**
     * True when serverVersion (dotted numbers such as "8.1.2") is above the installed version name.
     */
    public static boolean isNewVersion(Context context, String serverVersion) {
        if (TextUtils.isEmpty(serverVersion)) {
            return false;
        }
        String local = AppUtil.getVersionName(context);
        return compareVersion(serverVersion, local) > 0;
    }

    /**
     * True when a newer version is known and the upgrade page has not been offered yet.
     */
    public static boolean needVersion() {
        // Read-only check: unlike checkAppVersion, it never sets sChecked.
        return !sChecked && isNewVersion(sVersionInfo);
    }

    /**
     * Marks the upgrade page as offered; returns true the first time for a newer version.
     */
    public static boolean checkAppVersion(Activity activity) {
        // A finishing or null activity leaves sChecked unset, so a later activity can still be
        // offered the page.
        if (sChecked || activity == null || activity.isFinishing()) {
            return false;
        }
        if (isNewVersion(sVersionInfo)) {
            sChecked = true;
            return true;
        }
        return false;
    }

    /**
     * Compares dotted versions part by part as integers and returns 1, -1 or 0. Example: "8.1.10"
     * against "8.1.2" gives 10 > 2, so 1. "8.1" against "8.1.0" pads the missing part with 0 and
     * gives 0. A null v2 counts as "", which parses to 0. v1 must not be null.
     */
    static int compareVersion(String v1, String v2) {
        if (v2 == null) {
            v2 = "";
        }
        // split takes a regex, so the dot is escaped.
        String[] a = v1.trim().split("\\.");
        String[] b = v2.trim().split("\\.");
        int len = Math.max(a.length, b.length);
        for (int i = 0; i < len; i++) {
            int x = i < a.length ? parse(a[i]) : 0;
            int y = i < b.length ? parse(b[i]) : 0;
            if (x != y) {
                return x > y ? 1 : -1;
            }
        }
        return 0;
    }

    /**
     * Reads only the leading digits of a part: "2beta" gives 2, and "beta" or "" gives 0. A digit
     * run too large for int, such as "99999999999", also gives 0.
     */
    private static int parse(String s) {
        StringBuilder digits = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (Character.isDigit(c)) {
                digits.append(c);
            } else {
                break;
            }
        }
        if (digits.length() == 0) {
            return 0;
        }
        try {
            return Integer.parseInt(digits.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public interface VersionCallback {
        void onLoadVersion(VersionInfo info);

        void onLoadVersionFail(int errorCode, String errorMsg);
    }
}
