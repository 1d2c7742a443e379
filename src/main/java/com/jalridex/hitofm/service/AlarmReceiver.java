/*
 * Arms and handles two daily exact alarms: a wake-up that unmutes the radio and a sleep timer that
 * mutes it. The hour and minute for each come from the "record" preferences. registerAlarm and
 * registerSleep work out the next matching time and hand it to AlarmManager. onReceive acts on the
 * broadcast that fires and then re-arms the same kind, which is what makes each alarm repeat every
 * day. After a reboot both are armed again from the saved times.
 */
package com.jalridex.hitofm.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.jalridex.hitofm.MainActivity;
import com.jalridex.hitofm.fragment.RadioFragment;

import java.util.Calendar;

/**
 * @功能 放送發報機
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Keys that were never saved read as -1, which the register methods treat as unset and
        // skip, so a cleared time ends the repeat.
        SharedPreferences preferences = context.getSharedPreferences("record", Context.MODE_PRIVATE);
        if (intent.getAction().equals("HitFmAlarm")) {
            // When the activity and radio service are both alive, the stream is unmuted in place
            // and the first RadioFragment in RadioStack refreshes its controls; otherwise the app
            // is launched instead.
            if (MainActivity.context != null && MainActivity.mRadioService != null) {
                MainActivity.mRadioService.setUnMute(true);
                if (MainActivity.RadioStack != null && !MainActivity.RadioStack.isEmpty()) {
                    ((RadioFragment) MainActivity.RadioStack.getFirst()).isMute = false;
                    ((RadioFragment) MainActivity.RadioStack.getFirst()).resetController();
                }
            } else {
                Intent intentProj = new Intent(context, MainActivity.class);
                intentProj.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentProj.setAction(Intent.ACTION_MAIN);
                intentProj.addCategory(Intent.CATEGORY_LAUNCHER);
                // The extra marks this launch as coming from the wake-up alarm, for MainActivity
                // to act on.
                intentProj.putExtra("HitFmAlarm", "HitFmAlarm");
                context.startActivity(intentProj);
            }

            // Each firing arms the next one, because AlarmManager delivers this alarm only once.
            registerAlarm(context, preferences.getInt("Alarm_hour", -1), preferences.getInt("Alarm_minute", -1));
        } else if (intent.getAction().equals("HitFmSleep")) {
            // The sleep timer only mutes a service that is already running; unlike the wake-up
            // alarm it never starts the app.
            if (MainActivity.context != null && MainActivity.mRadioService != null) {
                MainActivity.mRadioService.setMute(true);
                if (MainActivity.RadioStack != null && !MainActivity.RadioStack.isEmpty()) {
                    ((RadioFragment) MainActivity.RadioStack.getFirst()).isMute = true;
                    ((RadioFragment) MainActivity.RadioStack.getFirst()).resetController();
                }
            }
            registerSleep(context, preferences.getInt("Sleep_hour", -1), preferences.getInt("Sleep_minute", -1));
        } else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            // Alarms held by AlarmManager are lost on reboot, so both are armed again here; the
            // register methods skip any time that was never saved.
            registerAlarm(context, preferences.getInt("Alarm_hour", -1), preferences.getInt("Alarm_minute", -1));
            registerSleep(context, preferences.getInt("Sleep_hour", -1), preferences.getInt("Sleep_minute", -1));
        }
    }

    // 設定Alarm
    public static void registerAlarm(Context context, int hour, int min) {
        // A negative hour or minute means no time was saved: nothing is armed, and an alarm of
        // this kind that is already pending is left as it was.
        if (hour < 0 || min < 0 || context == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        Calendar calendarNow = Calendar.getInstance();

        // A time already passed today moves to tomorrow. At 08:30, 07:15 and 08:30 itself fire
        // tomorrow, so re-arming at the moment of firing does not fire the same minute again.
        if (hour < calendarNow.get(Calendar.HOUR_OF_DAY) || (hour == calendarNow.get(Calendar.HOUR_OF_DAY) && min <= calendarNow.get(Calendar.MINUTE))) {
            calendar.add(Calendar.DATE, 1);
        }
        // The fields are set after the day shift, so at 22:10 a 07:00 alarm becomes tomorrow at
        // 07:00:00.000.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, min);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction("HitFmAlarm");
        // AlarmManager matches PendingIntents by action, so arming again replaces this kind's
        // previous alarm, while the sleep alarm, with the same request code 0 but a different
        // action, stays separate.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // An exact RTC wake-up that also fires while the device is idle in Doze; it fires once, so
        // onReceive must re-arm it.
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }

    // 設定Sleep
    public static void registerSleep(Context context, int hour, int min) {
        if (hour < 0 || min < 0 || context == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        Calendar calendarNow = Calendar.getInstance();

        // Same next-occurrence rule as registerAlarm: a time at or before the current minute moves
        // to tomorrow.
        if (hour < calendarNow.get(Calendar.HOUR_OF_DAY) || (hour == calendarNow.get(Calendar.HOUR_OF_DAY) && min <= calendarNow.get(Calendar.MINUTE))) {
            calendar.add(Calendar.DATE, 1);
        }
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, min);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Intent intent = new Intent(context, AlarmReceiver.class);
        // This action routes the firing to the mute branch of onReceive and keeps this
        // PendingIntent apart from the wake-up alarm's.
        intent.setAction("HitFmSleep");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }
}
