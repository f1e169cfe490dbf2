/*
 * Schedules a single reminder one day ahead and, when that alarm fires, posts a notification that
 * opens the main menu. setAlarm and cancelAlarm build the same broadcast PendingIntent, so a
 * cancel finds the alarm set earlier and a new set replaces it instead of adding a second one.
 * onReceive runs when the broadcast arrives: it creates the channel where the platform needs one,
 * builds the notification, and records the receipt in analytics. MainMenuActivity reads
 * EXTRA_REMINDER to count the tap.
 */
package com.obdenex.hobosimulator;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.obdenex.hobosimulator.activities.MainMenuActivity;
import com.obdenex.hobosimulator.util.GAHelper;

/**
 * Reminds the player to come back: the alarm is set while the game is in the background and,
 * when it fires, shows a notification that opens the main menu.
 */
public class MyAlarmReceiver extends BroadcastReceiver {

    /**
     * AlarmManager.INTERVAL_DAY is one day in milliseconds, so a call to setAlarm at time t fires
     * at t + 86,400,000 ms.
     */
    private static final long REMINDER_DELAY = AlarmManager.INTERVAL_DAY;
    private static final String CHANNEL_ID = "reminder";
    /**
     * A fixed id means each new reminder replaces the previous one in the shade instead of
     * stacking beside it.
     */
    private static final int NOTIFICATION_ID = 1;
    /** Marks the main menu opened from the reminder. */
    public static final String EXTRA_REMINDER = "reminder";

    public static void setAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP measures from wall-clock time and may wake the device; set registers a single
        // alarm, not a repeating one.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + REMINDER_DELAY,
                getAlarmIntent(context));
    }

    public static void cancelAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(getAlarmIntent(context));
    }

    private static PendingIntent getAlarmIntent(Context context) {
        // Request code 0 and an intent naming only this component make every call return an equal
        // PendingIntent, which is how cancelAlarm matches the alarm that setAlarm registered.
        return PendingIntent.getBroadcast(context, 0, new Intent(context, MyAlarmReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // Notification channels exist only from Android O; creating the channel again with the
        // same id on a later alarm does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }

        Intent menuIntent = new Intent(context, MainMenuActivity.class);
        // NEW_TASK is needed to start an activity from a receiver's context; CLEAR_TOP brings an
        // existing menu forward instead of stacking another on top of it.
        menuIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra(EXTRA_REMINDER, true);
        // setAutoCancel removes the notification once it is tapped.
        builder.setSmallIcon(R.drawable.ic_street)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.notification_reminder_text))
                .setContentIntent(PendingIntent.getActivity(context, 0, menuIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .setAutoCancel(true);

        notificationManager.notify(NOTIFICATION_ID, builder.build());
        GAHelper.trackUiAction(context, GAHelper.TRACKING_ACTION_NOTIFICATION_RETENTION_RECEIVED);
    }
}
