package com.cynovel.cccquiz.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Fired by the daily alarm that setNotificationAlarmForLeaders schedules; posts the leaders
 * notification.
 */
public class RcvNotifForLeaders extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        GCNotifications notif = new GCNotifications(context.getApplicationContext());
        notif.notifyLeaders();
    }
}
