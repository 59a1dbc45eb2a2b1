/*
 * Follows local and push notifications end to end: alarms set and cancelled through FluxBridge,
 * the NotificationReceiver broadcast that posts a notification, the messaging service that turns
 * data messages into one, and the game opened from a notification's intent. Posted notifications
 * and alarms are read from Robolectric's shadows of NotificationManager and AlarmManager. Tests
 * that expect a post drop window focus first, since a notification that arrives while the game has
 * focus is not posted.
 */
package com.jalvifen.donuts;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.jalvifen.donuts.NotificationDispatcher.NotificationSource;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

public class NotificationsTest extends GameTestBase {

    private List<Notification> posted() {
        return shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
    }

    private void push(Intent message) {
        // Builds the service with the message as its intent, then runs create and a start command.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
    }

    @Test
    public void scheduledNotificationIsPostedWhenItsAlarmFires() {
        // Auto-schedule fires alarms when the looper clock reaches their time.
        ShadowAlarmManager.setAutoSchedule(true);
        controller.windowFocusChanged(false);
        FluxBridge.scheduleNotification(7, 60, "Your donuts are ready", "bell.wav");
        // The delay 60 is in seconds: at 59,000 ms nothing is posted, and at 60,000 ms the alarm
        // fires.
        idle(59_000);
        assertTrue(posted().isEmpty());

        idle(1_000);
        Notification n = posted().get(0);
        assertEquals("donuts_notification_channel", n.getChannelId());
        assertEquals("Donuts", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your donuts are ready", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.icon_notif, n.getSmallIcon().getResId());
        assertNotNull(n.getLargeIcon());
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // The tap intent opens DonutWorld and is marked as coming from a local notification.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(DonutWorld.class.getName(), open.getComponent().getClassName());
        assertEquals(NotificationSource.Local, NotificationDispatcher.getNotificationSource(open));
    }

    @Test
    public void notificationIsDroppedWhileTheGameHasFocus() {
        // Only a title is set, and the game still has focus from launch, so nothing is posted.
        game.sendBroadcast(new Intent(game, NotificationReceiver.class).putExtra(NotificationReceiver.TITLE_KEY, "hello"));
        idle(0);
        assertTrue(posted().isEmpty());
    }

    @Test
    public void cancelRemovesOnlyThatIdsAlarm() {
        FluxBridge.scheduleNotification(1, 60, "one", "");
        FluxBridge.scheduleNotification(2, 60, "two", "");
        // Alarms are told apart by id, so cancelling 1 leaves only the alarm whose intent carries
        // "two".
        FluxBridge.cancelLocalNotification(1);
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertEquals("two", shadowOf(alarms().peekNextScheduledAlarm().operation).getSavedIntent()
                .getStringExtra(NotificationReceiver.TITLE_KEY));
    }

    @Test
    public void dataMessagePostsAPushNotification() {
        controller.windowFocusChanged(false);
        push(new Intent().putExtra("message", "Fresh donuts!"));
        Notification n = posted().get(0);
        assertEquals("Fresh donuts!", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(NotificationSource.Push,
                NotificationDispatcher.getNotificationSource(shadowOf(n.contentIntent).getSavedIntent()));
    }

    @Test
    public void messageWithANotificationPayloadOrNoTextPostsNothing() {
        controller.windowFocusChanged(false);
        // A message with a notification body is left for Firebase to display; an empty or absent
        // message has no text to show.
        push(new Intent().putExtra("message", "shown by Firebase").putExtra("gcm.notification.body", "shown by Firebase"));
        push(new Intent().putExtra("message", ""));
        push(new Intent().putExtra("other", "no message"));
        assertTrue(posted().isEmpty());
    }

    private List<String> luaEventsOnOpening(Intent intent) {
        ShadowFluxBridge.calls.clear();
        // A fresh activity is launched with the intent and given the same two seconds the launch
        // callbacks need; only Lua event calls are kept.
        Robolectric.buildActivity(DonutWorld.class, intent).setup();
        idle(2_000);
        return calls().stream().filter(call -> call.startsWith("handleTriggerLuaEvent")).collect(Collectors.toList());
    }

    @Test
    public void openingFromANotificationTellsTheGame() {
        idle(2_000);
        controller.windowFocusChanged(false);
        // All notifications share one PendingIntent, so each intent is copied before the next is posted.
        NotificationDispatcher.createNotification("local", NotificationSource.Local, game);
        Intent local = new Intent(shadowOf(posted().get(0).contentIntent).getSavedIntent());
        NotificationDispatcher.createNotification("push", NotificationSource.Push, game);
        Intent remote = new Intent(shadowOf(posted().get(1).contentIntent).getSavedIntent());

        assertEquals(asList("handleTriggerLuaEvent(OnOpenedFromLocalNotification)"), luaEventsOnOpening(local));
        assertEquals(asList("handleTriggerLuaEvent(OnOpenedFromRemoteNotification)"), luaEventsOnOpening(remote));
        // The same intent reopened from recents, marked LAUNCHED_FROM_HISTORY, triggers no event.
        assertEquals(asList(), luaEventsOnOpening(new Intent(remote).addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY)));
    }
}
