/*
 * Static helpers that either start DownloadApkService with the APK address (and optionally a
 * version) as Intent extras, or hand a local APK file to the system installer. Before installing,
 * installApk clears the TBS WebView cache and schedules an app cache cleanup, then picks a content
 * or file URI by Android version.
 */
package com.dalvetor.project.model.utils.common.apk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.tencent.smtt.sdk.QbSdk;
import com.dalvetor.project.main.AppManager;
import com.dalvetor.project.main.DalveTorApplication;
import com.dalvetor.project.model.thread.Dispatcher;

import java.io.File;

/**
 * 功能描述:apk相关工具类
 */
public class ApkUtil {

    /**
     * 通过service下载apk包
     */
    public static void startDownloadApk(Activity activity, String apkUrl) {
        Intent i = new Intent(activity.getApplicationContext(), DownloadApkService.class);
        // The service reads the address under the key "apk_url", which all three overloads share.
        i.putExtra("apk_url", apkUrl);
        activity.startService(i);
    }

    /**
     * 通过service下载apk包
     */
    public static void startDownloadApk(Activity activity, String apkUrl, String apkVersion) {
        Intent i = new Intent(activity.getApplicationContext(), DownloadApkService.class);
        i.putExtra("apk_url", apkUrl);
        // Only this overload adds "apk_version", so the service sees no version from the other
        // two.
        i.putExtra("apk_version", apkVersion);
        activity.startService(i);
    }

    /**
     * 通过service下载apk包
     */
    public static void startDownloadApk(Context context, String apkUrl) {
        Intent i = new Intent(context.getApplicationContext(), DownloadApkService.class);
        i.putExtra("apk_url", apkUrl);
        context.startService(i);
    }

    /**
     * 安装apk
     */
    public static void installApk(Context context, String apkPath) {
        Log.e("lbttext1", "" + apkPath);

        // A failure while clearing the cache is printed and ignored, so installation still goes
        // ahead.
        try {
            // 清除TBS浏览器缓存
            QbSdk.clearAllWebViewCache(DalveTorApplication.getsIntance(), true);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The app cache cleanup is queued through Dispatcher instead of running inline, and the
        // install intent is built right after.
        Dispatcher.runOnCommonThread(new Runnable() {
            @Override
            public void run() {
                AppManager.getAppManager().cleanAppCache(DalveTorApplication.getsIntance());

            }
        });

        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(apkPath);
        if (!file.exists()) {
            Toast.makeText(context, "安装文件不存在", Toast.LENGTH_SHORT).show();
        }
        // A missing file only gets the toast above; the installer starts only for an existing,
        // non-empty regular file.
        if (file.length() > 0 && file.exists() && file.isFile()) {
            Uri uri;
            //判断版本大于等于7.0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // 授权目录
                String authority = "com.tvs.metoo.fileprovider";
                // "授权目录"第二个参数必须要和清单文件中对应的值相同
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // 7.0以上要通过FileProvider将File转化为Uri
                uri = FileProvider.getUriForFile(context, authority, file);
                Log.e("lbttext", "" + uri);
            } else {
                // 7.0以下直接使用file://路径
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                uri = Uri.parse("file://" + apkPath);
            }

            // This MIME type routes the URI to the system package installer.
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        }


    }
}
