/*
 * Robolectric tests that drive the app against ApiStandIn and check the three paged post lists:
 * the rows shown, the page labels and spinner entries, the navigation buttons, and the texts shown
 * when a fetch fails or returns an unusable reply. Each test starts the app and taps "OK" first,
 * and ends by clearing ApiStandIn's overrides. A test that forces a reply calls override before
 * the tap that makes the list fetch, so the next fetch gets the forced reply.
 */
package com.cynovel.cccquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cynovel.cccquiz.activities.ActWeb;
import com.cynovel.cccquiz.fragments.FgAllPostsList;
import com.cynovel.cccquiz.fragments.FgNewsFeedList;
import com.cynovel.cccquiz.fragments.FgSearchedPostsList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ApiStandIn;

/** The paged post lists: news (FgSearchedPostsList), all posts (FgAllPostsList) and the RSS feeds (FgNewsFeedList). */
@RunWith(RobolectricTestRunner.class)
public class PostListsTest {

    /**
     * A fresh driver for each test, set in start.
     */
    private AppDriver app;

    @Before
    public void start() {
        app = AppDriver.start();
        // Every test begins past the "OK" tap, so each starts from the same screen after launch.
        app.tap("OK");
    }

    @After
    public void clear() {
        // ApiStandIn keeps its overrides and cut-offs in static maps, so without this a forced
        // error would also reach the tests that run later.
        ApiStandIn.clearOverrides();
    }

    @Test
    public void newsListPagesThroughTheCccPosts() {
        app.tap("More news");
        // 31 matching posts in pages of 25 give a first page of rows 1-25 and a second of the
        // remaining 6 (26-31), so the spinner lists exactly two pages.
        assertTrue(app.screen().containsAll(Arrays.asList("CCC Updates", "Page: 1", "1-25 / 31")));
        assertEquals(25, list().getAdapter().getCount());
        assertEquals(Arrays.asList("Page: 1", "Page: 2"), entries());
        app.tap("Next page");
        // The title checks that page 2 holds different posts, not page 1 again with a new label.
        assertTrue(app.screen().containsAll(Arrays.asList("Page: 2", "26-31 / 31", "Parts of an email window")));
        assertEquals(6, list().getAdapter().getCount());
        app.tap("Previous page");
        assertTrue(app.screen().containsAll(Arrays.asList("Page: 1", "1-25 / 31")));
        // Picking page 2 (position 1) in the spinner instead of the buttons must fetch the same
        // page; pass(100) gives the fetch time before the label is read.
        spinner().setSelection(1);
        app.pass(100);
        assertTrue(app.screen().contains("26-31 / 31"));
    }

    @Test
    public void newsListTellsWhenItCannotFetch() {
        // A 503 with an empty body fails the request, and the first screen text is an alert that
        // starts with "Error".
        ApiStandIn.override("GetCCCNewsMore.php", 503, "");
        app.tap("More news");
        assertTrue(app.screen().get(0).startsWith("Error"));
        app.tap("OK");
        assertTrue(app.screen().contains(noFetch()));
        // A reply with Status 0 shows the server's Error text rather than a fixed message.
        ApiStandIn.override("GetCCCNewsMore.php", 200, "{\"Status\":0,\"Error\":\"No news today\"}");
        app.tap("News");
        assertTrue(app.screen().contains("No news today"));
        app.tap("OK");
        // Status 1 with no posts key gives the no-fetch text in two places, the list's label and
        // the snack.
        ApiStandIn.override("GetCCCNewsMore.php", 200, "{\"Status\":1}");
        app.tap("Refresh");
        assertEquals(2, Collections.frequency(app.screen(), noFetch()));
    }

    @Test
    public void aSinglePageOfPostsHidesThePageNavigation() {
        // Only 5 posts match this query, fewer than one page of 25, so the page navigation row is
        // removed from the layout (GONE), not just hidden.
        show(FgSearchedPostsList.newInstance("GK", "GK"));
        assertEquals(5, list().getAdapter().getCount());
        assertEquals(View.GONE, app.top().findViewById(R.id.ll_nav).getVisibility());
    }

    @Test
    public void allPostsListPagesThroughEveryPost() {
        show(FgAllPostsList.newInstance("All Posts"));
        // 40 posts give "1-25 / 40" on page 1 and "26-40 / 40" on page 2.
        assertTrue(app.screen().containsAll(Arrays.asList("All Posts", "1-25 / 40", "Science and technology news of the week")));
        app.tap("Next page");
        assertTrue(app.screen().containsAll(Arrays.asList("Page: 2", "26-40 / 40")));
    }

    @Test
    public void newsFeedListShowsOneFeedAPage() {
        show(FgNewsFeedList.newInstance("News Feed", 0));
        assertTrue(app.screen().containsAll(Arrays.asList("News Feed", "CCC News", "Theory test moves to an online format")));
        // Here each spinner entry is a whole feed, not a range of 25 posts, so "Next page" moves
        // to the next feed.
        assertEquals(Arrays.asList("CCC News", "Exam Notices", "Tech Tips"), entries());
        app.tap("Next page");
        // The page label shows the feed's name, and the spinner follows the button to position 1.
        assertEquals("Exam Notices", ((TextView) app.top().findViewById(R.id.tv_page_no)).getText().toString());
        assertEquals(1, spinner().getSelectedItemPosition());
        // A feed item opens ActWeb with the item's link in the "URL" extra.
        app.tap("Hall tickets released");
        assertEquals(ActWeb.class, app.top().getClass());
        assertEquals("https://www.example.org/notices/hall-tickets", app.top().getIntent().getStringExtra("URL"));
        app.tap("back");
        // a feed with a post short of its link keeps the posts shown
        int shown = list().getCount();
        ApiStandIn.override("GetSandeshNewsFeed.php", 200,
                "{\"NewsFeed\":[{\"Title\":\"Lone post\",\"Description\":\"\",\"Link\":\"https://www.example.org\",\"PubDate\":\"\"},{\"Title\":\"Short post\"}]}");
        app.tap("Refresh");
        assertEquals(shown, list().getAdapter().getCount());
        assertTrue(app.screen().contains("Hall tickets released"));
        // Status 1 with no "NewsFeed" key is treated as a failed fetch, as the news list treats a
        // reply with no posts.
        ApiStandIn.override("GetSandeshNewsFeed.php", 200, "{\"Status\":1}");
        app.tap("Refresh");
        assertEquals(2, Collections.frequency(app.screen(), noFetch()));
    }

    private void show(Fragment fragment) {
        ((MainActivity) app.top()).showFragment(fragment);
        // Settling before the caller reads the screen lets the new fragment's first fetch be
        // shown.
        app.settle();
    }

    private ListView list() {
        // All three list fragments use this id for their ListView and spinner1 for their page
        // spinner, so the same helpers serve every test.
        return app.top().findViewById(R.id.listViewPosts);
    }

    private Spinner spinner() {
        return app.top().findViewById(R.id.spinner1);
    }

    private List<String> entries() {
        // The spinner's entries as text, in order, so they can be compared to a list of strings
        // whatever type the adapter holds.
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < spinner().getCount(); i++)
            entries.add(String.valueOf(spinner().getItemAtPosition(i)));
        return entries;
    }

    /** The no-fetch text: the list's label, and the snack's message too when it shows. */
    private String noFetch() {
        return app.top().getString(R.string.msg_nofetch);
    }
}
