package com.dalvetor.project.main;

import android.app.Activity;
import android.content.Intent;

import com.dalvetor.project.index.launch.UpgradeUI;
import com.dalvetor.project.model.http.RequestManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The stack of living activities (top = current), app exit, forced upgrade and the cache size.
 */
public class AppManager {

    /** Shared time of the last "press back again to exit" check. */
    public static long lastCheckTime;
    /** URL of the "server is updating" page while the server reports one. */
    public static String sUpdatingUrl;

    private static final AppManager sInstance = new AppManager();

    private final List<Activity> mActivities = new ArrayList<>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return sInstance;
    }

    public synchronized void addActivity(Activity activity) {
        mActivities.remove(activity);
        mActivities.add(activity);
    }

    public synchronized void moveToTop(Activity activity) {
        addActivity(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /** The activity on top of the stack, or null when none is alive. */
    public synchronized Activity currentActivity() {
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            Activity activity = mActivities.get(i);
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    /** The main screen is shown: every other activity (launch, guide, ...) is finished. */
    public synchronized void enterMainAct() {
        Activity current = currentActivity();
        for (Activity activity : new ArrayList<>(mActivities)) {
            if (activity != current && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /** The server demands an upgrade: stop sending requests and show the upgrade screen once. */
    public void forceUpgrade() {
        RequestManager.setForceUpgrad(true);
        Activity current = currentActivity();
        if (current != null && !(current instanceof UpgradeUI)) {
            Intent intent = new Intent(current, UpgradeUI.class);
            current.startActivity(intent);
        }
    }

    /** Leaves the app: finishes every activity, the given one included. */
    public synchronized void AppExit(Activity activity) {
        for (Activity a : new ArrayList<>(mActivities)) {
            if (!a.isFinishing()) {
                a.finish();
            }
        }
        mActivities.clear();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /** Bytes used by the app's internal and external cache directories. */
    public long getCacheSize(DalveTorApplication app) {
        if (app == null) {
            return 0;
        }
        return sizeOf(app.getCacheDir()) + sizeOf(app.getExternalCacheDir());
    }

    /** Deletes the contents of the app's internal and external cache directories. */
    public void cleanAppCache(DalveTorApplication app) {
        if (app == null) {
            return;
        }
        clear(app.getCacheDir());
        clear(app.getExternalCacheDir());
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void clear(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
    }

    private static void delete(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        file.delete();
    }
}
