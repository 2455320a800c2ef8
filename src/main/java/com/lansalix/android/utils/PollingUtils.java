/*
 * Schedules and cancels a repeating wakeup alarm that starts a given service with a given action,
 * built so that stopPollingService matches the PendingIntent that startPollingService registered.
 */
package com.lansalix.android.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

/**
 * 轮询服务工具类
 */
public class PollingUtils {

    // 开启轮询服务
    public static void startPollingService(Context context, int seconds, Class<?> cls, String action
            , String token, String jpushMsg) {
        AlarmManager manager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, cls);
        if (!TextUtils.isEmpty(token))
            intent.putExtra("token", token);
        if (!TextUtils.isEmpty(jpushMsg))
            intent.putExtra("jpushMsgJson", jpushMsg);
        intent.setAction(action);
        // Request code 0 with the same class and action yields the same PendingIntent, since
        // extras are not compared; FLAG_UPDATE_CURRENT swaps in the new token and message, and
        // setRepeating with it replaces any earlier alarm.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        long triggerAtTime = SystemClock.elapsedRealtime();
        // The first run is immediate, then one every seconds*1000 ms of elapsed time, waking the
        // device; 60 gives 60000. The product is an int, so seconds must stay under 2147484.
        manager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime,
                seconds * 1000, pendingIntent);
    }

    // 停止轮询服务
    public static void stopPollingService(Context context, Class<?> cls, String action) {
        AlarmManager manager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, cls);
        intent.setAction(action);
        // Only the class and action need to match the started alarm for cancel to find it.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        manager.cancel(pendingIntent);
    }
}
