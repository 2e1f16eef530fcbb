/*
 * Robolectric tests that open posts from the app's lists and check the screen each opens, what it
 * shows and what its buttons and Refresh do, against ApiStandIn. open taps a title, checks that
 * the post reached the new screen as the "PostData" extra, and returns the screen's class;
 * openWithDetails first reads the row's date and views from the list so it can find them again on
 * the post screen. Views are read from the "Views : N" text and compared only with the value read
 * earlier in the same test. ApiStandIn keeps hit counts in a static map for the whole run, so
 * earlier tests change the absolute number. Overrides set in a test are cleared after it.
 */
package com.cynovel.cccquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynovel.cccquiz.activities.ActImageDisplay;
import com.cynovel.cccquiz.activities.ActPost;
import com.cynovel.cccquiz.activities.ActWeb;
import com.cynovel.cccquiz.activities.ActWebPost;
import com.cynovel.cccquiz.model.ObjPosts;
import com.cynovel.cccquiz.view.photoviewer.PhotoView;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.ApiStandIn;

/** Opening a post from a list, and the post screens (ActPost, ActImageDisplay, ActWebPost, ActWeb). */
@RunWith(RobolectricTestRunner.class)
public class PostsTest {

    /**
     * Titles of three home-list posts, one for each screen a post can open: a web post, an image
     * post and a plain post.
     */
    private static final String WEB = "Online registration for the CCC exam is open", IMAGE = "Windows keyboard shortcuts chart",
            POST = "CCC exam dates announced for the coming session";
    private AppDriver app;

    @Before
    public void start() {
        app = AppDriver.start();
        app.tap("OK");
    }

    @After
    public void clear() {
        ApiStandIn.clearOverrides();
    }

    @Test
    public void openingAPostCountsAHitAndOpensTheScreenOfItsType() {
        assertEquals(ActWebPost.class, open(WEB));
        // A web post loads its link in the screen's WebView.
        assertEquals("https://www.example.org/ccc/register", loadedUrl());
        app.tap("back");
        assertEquals(ActImageDisplay.class, open(IMAGE));
        app.tap("back");
        assertEquals(ActPost.class, open(POST));
        // Refresh fetches the post again; the count shown is one higher because the open counted a
        // hit.
        int views = views();
        app.tap("Refresh");
        assertEquals(views + 1, views());
    }

    @Test
    public void postShowsItsDetailsAndLinksByTheTypeFlags() {
        // The "&" checks that the description, which ApiStandIn sends URL-encoded, is shown
        // decoded; the last two texts are the labels of the post's link buttons.
        openWithDetails(POST, "The exam board has announced the dates of the next theory and practical tests."
                + " Check the schedule & your nearest centre below.", "Schedule", "Exam Centres");
        assertServedImage(app.top().findViewById(R.id.img_act_post));
        // A link button opens ActWeb with the link as the "URL" extra, and that page loads the
        // same link.
        app.tap("Exam Centres");
        assertEquals(ActWeb.class, app.top().getClass());
        assertEquals("https://www.example.org/ccc/centres", app.top().getIntent().getStringExtra("URL"));
        assertEquals("https://www.example.org/ccc/centres", loadedUrl());
        app.tap("back");
        // Two backs return through ActPost to the home list, where the next post is tapped.
        app.tap("back");
        open("Five tips to finish the practical test on time");
        assertNoLinksAndDefaultLabels();
    }

    @Test
    public void aPlayStoreLinkOpensAChooser() {
        app.tap("News");
        assertEquals(ActPost.class, open("Learn typing with a free keyboard trainer app"));
        app.tap("Get the App");
        // The last intent sent outside the app is a chooser whose wrapped intent carries the store
        // link as its data.
        Intent chooser = app.external.get(app.external.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=org.example.typingtrainer",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
    }

    @Test
    public void aFailedRefreshShowsAToast() {
        open(POST);
        int views = views();
        ApiStandIn.override("GetPostByID.php", 503, "");
        app.tap("Refresh");
        // A 503 gives a toast with the request's error, while a Status 0 reply gives a fixed
        // message, not the server's Error text ("No post").
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error on fetching data from server"));
        ApiStandIn.override("GetPostByID.php", 200, "{\"Status\":0,\"Error\":\"No post\"}");
        app.tap("Refresh");
        assertEquals("Could not retrieve data from server", ShadowToast.getTextOfLatestToast());
        // Neither failed refresh changes the views shown.
        assertEquals(views, views());
    }

    @Test
    public void refreshWithoutAPostFetchesNothing() {
        for (Class<?> screen : new Class<?>[] {ActImageDisplay.class, ActPost.class}) {
            // An empty Bundle gives the screen no "PostData", so Refresh has no post to fetch; the
            // screen must stay on top, not close or crash.
            app.launch(new Intent(app.top(), screen).putExtras(new Bundle()));
            app.tap("Refresh");
            assertEquals(screen, app.top().getClass());
        }
    }

    @Test
    public void imagePostShowsItsDetailsInAPhotoViewAndRefreshes() {
        // "PDF" and "More Shortcuts" are the image post's link labels, which must show alongside
        // the title, date and views.
        openWithDetails(IMAGE, "PDF", "More Shortcuts");
        // The image screen shows the picture in a PhotoView, so the served-image check also covers
        // its loading.
        assertServedImage((PhotoView) app.top().findViewById(R.id.pagerImage));
        int views = views();
        app.tap("Refresh");
        assertEquals(views + 1, views());
        app.tap("PDF");
        // The PDF link is loaded into a WebView, which Robolectric records without fetching.
        assertEquals("https://www.example.org/ccc/shortcuts.pdf", loadedUrl());
        app.tap("back");
        app.tap("back");
        app.tap("News");
        // A post from the News list whose type flags give no links, checked like the plain post
        // above.
        open("Parts of a computer at a glance");
        assertNoLinksAndDefaultLabels();
    }

    /** Taps a post in the list, checks the opened screen got it as "PostData" and returns the screen's class. */
    private Class<?> open(String title) {
        app.tap(title);
        // Checks that the intent's "PostData" is the post that was tapped, not only that a screen
        // opened.
        assertEquals(title, ((ObjPosts) app.top().getIntent().getSerializableExtra("PostData")).getPostTitle());
        return app.top().getClass();
    }

    /** Opens a post of the home list; its screen shows the title, date and views of the row, and more. */
    private void openWithDetails(String title, String... more) {
        List<String> home = app.screen();
        int row = home.indexOf(title);
        // The screen lists texts in order, so the two texts after the title are the row's date and
        // views; the list writes "Views:" and the post screen "Views : ", so the label is
        // rewritten before matching.
        List<String> details = Arrays.asList(title, home.get(row + 1), home.get(row + 2).replace("Views:", "Views :"));
        open(title);
        List<String> shown = app.screen();
        // The screen's texts are the failure message, so a mismatch shows what was on screen.
        assertTrue(shown.toString(), shown.containsAll(details) && shown.containsAll(Arrays.asList(more)));
    }

    private int views() {
        for (String text : app.screen())
            if (text.startsWith("Views : "))
                return Integer.parseInt(text.substring(8));
        // No views text means the wrong screen is on top; the error carries the screen's texts.
        throw new AssertionError(app.screen());
    }

    private String loadedUrl() {
        // Robolectric's shadow records the last URL given to the WebView without fetching it.
        return shadowOf((WebView) app.top().findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    /** AQuery loads the post's image from the stand-in (images/post.png is 64 px wide) on its own threads. */
    private void assertServedImage(ImageView image) {
        // Polls at most 60 times, 100 ms each, so a missing image fails after about 6 seconds of
        // app time instead of hanging.
        for (int i = 0; i < 60 && image.getDrawable() == null; i++)
            app.pass(100);
        assertTrue("no image", image.getDrawable() instanceof BitmapDrawable);
        // The width tells the served image apart from any placeholder drawable.
        assertEquals(64, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    /** Type "0" without "2" hides both link buttons; their empty labels read "Goto Link". */
    private void assertNoLinksAndDefaultLabels() {
        for (int id : new int[] {R.id.btn_act_post_link1, R.id.btn_act_post_link2}) {
            TextView link = app.top().findViewById(id);
            assertEquals(View.GONE, link.getVisibility());
            assertEquals("Goto Link", link.getText().toString());
        }
        // The buttons still hold "Goto Link", so this passes only because screen() leaves out
        // views that are GONE.
        assertFalse(app.screen().contains("Goto Link"));
    }
}
