/*
 * Posts notifications on a single channel, which is created on first use on Android 8 and above.
 * Ordinary messages take ids counting up from 20000, each with its own PendingIntent, so they
 * stack rather than replace one another. The kick-off notice always uses KICKOFF_ID, so a new one
 * replaces the old and cancelNotification with that id removes it. Every entry point returns
 * quietly when the context or the NotificationManager is null.
 */
package com.dalvetor.project.model.utils.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dalvetor.project.R;
import com.dalvetor.project.model.domain.PushInfo;

/**
 * Push notifications: ordinary messages open their intent; the kick-off notice has a fixed id so
 * it can be cancelled.
 */
public class NotificationUtil {

    /**
     * Lies below the starting value of sNextId, so ordinary messages, whose ids count upward, do
     * not land on it.
     */
    public static final int KICKOFF_ID = 10001;
    private static final String CHANNEL_ID = "dalvetor_push";
    /**
     * Starts again at 20000 in each new process.
     */
    private static int sNextId = 20000;

    private static NotificationManager manager(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; checking for the channel first means it is created once
        // rather than on every post.
        if (nm != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && nm.getNotificationChannel(CHANNEL_ID) == null) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "推送消息",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        return nm;
    }

    /**
     * Null title or content become empty strings, and auto-cancel removes the notification when it
     * is tapped.
     */
    private static Notification build(Context context, String title, String content, PendingIntent intent) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title == null ? "" : title)
                .setContentText(content == null ? "" : content)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());
        if (intent != null) {
            builder.setContentIntent(intent);
        }
        return builder.build();
    }

    public static void createNotificationMessage(Context context, String title, String content, Intent intent) {
        if (context == null) {
            return;
        }
        NotificationManager nm = manager(context);
        if (nm == null) {
            return;
        }
        // The same id also serves as the PendingIntent request code, so each notification keeps a
        // distinct intent and FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier one.
        int id = sNextId++;
        PendingIntent pi = null;
        if (intent != null) {
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // From API 23 the intent is marked immutable; Android 12 and later require a
                // mutability flag on PendingIntents.
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            pi = PendingIntent.getActivity(context, id, intent, flags);
        }
        nm.notify(id, build(context, title, content, pi));
    }

    public static void createKickOffMessage(Context context, String title, String content) {
        if (context == null) {
            return;
        }
        NotificationManager nm = manager(context);
        if (nm != null) {
            // No content intent is set, so tapping the kick-off notice only dismisses it.
            nm.notify(KICKOFF_ID, build(context, title, content, null));
        }
    }

    public static void createKickOffMessage(Context context, PushInfo pushInfo) {
        if (pushInfo != null) {
            createKickOffMessage(context, pushInfo.getTitle(), pushInfo.getContent());
        }
    }

    public static void cancelNotification(Context context, int id) {
        if (context == null) {
            return;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(id);
        }
    }

    public static void clearAllNotification(Context context) {
        if (context == null) {
            return;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancelAll();
        }
    }
}
