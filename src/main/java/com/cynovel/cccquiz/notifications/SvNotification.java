/*
 * A started service that posts a new-posts notification, or a default one when no Wi-Fi or mobile
 * network is connected. Each start acquires a partial wake lock if none is held. It then either
 * posts the default notification and stops, or sends a Volley POST whose success or error callback
 * stops the service. onDestroy releases the lock, so it is held from the first start until the
 * service ends. Lines are styled with HTML tags and parsed before going into the inbox view.
 */
package com.cynovel.cccquiz.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.util.Log;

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
 * Not bindable: onBind returns null, so it runs only through startService.
 */
public class SvNotification extends Service {
    /**
     * Uses GCNotifications' simple name, so log lines from here appear under that class's tag.
     */
    private static final String LOGCAT = GCNotifications.class.getSimpleName();
    /**
     * Used by notifyDefault; showNotification posts under 0 instead.
     */
    private static final int ID_NOTIFICATION = 10;

    private NotificationManager mManager;
    private Context mContext;
    private PowerManager.WakeLock mWakeLock;
    private int totPosts;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    private void handleIntent(Intent intent) {
        // Obtain the wake lock
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The lock stays held until onDestroy releases it; a later start keeps the one held.
        if (mWakeLock == null) {
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SvNotification");
            mWakeLock.acquire();
        }

        // Without a connection show the default notification, otherwise fetch the latest posts
        if (!CheckInternet(this)){
            notifyDefault();
            // stopSelf with no start id stops the service even if another start arrived meanwhile;
            // onDestroy then releases the lock.
            stopSelf();
        }else{
            fetchNotifData();
        }

    }

    private void notifyDefault() {
        // This local shadows the mContext field, which stays unset on this path.
        Context mContext = getApplicationContext();
        mManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(mContext, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent pendingNotificationIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);


        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext)
                .setSmallIcon(R.drawable.ic_stat_notification)
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_notify_large))
                .setContentTitle("GK Champs")
                .setContentText("Compete with others, prove and improve yourself.")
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
     * Unlike GCNotifications, this asks for the Wi-Fi and mobile networks separately and needs one
     * of them to report isConnected. A null NetworkInfo, as for a device without that radio,
     * counts as not connected.
     */
    private boolean CheckInternet(Context context) {
        //to get the current status of the Internet connection
        ConnectivityManager connec =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        //getting the status of two objects wifi and data

        NetworkInfo wifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // finding the status of the connection
        if ((wifi != null && wifi.isConnected()) || (mobile != null && mobile.isConnected())) {
            return true;
        } else {
            return false;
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
                        showNotification(response);
                        // Stopping here leads to onDestroy, which releases the wake lock; the
                        // error path does the same, so the lock is freed whether or not the
                        // request succeeds.
                        stopSelf();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(LOGCAT, "Error: " + error.getMessage());
                stopSelf();
            }
        });

        // Adding request to request queue
        CynoVelApplication.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
    }

    /**
     * Same parsing as GCNotifications.showNotification: up to five entries, TotPosts read from the
     * reply, and no notification if any key is missing.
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

                    // Category in bold and title in italics, e.g. "<b>Quiz : </b><i>Today</i>" for
                    // category Quiz and title Today.
                    notifData.add("<b>" + cat + " : </b><i>" + title + "</i>");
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
                mContext = getApplicationContext();
                mManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

                Intent intent = new Intent(mContext, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                PendingIntent pendingNotificationIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);


                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext)
                        .setSmallIcon(R.drawable.ic_stat_notification)
                        .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_notify_large))
                        .setContentTitle("What's new today")
                        .setContentText(notifData.get(0))
                        .setContentInfo("")
                        .setContentIntent(pendingNotificationIntent)
                        .setAutoCancel(true);

                //Big view
                NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
                inboxStyle.setSummaryText(totPosts + " new posts today");

                for(int i = 0; i<notifData.size(); i++){
                    // Html.fromHtml turns the tags into styled spans, with <small> shrinking the
                    // whole line.
                    inboxStyle.addLine(Html.fromHtml("<small>" + notifData.get(i) + "</small>"));
                }

                mBuilder.setStyle(inboxStyle);

                // A separate id keeps this notification alongside a default one under id 10,
                // whether posted by this class or by GCNotifications.
                mManager.notify(0, mBuilder.build());
            }
        }
    }


    /**
     * This onStartCommand override skips super, so on platforms that call onStartCommand, onStart
     * is not also invoked and each start is handled once; onStart covers platforms that only call
     * it.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        handleIntent(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleIntent(intent);
        // START_NOT_STICKY: if the process is killed, the service is not recreated until it is
        // started again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The lock is always set here, because every start runs handleIntent, which acquires it
        // before any stopSelf.
        mWakeLock.release();
    }
}
