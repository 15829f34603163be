/*
 * Schedules repeating alarms that broadcast to AlarmReceiver with the action
 * NOTIFICATION_ALARM_ACTION and the extras "content" and "key", and keeps each key's PendingIntent
 * so it can be cancelled later. Each key gets a stable request code from getRequestCode, so
 * different keys yield different PendingIntents, while scheduling the same key again replaces the
 * earlier one through FLAG_UPDATE_CURRENT. The maps live only in memory, so only alarms set
 * through this instance can be cancelled. setContext must be called before any scheduling or
 * cancelling.
 */
package com.alritra.framework.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

public class TYNotificationManager {

    static final int NOTIFICATION_ID = 4387;
    private static TYNotificationManager instance_ = null;
    private static final String TAG = TYNotificationManager.class.getSimpleName();

    private HashMap<String, PendingIntent> notificationsMap_;
    private HashMap<String, Integer> requestCodesMap_;
    private Context context_;

    /**
     * One Calendar shared by all schedules; the GMT+8 zone set in
     * pushLocalNotificationsAtRegularTime stays on it, but the other methods only set and read
     * milliseconds, which the zone does not change.
     */
    private Calendar calendar = Calendar.getInstance();

    /**
     * Next request code to hand out; it starts at 1, only grows and is never given back.
     */
    private int unique_code_ = 1;

    /**
     * 60,000 ms; TIME_INTERVAL below is 86,400,000 ms.
     */
    private final int MINUTE_INTERVAL = 60 * 1000;  // milliseconds in 60 second
    private final int TIME_INTERVAL = 60 * 60 * 24 * 1000;  // milliseconds in one day

    public static final String NOTIFICATION_ALARM_ACTION = "notification_alarm_action";
    public static final String NOTIFICATION_NOTIFICATION_ACTION = "notification_notification_action";


    private TYNotificationManager() {
        notificationsMap_ = new HashMap<String, PendingIntent>();
        requestCodesMap_ = new HashMap<String, Integer>();
        context_ = null;
    }

    public static TYNotificationManager getInstance() {
        if (null == instance_)
            instance_ = new TYNotificationManager();
        return instance_;
    }

    public void setContext(Context ctx) {
        context_ = ctx;
    }

    public void removeFromMap(String key) {
        notificationsMap_.remove(key);
        requestCodesMap_.remove(key);
    }

    /**
     * Returns the same code for a known key: "a" gets 1, "b" gets 2, "a" again gets 1. After
     * removeFromMap("a"), "a" gets 3.
     */
    private int getRequestCode(String key) {
        Integer rValue = requestCodesMap_.get(key);
        if (rValue == null) {
            rValue = new Integer(unique_code_);
            requestCodesMap_.put(key, rValue);
            unique_code_++;
        }

        return rValue;
    }

    /*
     * delay : minutes
     * */
    public void pushLocalNotification(final String key, final String content, double delay) {

        // Delay is in minutes and is used both for the first alarm and as the repeat interval: 2.9
        // becomes 2, so it fires in 120,000 ms and then every 120,000 ms.
        Log.e(TAG, "push local notification with key " + key + " and content=" + content + " and delay=" + delay);

        AlarmManager alarmManager = (AlarmManager) context_.getSystemService(context_.ALARM_SERVICE);

        Intent intent = new Intent(context_, AlarmReceiver.class);
        intent.setAction(NOTIFICATION_ALARM_ACTION);
        intent.putExtra("content", content);
        intent.putExtra("key", key);

        // The first alarm is due delay minutes (truncated) from now on the wall clock, scheduled
        // as RTC.
        long firstime = System.currentTimeMillis() + MINUTE_INTERVAL * (int) delay;
        calendar.setTimeInMillis(firstime);

        // if request code is not the key, then the intent create a PendingIntent of broadcast with the same action
        PendingIntent pi = PendingIntent.getBroadcast(context_, getRequestCode(key), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        notificationsMap_.put(key, pi);


        // RTC does not wake the device, so an alarm due while it sleeps is delivered once it
        // wakes.
        alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), MINUTE_INTERVAL * (int) delay, pi);
    }

    public void pushLocalNotificationsAtRegularTime(String key, String content, double hour, double minute) {
        // Only the hour is range-checked (0 to 24 inclusive); minute is passed to the Calendar as
        // given.
        if (hour > 24 || hour < 0) {
            Log.e(TAG, "Time format error");
            return;
        }
        AlarmManager alarmManager = (AlarmManager) context_.getSystemService(context_.ALARM_SERVICE);

        Intent intent = new Intent(context_, AlarmReceiver.class);
        intent.setAction(NOTIFICATION_ALARM_ACTION);
        intent.putExtra("content", content);
        intent.putExtra("key", key);

        // The target is found on the wall clock, but the gap is added to elapsedRealtime for an
        // ELAPSED_REALTIME_WAKEUP alarm. At 20:30 GMT+8 with target 8:00, today's 8:00 has passed,
        // so the next day is used and the gap is 11.5 h = 41,400,000 ms.
        long firsTime = SystemClock.elapsedRealtime();

        long systemTime = System.currentTimeMillis();

        calendar.setTimeInMillis(System.currentTimeMillis());
        // Hour and minute are taken as GMT+8 whatever the device zone is.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        calendar.set(Calendar.HOUR_OF_DAY, (int) hour);
        calendar.set(Calendar.MINUTE, (int) minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long selectTime = calendar.getTimeInMillis();
        // 如果当前时间大于设置的时间，那么就从第二天的设定时间开始
        if (systemTime > selectTime) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            selectTime = calendar.getTimeInMillis();
        }
        long time = selectTime - systemTime;
        firsTime += time;

        // if request code is not the key, then the intent create a PendingIntent of broadcast with the same action
        PendingIntent pi = PendingIntent.getBroadcast(context_, getRequestCode(key), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        notificationsMap_.put(key, pi);

        // Wakes the device and repeats every 24 hours from the first firing.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firsTime, TIME_INTERVAL, pi);

    }

    /**
     * Finds only keys scheduled through this instance; the map entry is removed only when the
     * AlarmManager is available.
     */
    public void cancelLocalNotification(String key) {

        Log.e(TAG, "cancel local notification with key " + key);

        PendingIntent intent = notificationsMap_.get(key);

        if (intent != null) {
            AlarmManager alarmManager = (AlarmManager) context_.getSystemService(context_.ALARM_SERVICE);
            if (alarmManager != null) {
                alarmManager.cancel(intent);
                removeFromMap(key);
            }

        } else {
            Log.e(TAG, "error, not found notification with key " + key);
        }
    }

    public void resetLocalNotification(final String key, final String content, double delay) {

        Log.e(TAG, "reset local notification with key " + key);

        // Cancelling first also drops the key's request code, so the new alarm gets a fresh code;
        // an unknown key only logs an error and scheduling continues.
        cancelLocalNotification(key);

        AlarmManager alarmManager = (AlarmManager) context_.getSystemService(context_.ALARM_SERVICE);

        Intent intent = new Intent(context_, AlarmReceiver.class);
        intent.setAction(NOTIFICATION_ALARM_ACTION);
        intent.putExtra("content", content);
        intent.putExtra("key", key);

        long firstime = System.currentTimeMillis() + MINUTE_INTERVAL * (int) delay;
        calendar.setTimeInMillis(firstime);

        // if request code is not the key, then the intent create a PendingIntent of broadcast with the same action
        PendingIntent pi = PendingIntent.getBroadcast(context_, getRequestCode(key), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        notificationsMap_.put(key, pi);

        alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), MINUTE_INTERVAL * (int) delay, pi);


    }

    /**
     * Cancels every stored PendingIntent, then empties both maps; unique_code_ is not reset, so
     * later keys keep getting new codes.
     */
    public void cancelAllLocalNotifications() {
        Log.d(TAG, "cancelAllLocalNotifications");
        Iterator iter = notificationsMap_.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            Object val = entry.getValue();
            if (val != null) {
                AlarmManager am = (AlarmManager) context_.getSystemService(context_.ALARM_SERVICE);
                if (am != null) {
                    am.cancel((PendingIntent) val);
                }
            }
        }

        notificationsMap_.clear();
        requestCodesMap_.clear();
    }
}
