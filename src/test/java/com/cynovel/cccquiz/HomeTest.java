/*
 * Drives the home screen through AppDriver, which starts MainActivity, taps labels, reads the
 * visible texts and collects intents sent outside the app, while ApiStandIn serves the GetCCCHome
 * reply. Each test begins from a fresh launch whose first dialog setUp dismisses, so the post list
 * and update banner are already filled from the default reply. A test that needs another reply
 * calls ApiStandIn.override before tapping Refresh, and tearDown clears that override. The video
 * tests go on to real downloads into external storage and the FileProvider intents that play them.
 */
package com.cynovel.cccquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynovel.cccquiz.activities.ActMockTest;
import com.cynovel.cccquiz.activities.ActQuestions;
import com.cynovel.cccquiz.activities.ActWeb;
import com.cynovel.cccquiz.fragments.FgHome;
import com.cynovel.cccquiz.fragments.FgSearchedPostsList;
import com.cynovel.cccquiz.model.ObjQueCats;

import java.io.File;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.ApiStandIn;

/** The home screen: the CCC posts from GetCCCHome, the update banner, its buttons and the videos. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private static final String HOME = "GetCCCHome.php";

    private AppDriver app;
    private MainActivity main;

    @Before
    public void setUp() {
        app = AppDriver.start();
        main = app.top();
        // Closes the first-start dialog (the changelog, as MainScreenTest checks), so screen()
        // begins with the home content.
        app.tap("OK");
    }

    @After
    public void tearDown() {
        // Overrides are set through static calls, so they would outlive the test unless cleared
        // here.
        ApiStandIn.clearOverrides();
    }

    /** Category 17 "CCC", as the question bank and the mock test get it. */
    static void assertCccCategory(Activity screen) {
        // MainScreenTest also uses this for the drawer's Practice and Play rows. A missing extra
        // fails with a NullPointerException on getId.
        ObjQueCats cat = (ObjQueCats) screen.getIntent().getSerializableExtra("ObjCat");
        assertEquals(17, cat.getId());
        assertEquals("CCC", cat.getCat());
    }

    private int postRows() {
        // Counts the child views of the post list, so 10 means ten row views exist.
        return ((ViewGroup) main.findViewById(R.id.lv_jobnews)).getChildCount();
    }

    private String noFetch() {
        return main.getString(R.string.msg_nofetch);
    }

    private Intent lastExternal() {
        // app.external keeps the outgoing intents in order, so the last one is what the latest tap
        // sent. It throws IndexOutOfBoundsException when nothing was sent.
        return app.external.get(app.external.size() - 1);
    }

    @Test
    public void homeListsTheCccPostsInTheUserFontAndOffersTheUpdate() {
        List<String> screen = app.screen();
        // The post's date and view count follow its title in screen order, so they are read at at
        // + 1 and at + 2.
        int at = screen.indexOf("CCC exam dates announced for the coming session");
        assertEquals(LocalDate.now().toString(), screen.get(at + 1));
        assertTrue(screen.get(at + 2).matches("Views: \\d+"));
        assertEquals(10, postRows());
        TextView title = main.findViewById(R.id.title);
        // A fresh TextView carries the default typeface, so a different typeface shows the user's
        // font reached the title.
        assertNotEquals(new TextView(main).getTypeface(), title.getTypeface());
        assertTrue(screen.contains("Version 1.1 is available. Update to get the latest questions and features."));
        app.tap("Update");
        assertEquals(Intent.ACTION_VIEW, lastExternal().getAction());
        assertEquals("market://details?id=com.cynovel.cccquiz", lastExternal().getDataString());
    }

    @Test
    public void refreshFetchesAgainAndAnEqualVersionHidesTheBanner() {
        // LatestVersionCode 1 matches the version the About screen shows as 1.0, so the banner
        // goes; the empty CCCPosts array empties the list.
        ApiStandIn.override(HOME, 200, "{\"Status\":1,\"LatestVersionCode\":1,\"LatestVersion\":\"1.0\",\"CCCPosts\":[]}");
        app.tap("Refresh");
        assertFalse(app.screen().contains("Update"));
        assertEquals(0, postRows());
    }

    @Test
    public void errorStatusShowsTheServersMessageAndTheNoFetchLabel() {
        ApiStandIn.override(HOME, 200, "{\"Status\":0,\"Error\":\"Server busy, try later\"}");
        app.tap("Refresh");
        assertEquals(Arrays.asList("Server busy, try later", "OK"), app.screen());
        app.tap("OK");
        assertTrue(app.screen().contains(noFetch()));
    }

    @Test
    public void incompleteDataShowsTheNoFetchSnackAndLabel() {
        ApiStandIn.override(HOME, 200, "{\"Status\":1}");
        app.tap("Refresh");
        assertNull(app.dialog());
        // No dialog appears, and the no-fetch text shows twice: once in the snackbar and once as
        // the list's label.
        assertEquals(2, Collections.frequency(app.screen(), noFetch()));
    }

    @Test
    public void failingServerShowsAnErrorAlertAndTheNoFetchLabel() {
        ApiStandIn.override(HOME, 503, "");
        app.tap("Refresh");
        assertTrue(app.screen().get(0).startsWith("Error"));
        app.tap("OK");
        assertTrue(app.screen().contains(noFetch()));
    }

    @Test
    public void buttonsOpenPortalQuestionBankMockTestAndNews() {
        assertEquals("http://www.gujaratuniversity.org.in/web/WebCCC.asp",
                app.opens("GU Portal", ActWeb.class).getIntent().getStringExtra("URL"));
        assertCccCategory(app.opens("CCC Question Bank", ActQuestions.class));
        assertCccCategory(app.opens("CCC Mock Test", ActMockTest.class));
        app.tap("More news");
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.contentHolder) instanceof FgSearchedPostsList);
        assertEquals("CCC Updates", main.getSupportActionBar().getSubtitle());
    }

    /**
     * Reads the name, number and last label of the i-th video item. Before the download the last
     * label is the file size, and afterwards it is "Play".
     */
    private List<String> video(ViewGroup row, int i) {
        View item = row.getChildAt(i);
        return Arrays.asList(((TextView) item.findViewById(R.id.tv_name)).getText().toString(),
                ((TextView) item.findViewById(R.id.tv_video_no)).getText().toString(),
                ((TextView) item.findViewById(R.id.tv_play)).getText().toString());
    }

    @Test
    public void videoDownloadsOnConfirmationThenPlaysAtOnce() {
        ViewGroup row = (ViewGroup) ((ViewGroup) main.findViewById(R.id.lv_video)).getChildAt(0);
        // The video list's first child is a single row holding all 19 items. The last one, at
        // index 18, is video 19 with its size.
        assertEquals(19, row.getChildCount());
        assertEquals(Arrays.asList("Wallpaper and screen saver", "Video 19", "5.78 MB"), video(row, 18));
        app.tap("Computer parts");
        assertTrue(app.screen().contains(main.getString(R.string.msg_download_video)));
        int opened = app.external.size();
        app.tap("YES");
        // Steps app.pass(100) at most 50 times, stopping as soon as the player intent appears
        // after the download.
        for (int i = 0; i < 50 && app.external.size() == opened; i++)
            app.pass(100);
        File file = new File(Environment.getExternalStorageDirectory(), "CCC Videos/01_Comoputer_parts.mp4");
        // The saved file must match the served data file in length, so a partial write fails here.
        assertEquals(new File("stubs/api/data/video.mp4").length(), file.length());
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // While downloading, the progress dialog showed the target path, and it was dismissed once
        // the file was complete.
        assertTrue(shadowOf(progress).getMessage().toString().contains(file.getPath()));
        assertFalse(progress.isShowing());
        assertEquals("video/*", lastExternal().getType());
        assertPlayerReads(file.getName());
        assertEquals(Arrays.asList("Computer parts", "Video 1", "Play"), video(row, 0));
        // Cleared so lastExternal can only return what the second tap sends.
        app.external.clear();
        app.tap("Computer parts");
        // The file is present now, so the tap plays it at once without asking to download.
        assertNull(app.dialog());
        assertPlayerReads(file.getName());
    }

    /** The player gets the video under the app's FileProvider, with the right to read it. */
    private void assertPlayerReads(String video) {
        assertEquals("content://com.cynovel.cccquiz.fileprovider/videos/" + video, lastExternal().getDataString());
        // Without this grant the player could not open the content URI.
        assertTrue((lastExternal().getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void aDownloadCutOffMidwayLeavesNoFileAndAsksAgain() {
        // Makes the served download of this file stop partway.
        ApiStandIn.cutOff("02_Disk_clean_up.mp4");
        app.tap("Disk clean up");
        int opened = app.external.size();
        app.tap("YES");
        // Waits while the progress dialog is still showing, for up to 50 steps of 100 ms.
        for (int i = 0; i < 50 && ShadowDialog.getLatestDialog().isShowing(); i++)
            app.pass(100);
        assertFalse(new File(Environment.getExternalStorageDirectory(), "CCC Videos/02_Disk_clean_up.mp4").exists());
        assertEquals(opened, app.external.size());
        app.tap("Disk clean up");
        // No partial file was kept and no player intent was sent, so the row asks to download
        // again.
        assertTrue(app.screen().contains(main.getString(R.string.msg_download_video)));
    }

    @Test
    public void aReplyAfterLeavingHomeIsDropped() {
        FgHome home = (FgHome) main.getSupportFragmentManager().findFragmentById(R.id.contentHolder);
        home.fetchData();
        // the user goes to the news before the reply comes
        main.showFragment(FgSearchedPostsList.newInstance("CCC Updates", "CCC"));
        // Commits the swap now, so the home fragment is gone before settle delivers the reply.
        main.getSupportFragmentManager().executePendingTransactions();
        app.settle();
        // The news list's own range text is still there, so the late home reply neither crashed
        // the screen nor overwrote it.
        assertTrue(app.screen().contains("1-25 / 31"));
    }
}
