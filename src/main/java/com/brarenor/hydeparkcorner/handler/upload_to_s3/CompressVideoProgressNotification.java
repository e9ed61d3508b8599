/*
 * Shows one compression notification per id, all under a shared tag and channel. Init shows an
 * indeterminate bar, updates show a percentage, and completion or error replaces it with a
 * dismissible message. Callers take an id from getUniqueNotificationId and use it for every call
 * about the same video. Every id posted is remembered so cancelAll can remove them together, and
 * the static counter and list are guarded by the class lock.
 */
package com.brarenor.hydeparkcorner.handler.upload_to_s3;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.Utils.MyLogger;

import java.util.ArrayList;

public class CompressVideoProgressNotification {
    private static final String TAG = "HPC_COMPRESS";
    private static final String NOTIFICATION_TAG = "hpc_compress";
    private static final String CHANNEL_ID = "hpc_notifier";

    /**
     * Starts at 0, so the first id handed out is 1. The count lasts only as long as the process.
     */
    private static int lastNotificationId = 0;
    /**
     * Ids remain here after completion or error, and only cancelAll empties the list.
     */
    private static final ArrayList<Integer> shownNotificationIds = new ArrayList<>();

    public static synchronized int getUniqueNotificationId() {
        return ++lastNotificationId;
    }

    public static void initCompressNotification(Context context, int notificationId) {
        MyLogger.d(TAG, "Compressing started " + notificationId);
        Notification.Builder builder = getBuilder(context)
                .setContentText(context.getString(R.string.compressing_beam))
                .setOngoing(true)
                .setProgress(100, 0, true);
        notify(context, notificationId, builder);
    }

    public static void updateCompressProgress(Context context, int progress, int notificationId) {
        Notification.Builder builder = getBuilder(context)
                .setContentText(context.getString(R.string.compressing_beam) + " " + progress + "%")
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setProgress(100, progress, false);
        notify(context, notificationId, builder);
    }

    public static void notifyCompressCompleted(Context context, int notificationId) {
        MyLogger.d(TAG, "Compressing completed " + notificationId);
        Notification.Builder builder = getBuilder(context)
                .setContentText(context.getString(R.string.beam_compressed))
                .setAutoCancel(true);
        notify(context, notificationId, builder);
    }

    public static void notifyErrorWhileCompressing(Context context, int notificationId) {
        MyLogger.d(TAG, "Compressing failed " + notificationId);
        Notification.Builder builder = getBuilder(context)
                .setContentText(context.getString(R.string.beam_compress_error))
                .setAutoCancel(true);
        notify(context, notificationId, builder);
    }

    public static synchronized void cancelAll(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Integer notificationId : shownNotificationIds) {
            // The cancel must use the same tag that was used when posting, or the notification is
            // not found.
            notificationManager.cancel(NOTIFICATION_TAG, notificationId);
        }
        shownNotificationIds.clear();
    }

    private static Notification.Builder getBuilder(Context context) {
        Notification.Builder builder = new Notification.Builder(context)
                .setContentTitle(context.getString(R.string.app_name))
                .setSmallIcon(R.drawable.hpc_notification);
        // Channels exist only from Android 8.0, so older versions rely on the builder alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(CHANNEL_ID);
        }
        return builder;
    }

    private static synchronized void notify(Context context, int notificationId, Notification.Builder builder) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Recreated on every post, but creating a channel with an existing id does not add a
            // second channel. Low importance and no sound keep the frequent updates quiet.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            channel.setSound(null, null);
            notificationManager.createNotificationChannel(channel);
        }
        notificationManager.notify(NOTIFICATION_TAG, notificationId, builder.build());
        // The contains check keeps each id listed once, despite repeated progress posts.
        if (!shownNotificationIds.contains(notificationId)) {
            shownNotificationIds.add(notificationId);
        }
    }
}
