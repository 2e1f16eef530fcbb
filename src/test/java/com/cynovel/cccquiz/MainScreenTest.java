/*
 * Checks MainActivity as AppDriver starts it: what the first launch shows, the navigation drawer
 * and its rows, the back-button flow, the ad areas, the alarm it schedules, and the settings and
 * about screens reached from it. setUp records the first screen before closing it with OK, so
 * every test begins on home with the changelog texts kept aside. Most tests act by tapping labels
 * and read the results from the fragment in contentHolder, the action bar and the intents in
 * app.external. The orientation test builds its own activity through Robolectric instead.
 */
package com.cynovel.cccquiz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Process;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import com.cynovel.cccquiz.about.ActAbout;
import com.cynovel.cccquiz.activities.ActMockTest;
import com.cynovel.cccquiz.activities.ActQuestions;
import com.cynovel.cccquiz.fragments.FgHome;
import com.cynovel.cccquiz.fragments.FgSearchedPostsList;
import com.cynovel.cccquiz.notifications.RcvNotifForNewPosts;
import com.cynovel.cccquiz.settings.SettingsActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowProcess;

/** MainActivity: its start, drawer, back confirmation, ads, orientation change; settings and about. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private AppDriver app;
    private MainActivity main;
    private DrawerLayout drawer;
    /** What the first start showed: the changelog, which setUp closes. */
    private List<String> changelog;

    @Before
    public void setUp() {
        app = AppDriver.start();
        main = app.top();
        drawer = main.findViewById(R.id.drawerLayout);
        // This must be read before the tap below, because OK closes the changelog dialog.
        changelog = app.screen();
        app.tap("OK");
    }

    @After
    public void tearDown() {
        // The restart flag is set through a static method, so it is switched off after each test
        // to keep one test's value out of the next.
        MainActivity.setRestartActivity(false);
    }

    private Fragment content() {
        return main.getSupportFragmentManager().findFragmentById(R.id.contentHolder);
    }


    private Intent lastExternal() {
        return app.external.get(app.external.size() - 1);
    }

    @Test
    public void startShowsHomeBannersChangelogPermissionRequestAndAlarm() {
        assertEquals("What's new", changelog.get(0));
        // The OK in setUp left no dialog open, so the changelog was the only one this start
        // showed.
        assertNull(app.dialog());
        assertEquals("CCC All In One", main.getSupportActionBar().getTitle());
        assertEquals("Home", main.getSupportActionBar().getSubtitle());
        assertTrue(content() instanceof FgHome);
        assertEquals(7, ((ListView) main.findViewById(R.id.listViewDrawer)).getCount());
        // Of the two banner areas, adView stays GONE and startAppBanner is the one shown.
        assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());
        assertTrue(main.findViewById(R.id.startAppBanner).isShown());
        // The start asks for exactly one permission: read access to external storage.
        assertArrayEquals(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
        ScheduledAlarm alarm = shadowOf(main.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        // The scheduled alarm targets the new-posts receiver, the same one NotificationsTest
        // fires.
        assertEquals(RcvNotifForNewPosts.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void changelogShowsOncePerVersionAndTheRaterOnTheFifthLaunch() {
        // setUp was launch 1, so this covers launches 2, 3 and 4, and each shows neither the
        // changelog nor the rater.
        for (int launch = 2; launch < 5; launch++) {
            app.launch(new Intent(main, MainActivity.class));
            assertNull(app.dialog());
        }
        // The fifth launch brings the rating dialog, and its Rate button opens the app's market
        // page.
        app.launch(new Intent(main, MainActivity.class));
        assertEquals("Rate this app", app.screen().get(0));
        app.tap("Rate");
        assertEquals("market://details?id=com.cynovel.cccquiz", lastExternal().getDataString());
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        app.tap("News");
        assertTrue(content() instanceof FgSearchedPostsList);
        assertEquals("CCC Updates", main.getSupportActionBar().getSubtitle());
        app.tap("Home");
        assertTrue(content() instanceof FgHome);
        HomeTest.assertCccCategory(app.opens("Practice", ActQuestions.class));
        HomeTest.assertCccCategory(app.opens("Play", ActMockTest.class));
        app.opens("Settings", SettingsActivity.class);
        app.opens("About", ActAbout.class);
        // Each opens call returns the screen it launched, and MainActivity is still on top
        // afterwards.
        assertSame(main, app.top());
    }

    @Test
    public void homeButtonTogglesDrawerRowsOpenScreensAndMenuHomeShowsHome() {
        // The toolbar home item toggles the drawer. pass(400) gives the drawer time to move before
        // its state is read.
        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        app.pass(400);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        app.pass(400);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        ListView rows = main.findViewById(R.id.listViewDrawer);
        // The click goes straight to drawer row 3 with no view, and it brings FgSearchedPostsList
        // into contentHolder.
        rows.performItemClick(null, 3, 0);
        app.pass(400);
        assertTrue(content() instanceof FgSearchedPostsList);
        // The action_home menu item puts FgHome back.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_home));
        app.settle();
        assertTrue(content() instanceof FgHome);
    }

    @Test
    public void backClosesTheDrawerThenAsksBeforeExiting() {
        drawer.openDrawer(Gravity.LEFT, false);
        // With the drawer open, the first back only closes it and raises no exit question.
        app.tap("back");
        app.pass(400);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        assertNull(app.dialog());
        app.tap("back");
        assertTrue(app.screen().contains("Do you want to exit the app?"));
        app.tap("NO");
        // NO shows this notice and keeps the activity alive; only YES finishes it.
        assertTrue(app.screen().contains("Exit cancelled."));
        assertFalse(main.isFinishing());
        app.tap("back");
        app.tap("YES");
        assertTrue(main.isFinishing());
    }

    @Test
    public void settingsNotificationSwitchIsOnByDefaultAndAUserCanTurnItOff() {
        PreferenceActivity settings = app.launch(new Intent(main, SettingsActivity.class));
        assertTrue(((SwitchPreference) settings.findPreference("prefnotification")).isChecked());
        app.tap("Notifications");
        // true is the fallback here, so reading false proves the tap stored the value.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("prefnotification", true));
    }

    @Test
    public void aboutShowsAppNameAndVersion() {
        app.launch(new Intent(main, ActAbout.class));
        assertTrue(app.screen().containsAll(Arrays.asList("CCC All In One", "Version 1.0")));
    }

    @Test
    public void dueInterstitialStillLetsShowFragmentSwapTheContent() {
        // Three swaps in a row. Each must put its fragment into contentHolder at once, with no
        // interstitial taking the top and no dialog left open.
        for (int i = 0; i < 3; i++) {
            Fragment list = FgSearchedPostsList.newInstance("CCC Updates", "CCC");
            main.showFragment(list);
            app.settle();
            assertSame(list, content());
        }
        assertSame(main, app.top());
        assertNull(app.dialog());
    }

    @Test
    public void orientationChangeRestartsTheActivityOnTheNextResume() {
        // A separate activity is built so that the configuration change acts on a controller this
        // test owns.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        Configuration land = new Configuration(activity.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Turns the screen sideways: the new width is the old height, and the height becomes 411
        // dp.
        land.screenWidthDp = land.screenHeightDp;
        land.screenHeightDp = 411;
        controller.configurationChange(land);
        // The activity handles the change itself, so the same instance stays and is not finishing.
        assertSame(activity, controller.get());
        assertFalse(activity.isFinishing());
        // Each call removes one recorded start, so the loop empties the queue until it returns
        // null.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // drops the start's own requests (the storage permission)
        }
        // The restart waits for the next resume. The activity then finishes, starts MainActivity
        // again without animation and kills its own process.
        controller.pause().resume();
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertNotEquals(0, restart.getFlags() & Intent.FLAG_ACTIVITY_NO_ANIMATION);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
