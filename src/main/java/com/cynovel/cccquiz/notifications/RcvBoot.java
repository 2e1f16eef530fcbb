/*
 * Schedules the new-posts alarm on every broadcast it receives, replacing any earlier one; the
 * leaders alarm is not set here.
 */
package com.cynovel.cccquiz.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RcvBoot extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        GCNotifications notif = new GCNotifications(context);
        notif.setNotificationAlarmForNewPosts();
    }
}
