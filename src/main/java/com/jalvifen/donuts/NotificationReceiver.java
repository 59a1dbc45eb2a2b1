/*
 * Broadcast receiver that shows a local notification whose text comes from the TITLE_KEY extra,
 * tagged as Local.
 */
package com.jalvifen.donuts;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NotificationReceiver extends BroadcastReceiver {
    public static final String TAG = "DW";
    public static final String TITLE_KEY = "TITLE_KEY";
    public static final String ID_KEY = "FLUX_NOTIF_ID_KEY";
    public static final String SOUND_FILENAME_KEY = "SOUND_FILENAME_KEY";

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra(TITLE_KEY);
        intent.getStringExtra(SOUND_FILENAME_KEY);

        Log.i(TAG, "Show local notification: " + message);
        NotificationDispatcher.createNotification(message, NotificationDispatcher.NotificationSource.Local, context);
        // RESULT_OK is passed back to the sender only when the broadcast is ordered.
        setResultCode(Activity.RESULT_OK);
    }
}
