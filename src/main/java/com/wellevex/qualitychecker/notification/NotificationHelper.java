/*
 * Posts status-bar notifications through three static helpers. Each helper looks up the system
 * NotificationManager, registers its channel on API 26+ and builds the notification with
 * NotificationCompat. Two helpers share one general channel, and one helper uses a separate
 * product channel. No state is kept between calls; notification IDs decide whether a new post
 * replaces an old one.
 */
package com.wellevex.qualitychecker.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.wellevex.qualitychecker.R;

public class NotificationHelper {

    /**
     * Channel IDs are the key Android uses to find a registered channel. Changing one creates a
     * new channel and leaves the old one in the system settings.
     */
    private static final String CHANNEL_ID = "001122";
    private static final String CHANNEL_NAME = "QA_App_Channel";

    private static final String PRODUCT_CHANNEL_NAME = "PRODUCT_NOTIFICATION_CHANNEL";
    private static final String CHANNEL_DESCRIPTION = "Channel_for_qa_app";
    public static final String PRODUCT_CHANNEL_DESCRIPTION = "CHANNEL_FOR_PRODUCT";
    private static final String PRODUCT_CHANNEL_ID = "6754631";

    public static void showNotification(Context context, String title, String content) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // creation of Notification Channel for API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Re-registering an existing channel ID on each call is harmless: Android only updates
            // its name and description and keeps the importance the user may have changed.
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID,
                    CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(CHANNEL_DESCRIPTION);
            notificationManager.createNotificationChannel(channel);
        }

        // Build the actual Notification
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.utopia_svg_logo)
                .setContentTitle(title)
                .setContentText(content)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .build();

        // Fixed ID 0 means each call replaces whatever this app last posted under 0, including one
        // from showProductNotification.
        notificationManager.notify(0, notification);
    }

    // product notification
    public static void showProductNotification(Context context, String title, String content) {
        // Same flow as showNotification, but on its own product channel, so users can mute it
        // separately.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // creation of Notification Channel for API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    PRODUCT_CHANNEL_ID,
                    PRODUCT_CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(PRODUCT_CHANNEL_DESCRIPTION);
            notificationManager.createNotificationChannel(channel);
        }

        // Build the actual Notification
        Notification notification = new NotificationCompat.Builder(context, PRODUCT_CHANNEL_ID)
                .setSmallIcon(R.drawable.utopia_svg_logo)
                .setContentTitle(title)
                .setContentText(content)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .build();

        // Shares ID 0 with showNotification, so a product notification and a general one overwrite
        // each other instead of stacking.
        notificationManager.notify(0, notification);
    }


    /**
     * The caller chooses the ID: reusing an ID updates that notification in place, while distinct
     * IDs show side by side. BigTextStyle lets long content expand instead of being cut to one
     * line.
     */
    public static void showNotificationForReportUpload(Context context, int notificationId, String title, String content) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // creation of Notification Channel for API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID,
                    CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(CHANNEL_DESCRIPTION);
            notificationManager.createNotificationChannel(channel);
        }

        // Build the actual Notification
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.utopia_svg_logo)
                .setContentTitle(title)
                .setContentText(content)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .build();

        // Posting under a new ID adds a notification rather than replacing the one shown under ID
        // 0.
        notificationManager.notify(notificationId, notification);
    }

}
