/*
 * Posts system notifications for local and push messages, but only while the app lacks focus, and
 * reports which source opened the activity. createNotification stores the source's ordinal as an
 * extra on the intent that opens DonutWorld, and getNotificationSource maps that ordinal back,
 * defaulting to None.
 */
package com.jalvifen.donuts;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class NotificationDispatcher {

    private static String TAG = "DW";
    /**
     * Extra key shared by createNotification and getNotificationSource.
     */
    private static String NotificationSourceKey = "NotificationDispatcher.NotificationSource";
    private static final String NOTIFICATION_CHANNEL_ID = "donuts_notification_channel";

    /**
     * Stored by ordinal in intents, so reordering these values changes how a pending intent is
     * decoded.
     */
    public enum NotificationSource {
        None,
        Local,
        Push
    }

    private static int getNotificationIcon() {
        // From Lollipop onward the icon_notif drawable is used as the small icon; older releases
        // use the app icon.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.icon_notif : R.drawable.icon;
    }

    public static void createNotification(String input, NotificationSource source, Context context) {
        // The current time cast to int gives each notification its own id in most cases, so a new
        // one doesn't replace an earlier one.
        int id = (int) System.currentTimeMillis();
        Log.i(TAG, "NotificationDispatcher.createNotification: " + input);
        if (!DonutWorld.getIsAppHavingFocus()) {
            Intent newIntent = new Intent(context, DonutWorld.class);
            newIntent.putExtra(NotificationSourceKey, source.ordinal());
            // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
            // PendingIntent whose extras the newest call replaces, so the source read back is the
            // latest one's.
            PendingIntent pending = PendingIntent.getActivity(context, 0, newIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Android O and later require a channel; creating it again with the same id on each
            // call is allowed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Create the NotificationChannel
                String channelId = NOTIFICATION_CHANNEL_ID;
                String channelName = "Donuts Notifications";
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
                notificationManager.createNotificationChannel(mChannel);
            }

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(getNotificationIcon())
                    .setLargeIcon(bitmap)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(input)
                    .setTicker(input)
                    .setContentIntent(pending)
                    .setAutoCancel(true)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(input))
                    .setWhen(System.currentTimeMillis());

            notificationManager.notify(id, mBuilder.build());
        } else {
            Log.i(TAG, "NotificationDispatcher.createNotification: cancel because app is having focus!");
        }
    }

    /**
     * Returns None when the intent has no extras or lacks the source key.
     */
    public static NotificationSource getNotificationSource(Intent intent) {
        NotificationSource result = NotificationSource.None;

        if (intent.getExtras() != null && intent.getExtras().containsKey(NotificationSourceKey)) {

            result = NotificationSource.values()[intent.getExtras().getInt(NotificationSourceKey)];
        }
        return result;

    }
}
