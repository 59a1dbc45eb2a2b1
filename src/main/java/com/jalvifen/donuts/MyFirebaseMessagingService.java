/*
 * Turns data-only push messages into system tray notifications, using the data field "message" as
 * the text.
 */
package com.jalvifen.donuts;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "DW";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        if (remoteMessage.getData().size() > 0) {
            // Messages that carry a notification payload are skipped here; only data-only messages
            // with a non-empty message reach NotificationDispatcher, tagged as Push.
            if (remoteMessage.getNotification() == null) {
                String message = remoteMessage.getData().get("message");
                if (message != null && !message.isEmpty()) {
                    Log.d(TAG, "MyFirebaseMessagingService.onMessageReceived: Need to create a notification on system tray ourselves, because this firebase message does not have a notification object");
                    NotificationDispatcher.createNotification(message, NotificationDispatcher.NotificationSource.Push, getApplicationContext());
                }
            }
        }
    }

}
