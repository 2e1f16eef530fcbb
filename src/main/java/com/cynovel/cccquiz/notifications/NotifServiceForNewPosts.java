/*
 * On each start, builds a GCNotifications over the application context on the service's worker
 * thread and runs the new-posts check.
 */
package com.cynovel.cccquiz.notifications;

import android.app.IntentService;
import android.content.Intent;

public class NotifServiceForNewPosts extends IntentService {
    public NotifServiceForNewPosts() {
        super("com.cynovel.gkchamps.notifications.NotifServiceForNewPosts");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        GCNotifications notifications = new GCNotifications(getApplicationContext());
        notifications.notifyNewPosts();
    }
}
