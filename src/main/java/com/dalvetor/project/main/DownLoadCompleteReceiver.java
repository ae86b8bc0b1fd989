/*
 * Broadcast receiver that reacts only to DownloadManager completion events whose id it was given.
 * It consumes that id, looks the download up, and passes the path to ApkUtil for installation if
 * the download succeeded with a local file ending in .apk. Ids arrive through the constructor or
 * addNoticeId and are kept in a set guarded by the receiver's own lock.
 */
package com.dalvetor.project.main;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.dalvetor.project.model.utils.common.apk.ApkUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * Watches DownloadManager completions for the downloads a page started; a finished .apk is
 * handed to the installer.
 */
public class DownLoadCompleteReceiver extends BroadcastReceiver {

    /**
     * Pending download ids; each is removed on its first completion, so a repeated broadcast for
     * the same id is ignored.
     */
    private final Set<Long> mNoticeIds = new HashSet<>();

    public DownLoadCompleteReceiver(long id) {
        mNoticeIds.add(id);
    }

    public synchronized void addNoticeId(long id) {
        mNoticeIds.add(id);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            return;
        }
        // A missing extra yields -1, which matches nothing unless -1 was added.
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        synchronized (this) {
            if (!mNoticeIds.remove(id)) {
                return;
            }
        }
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager == null) {
            return;
        }
        Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(id));
        if (cursor == null) {
            return;
        }
        try {
            if (!cursor.moveToFirst()) {
                return;
            }
            int statusIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
            int uriIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
            // Failed or unfinished downloads, and cursors lacking either column, end here; the id
            // has already been removed, so they are not handled again.
            if (statusIndex < 0 || uriIndex < 0
                    || cursor.getInt(statusIndex) != DownloadManager.STATUS_SUCCESSFUL) {
                return;
            }
            String localUri = cursor.getString(uriIndex);
            if (TextUtils.isEmpty(localUri)) {
                return;
            }
            String path = Uri.parse(localUri).getPath();
            if (path != null && path.toLowerCase().endsWith(".apk")) {
                ApkUtil.installApk(context, path);
            }
        } finally {
            cursor.close();
        }
    }
}
