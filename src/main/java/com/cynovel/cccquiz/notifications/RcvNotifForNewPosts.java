/*
 * Answers the new-posts alarm broadcast: if the "prefnotification" setting allows, it shows a
 * toast and starts NotifServiceForNewPosts, which does the check.
 */
package com.cynovel.cccquiz.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

public class RcvNotifForNewPosts extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to true, so notifications stay on until false has been stored for this key.
        boolean notify = settings.getBoolean("prefnotification", true);

        if (notify) {
            Toast.makeText(context, "Broadcast recieved", Toast.LENGTH_LONG).show();
            Intent service = new Intent(context, NotifServiceForNewPosts.class);
            context.startService(service);
        }
    }
}
