/*
 * Checks the notifications that alarms lead to. The new-posts path runs from the boot broadcast
 * through RcvNotifForNewPosts to NotifServiceForNewPosts, and the tests also cover the preference
 * that stops that path, the offline notification, SvNotification and the daily leaders
 * notification. Alarms are fired through Robolectric's AlarmManager shadow, and services are built
 * by hand from the recorded start intent. The replies come from ApiStandIn through work that ends
 * on the main looper, so await polls until the notification with the expected id is posted. The
 * alarm-driven tests also check that the latest wake lock is released.
 */
package com.cynovel.cccquiz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.cynovel.cccquiz.notifications.GCNotifications;
import com.cynovel.cccquiz.notifications.NotifServiceForNewPosts;
import com.cynovel.cccquiz.notifications.RcvNotifForLeaders;
import com.cynovel.cccquiz.notifications.RcvNotifForNewPosts;
import com.cynovel.cccquiz.notifications.SvNotification;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowPowerManager;

import standin.ApiStandIn;

/** The new-posts and the leaders notifications, from their alarms. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * The five inbox lines the new-posts notification lists for the served data.
     */
    private static final String[] TODAY = {"CCC : Windows keyboard shortcuts chart",
            "CCC : Five tips to finish the practical test on time", "Jobs : Data entry operator posts at district offices",
            "GK : Science and technology news of the week", "CCC : Sample OMR answer sheet"};

    private Application context;
    private NotificationManager notifications;
    private AlarmManager alarms;

    @Before
    public void start() {
        ApiStandIn.start();
        context = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /** The notification posted under this id, once the requests have finished. */
    private Notification await(int id) throws InterruptedException {
        // Polls every 20 ms for up to 10 s of real time, idling the main looper each round so
        // results posted back from the requests get handled.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            Notification n = shadowOf(notifications).getNotification(id);
            if (n != null)
                return n;
        }
        throw new AssertionError("no notification " + id);
    }

    /** Fires the only scheduled alarm, which must go to this receiver. */
    private void fireAlarm(Class<?> receiver) {
        ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(receiver.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // Idling afterwards lets the receiver run.
        shadowOf(alarms).fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static CharSequence[] lines(Notification n) {
        // An InboxStyle notification keeps its lines under EXTRA_TEXT_LINES.
        return n.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
    }

    private static String[] strings(CharSequence[] lines) {
        String[] out = new String[lines.length];
        for (int i = 0; i < lines.length; i++)
            out[i] = lines[i].toString();
        return out;
    }

    @Test
    public void bootAlarmStartsTheServiceThatListsTodaysPosts() throws Exception {
        // The boot broadcast schedules the new-posts alarm, which fireAlarm then checks and fires.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        fireAlarm(RcvNotifForNewPosts.class);
        Intent started = shadowOf(context).getNextStartedService();
        assertEquals(NotifServiceForNewPosts.class.getName(), started.getComponent().getClassName());

        // Robolectric only records a started service, so it is built and started here with the
        // same intent.
        Robolectric.buildService(NotifServiceForNewPosts.class, started).create().startCommand(0, 1);
        Notification n = await(10);
        assertEquals("Latest updates", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertArrayEquals(TODAY, strings(lines(n)));
        // The summary counts seven posts while five lines are listed.
        assertEquals("7 new posts today", n.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
        // The latest wake lock must be released by the time the notification is posted.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void noServiceWhileNotificationsAreOff() {
        // commit writes at once, so the preference already reads false when the alarm fires.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("prefnotification", false).commit();
        new GCNotifications(context).setNotificationAlarmForNewPosts();
        fireAlarm(RcvNotifForNewPosts.class);
        // The alarm still fires, but the receiver starts no service.
        assertNull(shadowOf(context).getNextStartedService());
    }

    @Test
    public void offlineShowsTheDefaultNotification() throws Exception {
        // With no active network, notifyNewPosts still posts under id 10, with the app name as the
        // title.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        new GCNotifications(context).notifyNewPosts();
        assertEquals("CCC All In One", await(10).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void startedServicePostsTheListInHtmlUnderIdZero() throws Exception {
        // SvNotification posts under id 0 rather than 10 and stops itself afterwards.
        SvNotification service = Robolectric.buildService(SvNotification.class).create().startCommand(0, 1).get();
        Notification n = await(0);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertArrayEquals(TODAY, strings(lines(n)));
        assertEquals("7 new posts today", n.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
    }

    @Test
    public void dailyAlarmPostsYesterdaysChampions() throws Exception {
        new GCNotifications(context).setNotificationAlarmForLeaders();
        // The leaders alarm repeats once a day.
        assertEquals(AlarmManager.INTERVAL_DAY, shadowOf(alarms).peekNextScheduledAlarm().interval);
        fireAlarm(RcvNotifForLeaders.class);
        Notification n = await(10);
        assertEquals("\"Yesterday Champions\"", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Each line gives the medal, then the score in brackets, then the name.
        assertEquals("Gold  : [1210] - Ravi", lines(n)[0].toString());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
