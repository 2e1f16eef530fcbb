/*
 * Schedules repeating alarms and posts status-bar notifications for two feeds, a daily leaderboard
 * and new posts. The set...Alarm methods cancel and re-register an inexact wake-up alarm that
 * broadcasts to a receiver. The notify... methods take a partial wake lock and check for a Wi-Fi
 * or mobile network. Offline, they post a default notification at once; online, they send a Volley
 * POST whose callbacks parse the JSON into an inbox-style notification. Each acquire of the lock
 * is matched by one release, on the offline branch or in the success or error callback.
 */
package com.cynovel.cccquiz.notifications;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cynovel.cccquiz.Constants;
import com.cynovel.cccquiz.MainActivity;
import com.cynovel.cccquiz.CynoVelApplication;
import com.cynovel.cccquiz.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance holds one context and one wake lock, and both notify methods share that lock, so a
 * leaders check and a new-posts check on the same instance count against the same lock.
 */
public class GCNotifications {
    private static final String LOGCAT = GCNotifications.class.getSimpleName();
    /**
     * Shared by the leaders, new-posts and default notifications, so posting any of them replaces
     * whichever is showing.
     */
    private static final int ID_NOTIFICATION = 10;

    private NotificationManager mManager;
    private Context mContext;
    private PowerManager.WakeLock mWakeLock;
    /**
     * Written while parsing new posts and read for the summary line; it keeps its last value
     * between calls on the same instance.
     */
    private int totPosts;

    public GCNotifications(Context context) {
        mContext = context;
    }

    /*--------------------- Leaders Notification Methods ------------------*/
    public void setNotificationAlarmForLeaders() {
        // Any exception from scheduling is logged and shown as a short toast instead of
        // propagating to the caller.
        try {
            notify_Internal_Leaders();
        } catch (Exception ex) {
            String error = "Error setting notification about leaders";
            Log.e(LOGCAT, error + ": " + ex.getLocalizedMessage());
            Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Like notify_Internal: replaces any earlier schedule with a daily inexact alarm that wakes
     * the device and broadcasts to RcvNotifForLeaders.
     */
    private void notify_Internal_Leaders() {
        AlarmManager am = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(mContext, RcvNotifForLeaders.class);
        PendingIntent pi = PendingIntent.getBroadcast(mContext, 0, i, 0);
        am.cancel(pi);
        am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_DAY,
                AlarmManager.INTERVAL_DAY, pi);
    }

    /**
     * The partial wake lock keeps the CPU running while the check and the network request finish,
     * even with the screen off, and is released once they have. It is made once and counts each
     * acquire, so a second call holds it until both have finished.
     */
    public void notifyLeaders() {
        if (mWakeLock == null)
            mWakeLock = ((PowerManager) mContext.getSystemService(Context.POWER_SERVICE))
                    .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "LeadersNotifications");
        mWakeLock.acquire();

        // Offline there is nothing to fetch, so the default notification is posted and the lock is
        // released here; online, the release waits for a Volley callback.
        if (!CheckInternet(mContext)){
            notifyDefault();
            mWakeLock.release();
        }else{
            fetchNotifLeadersData();
        }
    }

    private void fetchNotifLeadersData() {
        // Tag used to cancel the request
        String tag_json_obj = "json_obj_req";

        String url = Constants.URL_GET_LEADERSNOTIF_DATA;

        // POST with no body; Volley parses the reply as a JSONObject and hands it to one of the
        // two listeners below.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(LOGCAT, response.toString());
                        showLeadersNotification(response);
                        // Released after the notification is posted, matching the acquire in
                        // notifyLeaders; the error path below does the same, so a failed request
                        // does not leave the lock held.
                        mWakeLock.release();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(LOGCAT, "Error: " + error.getMessage());
                mWakeLock.release();
            }
        });

        // Adding request to request queue
        CynoVelApplication.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
    }

    /**
     * Builds lines from two arrays in the reply, "Champs" and "Leaders", each entry needing
     * "Highscore" and "Name" strings. A missing key or wrong type throws JSONException, and the
     * method returns without posting anything, even if some lines were already built.
     */
    private void showLeadersNotification(JSONObject response) {
        if (response != null) {
            ArrayList<String> leaders = new ArrayList<String>();
            try {
                JSONArray champs = response.getJSONArray("Champs");
                // Indexed by position, so the first three champions get Gold, Silver and Bronze in
                // that order; the two spaces pad Gold to the six letters of Silver and Bronze.
                String[] medals = new String[] {"Gold  ", "Silver", "Bronze"};

                for (int i = 0; i < champs.length(); i++){
                    JSONObject c = champs.getJSONObject(i);
                    String score = c.getString("Highscore");
                    String name = c.getString("Name");
                    // For a first entry with Highscore 120 this gives "Gold  : [120] - " followed
                    // by the name.
                    leaders.add(medals[i] + ": [" + score + "] - " + name);
                }

                // Added unconditionally, so after a successful parse the list is never empty and
                // the size check below always passes; with no champions, this separator becomes
                // the collapsed text.
                leaders.add("---Leads Today---");
                JSONArray todayLeaders = response.getJSONArray("Leaders");
                for (int i = 0; i < todayLeaders.length(); i++){
                    JSONObject c = todayLeaders.getJSONObject(i);
                    String score = c.getString("Highscore");
                    String name = c.getString("Name");
                    // Ranks count from 1, so the first of today's entries with score 95 reads
                    // "1[95] - " followed by the name.
                    String rank = Integer.toString(i+1);
                    leaders.add(rank + "["+ score +"]" + " - " + name);
                }

            } catch (JSONException e) {
                return;
            }

            if (leaders.size() > 0) {
                mManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

                Intent intent = new Intent(mContext, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                // Request code 0 with FLAG_UPDATE_CURRENT means every notification here reuses one
                // PendingIntent to MainActivity. Tapping opens it and clears activities above an
                // existing instance rather than stacking a new one.
                PendingIntent pendingNotificationIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                // The collapsed view shows only the first line; auto-cancel removes the
                // notification when it is tapped.
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext)
                        .setSmallIcon(R.drawable.ic_stat_notification)
                        .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_notify_large))
                        .setContentTitle("\"Yesterday Champions\"")
                        .setContentText(leaders.get(0))
                        .setContentInfo("")
                        .setContentIntent(pendingNotificationIntent)
                        .setAutoCancel(true);

                //Big view
                NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
                inboxStyle.setSummaryText("GK Champions");

                for(int i = 0; i<leaders.size(); i++){
                    inboxStyle.addLine(leaders.get(i));
                }

                mBuilder.setStyle(inboxStyle);

                mManager.notify(ID_NOTIFICATION, mBuilder.build());
            }
        }
    }

    /*--------------------- New Posts Notification Methods ------------------*/
    public void setNotificationAlarmForNewPosts() {
        try {
            notify_Internal();
        } catch (Exception ex) {
            String error = "Error setting notification about new posts";
            Log.e(LOGCAT, error + ": " + ex.getLocalizedMessage());
            Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Cancelling first matters: PendingIntents for the same receiver and request code are equal,
     * so this removes any earlier new-posts alarm before the new one is set, and repeated calls
     * never stack schedules.
     */
    private void notify_Internal() {
        AlarmManager am = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(mContext, RcvNotifForNewPosts.class);
        PendingIntent pi = PendingIntent.getBroadcast(mContext, 0, i, 0);
        am.cancel(pi);
        // The first alarm comes about two hours from now, then every six hours; it is inexact, so
        // the system may batch and shift each delivery.
        am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()+ 2 * AlarmManager.INTERVAL_HOUR,
                6 * AlarmManager.INTERVAL_HOUR, pi);
    }

    /**
     * Holds the wake lock as notifyLeaders does.
     */
    public void notifyNewPosts() {
        if (mWakeLock == null)
            mWakeLock = ((PowerManager) mContext.getSystemService(Context.POWER_SERVICE))
                    .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "NewPostsNotifications");
        mWakeLock.acquire();

        if (!CheckInternet(mContext)){
            notifyDefault();
            mWakeLock.release();
        }else{
            fetchNotifData();
        }
    }

    private void fetchNotifData() {
        // Tag used to cancel the request
        String tag_json_obj = "json_obj_req";

        String url = Constants.URL_GET_NEWPOSTNOTIF_DATA;

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(LOGCAT, response.toString());
                        // showNotification runs before the release, so the lock covers parsing and
                        // posting.
                        showNotification(response);
                        mWakeLock.release();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(LOGCAT, "Error: " + error.getMessage());
                mWakeLock.release();
            }
        });

        // Adding request to request queue
        CynoVelApplication.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
    }

    /**
     * Reads the "NewPosts" array, each entry needing "Title" and "Category", plus an int
     * "TotPosts" at the top level; any missing key ends the method without a notification.
     */
    private void showNotification(JSONObject response) {
        if (response != null) {
            ArrayList<String> notifData = new ArrayList<String>();
            try {
                JSONArray posts = response.getJSONArray("NewPosts");

                for (int i = 0; i < posts.length(); i++) {
                    JSONObject c = posts.getJSONObject(i);
                    String title = c.getString("Title");
                    String cat = c.getString("Category");

                    notifData.add(cat + " : " + title);
                    // Stops after the fifth entry (i == 4), so at most five lines are shown.
                    // TotPosts is read on each earlier pass, which covers every non-empty reply
                    // because i == 0 always reads it. With 7 posts, it is read at i = 0..3 and the
                    // loop stops at 4.
                    if (i == 4) {
                        break;
                    }else{
                        totPosts = response.getInt("TotPosts");
                    }
                }
            } catch (JSONException e) {
                return;
            }

            if (notifData.size() > 0) {
                mManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

                Intent intent = new Intent(mContext, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                PendingIntent pendingNotificationIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);


                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext)
                        .setSmallIcon(R.drawable.ic_stat_notification)
                        .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_notify_large))
                        .setContentTitle("Latest updates")
                        .setContentText(notifData.get(0))
                        .setContentInfo("")
                        .setContentIntent(pendingNotificationIntent)
                        .setAutoCancel(true);

                //Big view
                NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
                // With TotPosts 12 this reads "12 new posts today"; the count comes from the
                // reply, not from the number of lines.
                inboxStyle.setSummaryText(totPosts + " new posts today");

                for(int i = 0; i<notifData.size(); i++){
                    inboxStyle.addLine(notifData.get(i));
                }

                mBuilder.setStyle(inboxStyle);

                mManager.notify(ID_NOTIFICATION, mBuilder.build());
            }
        }
    }

    /*--------------------- Default Notification Method ------------------*/
    private void notifyDefault() {
        // Posted when offline, with fixed text, default sound, vibration and lights, and the same
        // tap action as the other notifications. Whatever is showing under the shared id is
        // cancelled before posting.
        mManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(mContext, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent pendingNotificationIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);


        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext)
                .setSmallIcon(R.drawable.ic_stat_notification)
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_notify_large))
                .setContentTitle("CCC All In One")
                .setContentText("Get prepared and updated yourself.")
                .setContentInfo("")
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentIntent(pendingNotificationIntent)
                .setAutoCancel(true);

        // Cancel previous notification
        mManager.cancel(ID_NOTIFICATION);

        // Set notification
        mManager.notify(ID_NOTIFICATION, mBuilder.build());
    }

    /**
     * True only when there is an active network of Wi-Fi or mobile type; no active network, or
     * another type such as Ethernet, counts as offline and leads to the default notification.
     */
    private boolean CheckInternet(Context context) {
        //to get the current status of the Internet connection
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork =  connectivity.getActiveNetworkInfo();

        //if connected with internet
        if (activeNetwork != null && (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI ||
                activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)) {
            return true;
        }
        return false;
    }
}
