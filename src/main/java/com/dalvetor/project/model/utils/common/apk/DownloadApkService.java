/*
 * Runs one APK download at a time. onStartCommand starts the transfer on a common worker thread,
 * which streams the response into a file in the temp directory and posts percentage broadcasts to
 * the UI thread. When the transfer ends, the UI thread clears the busy flag, broadcasts the end
 * result with the file path or null, and stops the service.
 */
package com.dalvetor.project.model.utils.common.apk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.dalvetor.project.model.thread.Dispatcher;
import com.dalvetor.project.model.utils.common.LogUtil;
import com.dalvetor.project.model.utils.common.SDCardUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the apk given in extra "apk_url" (version in "apk_version"). Progress goes out as
 * "progress_intent" ("progress" 0..100), the end as "dalvetor.download.action.end" ("isComplete",
 * "apk_path"); the receiver (UpgradeUI) opens the installer.
 */
public class DownloadApkService extends Service {

    /**
     * Busy flag that is set and cleared only on the main thread; while it is set, any further
     * start is ignored.
     */
    private boolean mDownloading;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String url = intent == null ? null : intent.getStringExtra("apk_url");
        final String version = intent == null ? null : intent.getStringExtra("apk_version");
        if (TextUtils.isEmpty(url) || mDownloading) {
            // Stops by startId only when idle; during a download the running task stops the
            // service itself when it ends.
            if (!mDownloading) {
                stopSelf(startId);
            }
            return START_NOT_STICKY;
        }
        mDownloading = true;
        Dispatcher.runOnCommonThread(new Runnable() {
            @Override
            public void run() {
                final File apk = download(url, version);
                Dispatcher.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared on the UI thread, the same thread that reads the flag in
                        // onStartCommand.
                        mDownloading = false;
                        sendBroadcast(new Intent("dalvetor.download.action.end").setPackage(getPackageName())
                                .putExtra("isComplete", apk != null)
                                .putExtra("apk_path", apk == null ? null : apk.getAbsolutePath()));
                        // Unconditional stop, which also ends any start ids that were ignored
                        // while busy.
                        stopSelf();
                    }
                });
            }
        });
        return START_NOT_STICKY;
    }

    private void progress(final int progress) {
        Dispatcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sendBroadcast(new Intent("progress_intent").setPackage(getPackageName()).putExtra("progress", progress));
            }
        });
    }

    private File download(String url, String version) {
        HttpURLConnection conn = null;
        InputStream in = null;
        FileOutputStream out = null;
        try {
            // The version names the file, e.g. "dalvetor_2.1.apk"; without a version the current
            // millisecond count is used instead.
            String name = "dalvetor_" + (TextUtils.isEmpty(version) ? System.currentTimeMillis() : version) + ".apk";
            File file = new File(SDCardUtil.getDalveTorTempPath(), name);
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(60000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            // The content length is -1 when the server sends none, and progress is then never
            // reported.
            long total = conn.getContentLength();
            long done = 0;
            in = conn.getInputStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[16 * 1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                done += len;
                if (total > 0) {
                    // Example: 5,000,000 of 20,000,000 bytes gives 25; multiplying before dividing
                    // keeps the percentage from truncating to 0.
                    progress((int) (done * 100 / total));
                }
            }
            // Closing inside the try makes a failed flush or close count as a failed download that
            // returns null; the quiet closes in finally cover the early returns and exceptions.
            out.flush();
            out.close();
            in.close();
            return file;
        } catch (Exception e) {
            LogUtil.e("DownloadApkService", "download failed: " + e);
            return null;
        } finally {
            closeQuietly(out);
            closeQuietly(in);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Swallows close errors so that cleanup never replaces the method's return value.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }
}
