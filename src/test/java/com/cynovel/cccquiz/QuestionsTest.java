/*
 * Robolectric tests of ActQuestions, launched directly with a category as the "ObjCat" extra,
 * against ApiStandIn. open starts the server, sets a tall screen and then launches, so the order
 * of those calls matters. The tests check paging, the spinner, Refresh, and how a server error, an
 * unusable reply and malformed JSON are shown.
 */
package com.cynovel.cccquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.cynovel.cccquiz.activities.ActQuestions;
import com.cynovel.cccquiz.model.ObjQueCats;
import com.cynovel.material.widget.Spinner;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ApiStandIn;

/** The question bank of a category, as ActQuestions shows it. */
@RunWith(RobolectricTestRunner.class)
public class QuestionsTest {

    /**
     * Built directly instead of with AppDriver.start(), because these tests launch ActQuestions,
     * not the app's first screen.
     */
    private final AppDriver app = new AppDriver();

    private void open(int id) {
        // ApiStandIn.start serves only once; later calls return the same base URL, so calling it
        // in every test is harmless.
        ApiStandIn.start();
        // Qualifiers apply to activities created after they are set, so this must come before
        // launch.
        RuntimeEnvironment.setQualifiers("w411dp-h2000dp");
        ObjQueCats cat = new ObjQueCats();
        cat.setId(id);
        // The category name becomes the screen's title, checked as "CCC" below.
        cat.setCat("CCC");
        app.launch(new Intent(RuntimeEnvironment.getApplication(), ActQuestions.class).putExtra("ObjCat", cat));
    }

    @After
    public void clear() {
        ApiStandIn.clearOverrides();
    }

    @Test
    public void pagesOfQuestionsWithNavigationAndRefresh() {
        open(17);
        List<String> s = app.screen();
        assertTrue(s.containsAll(List.of("CCC", "Page: 1 / 2", "1. ", "A. ROM", "C. Hard disk", "D. DVD")));
        // "B. RAM" appears twice because ApiStandIn builds the answer line from the right option's
        // letter and text, and here the right option is B.
        assertEquals("option B and the answer", 2, Collections.frequency(s, "B. RAM"));

        app.tap("Next page");
        // Page 2 starts at question 26 because each page holds 25 questions (25 + 1).
        assertTrue(app.screen().containsAll(List.of("Page: 2 / 2", "26. ", "The smallest unit of data in a computer is a:")));
        app.tap("Previous page");
        assertTrue(app.screen().containsAll(List.of("Page: 1 / 2", "1. ")));
        // a pick in the spinner after a button move still fetches its page
        ((Spinner) app.top().findViewById(R.id.spinner1)).setSelection(1);
        app.pass(600);
        assertTrue(app.screen().containsAll(List.of("Page: 2 / 2", "26. ")));

        // refresh fetches again; a reply without the questions is of the wrong format
        ApiStandIn.override("GetQueByCatTag.php", 200, "{\"Status\": 1}");
        app.tap("Refresh");
        assertTrue(app.screen().containsAll(List.of(
                app.top().getString(R.string.msg_nofetch), app.top().getString(R.string.msg_wrong_format))));
    }

    @Test
    public void serverErrorsShowInAnAlert() {
        open(99);
        // ApiStandIn answers an unknown category with Status 0 and this Error text, which is shown
        // in an alert.
        assertTrue(app.screen().contains("Unknown category 99"));
        app.tap("OK");
        // After the alert, the screen's root stays INVISIBLE, since there are no questions to
        // show.
        assertEquals(View.INVISIBLE, app.top().findViewById(R.id.root).getVisibility());

        // malformed JSON fails the request
        ApiStandIn.override("GetQueByCatTag.php", 200, "{\"Status\": ");
        app.tap("Refresh");
        assertTrue(app.screen().get(0).startsWith("Error: "));
        app.tap("OK");
        assertTrue(app.screen().contains(app.top().getString(R.string.msg_nofetch)));
    }
}
