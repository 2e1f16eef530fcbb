/*
 * Runs the category 17 mock test in ActMockTest against the questions ApiStandIn serves, tapping
 * options by their text and reading the timer, scores and option backgrounds. The right option is
 * found by matching the question on screen with stubs/api/data/questions.json, so no test depends
 * on which question comes first. The tests cover a full ten-question run with its scoring, fetch
 * failures with Retry, a reply that arrives after the fragment is gone, the timer pausing with the
 * activity, and the back confirmation.
 */
package com.cynovel.cccquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.widget.TextView;

import com.cynovel.cccquiz.activities.ActMockTest;
import com.cynovel.cccquiz.fragments.BaseFragment;
import com.cynovel.cccquiz.model.ObjQueCats;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ApiStandIn;

/** The mock test (ActMockTest with FgMockTest) of category 17. */
@RunWith(RobolectricTestRunner.class)
public class MockTestTest {

    /**
     * The four option views, in A to D order; option() searches them in this order.
     */
    private static final int[] OPTIONS = {R.id.tv_optA, R.id.tv_optB, R.id.tv_optC, R.id.tv_optD};
    /**
     * Built without start(), so open() launches ActMockTest directly rather than MainActivity.
     */
    private final AppDriver app = new AppDriver();

    @Before
    public void start() {
        ApiStandIn.start();
        RuntimeEnvironment.setQualifiers("w411dp-h2000dp");
    }

    @After
    public void clear() {
        ApiStandIn.clearOverrides();
    }

    private void open() {
        // The same category the home screen passes, id 17 named CCC, sent as the ObjCat extra.
        ObjQueCats cat = new ObjQueCats();
        cat.setId(17);
        cat.setCat("CCC");
        app.launch(new Intent(RuntimeEnvironment.getApplication(), ActMockTest.class).putExtra("ObjCat", cat));
    }

    private TextView view(int id) {
        return app.top().findViewById(id);
    }

    /** The text of the right option of the question on screen, as the stand-in's data has it. */
    private static String rightText(String question) throws Exception {
        // A question's "Ans" field holds the name of the field that has the right text, so that
        // field is read next.
        JSONArray all = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/api/data/questions.json")), "UTF-8"))
                .getJSONArray("Questions");
        // The loop has no bound. A question missing from the file ends in a JSONException once i
        // passes the end of the array.
        for (int i = 0; ; i++)
            if (all.getJSONObject(i).getString("Question").equals(question))
                return all.getJSONObject(i).getString(all.getJSONObject(i).getString("Ans"));
    }

    /** The option view showing the right answer (right true) or another one. */
    private TextView option(boolean right) throws Exception {
        String text = rightText(view(R.id.tv_que).getText().toString());
        for (int id : OPTIONS)
            if (view(id).getText().toString().equals(text) == right)
                return view(id);
        throw new AssertionError();
    }

    private int secondsLeft() {
        // The timer reads like "25s", so removing the s leaves the number.
        return Integer.parseInt(view(R.id.tv_timer).getText().toString().replace("s", ""));
    }

    private int background(TextView view) {
        // The drawable resource the background came from, which tells the correct, wrong and plain
        // looks apart.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void testRunsFromStartToSummaryAndAgain() throws Exception {
        open();
        assertTrue(app.screen().containsAll(List.of("CCC", "Mock Test starts", "10", "30 sec/que", "Start")));

        app.tap("Start");
        int t = secondsLeft();
        app.pass(10000);
        assertEquals(t - 10, secondsLeft());
        TextView right = option(true);
        int left = secondsLeft();
        app.tap(right.getText().toString());
        assertEquals(R.drawable.optbtn_correct, background(right));
        assertTrue(app.screen().contains("Correct: 1 / 1"));
        // 900 points and 15 a second left, shown divided by 3
        app.tap("Next");
        // A right answer gives 300 plus 5 per second left. With 20 seconds left that is 300 + 100
        // = 400.
        int score = 300 + 5 * left;
        assertTrue(app.screen().containsAll(List.of("Correct Answer", "300", "" + 5 * left, "" + score)));

        app.tap("Next");
        assertTrue(app.screen().contains("Question: 2 / 10"));
        right = option(true);
        TextView wrong = option(false);
        left = secondsLeft();
        app.tap(wrong.getText().toString());
        assertEquals(R.drawable.optbtn_wrong, background(wrong));
        assertEquals(R.drawable.optbtn_correct, background(right));
        assertTrue(app.screen().contains("Correct: 1 / 2"));
        // a fifth of the points lost, and 3 a second used
        app.tap("Next");
        // A wrong answer costs 60 plus one for each of the 30 seconds used. With 25 left, -60 - 5
        // = -65 is added.
        score += -60 - (30 - left);
        assertTrue(app.screen().containsAll(List.of("Wrong Answer", "-60", "" + (left - 30), "" + score)));

        // the time runs out: a wrong answer with no second left
        app.tap("Next");
        right = option(true);
        // All 30 seconds run out with no tap, so the right option is marked and the answer counts
        // as wrong.
        app.pass(30000);
        assertEquals("0s", view(R.id.tv_timer).getText().toString());
        assertEquals(R.drawable.optbtn_correct, background(right));
        assertTrue(app.screen().contains("Correct: 1 / 3"));
        app.tap("Next");
        // Timing out adds -60 - 30 = -90.
        assertTrue(app.screen().containsAll(List.of("Wrong Answer", "-60", "-30", "" + (score - 90))));

        // Questions 4 to 10 are answered right, so the total is 1 + 7 = 8 correct out of 10.
        for (int i = 3; i < 10; i++) {
            app.tap("Next");
            app.tap(option(true).getText().toString());
            app.tap("Next");
        }
        app.tap("Next");
        assertTrue(app.screen().containsAll(List.of("Test Complete", "10", "8", "CCC", "NEW TEST")));

        app.tap("NEW TEST");
        assertTrue(app.screen().containsAll(List.of("Mock Test starts", "Start")));
    }

    @Test
    public void failedFetchOffersRetry() {
        // A 503 on the question fetch shows the no-fetch text and a Retry button instead of the
        // start screen.
        ApiStandIn.override("GetCCCMockTestQuestions.php", 503, "");
        open();
        assertTrue(app.screen().containsAll(List.of(app.top().getString(R.string.msg_nofetch), "Retry")));
        // a reply without questions offers Retry again
        ApiStandIn.override("GetCCCMockTestQuestions.php", 200, "{\"Status\": 1}");
        app.tap("Retry");
        assertTrue(app.screen().containsAll(List.of(app.top().getString(R.string.msg_nofetch), "Retry")));
        // so does a test without a question
        ApiStandIn.override("GetCCCMockTestQuestions.php", 200, "{\"Status\": 1, \"Questions\": []}");
        app.tap("Retry");
        assertTrue(app.screen().containsAll(List.of(app.top().getString(R.string.msg_nofetch), "Retry")));
        ApiStandIn.clearOverrides();
        // With the overrides gone, the normal questions arrive and the start screen appears.
        app.tap("Retry");
        assertTrue(app.screen().containsAll(List.of("Mock Test starts", "Start")));
    }

    @Test
    public void aReplyAfterTheTestHasGoneIsDropped() {
        ApiStandIn.override("GetCCCMockTestQuestions.php", 503, "");
        open();
        ApiStandIn.clearOverrides();
        // On the failure screen this click fetches again, and the fragment is removed before the
        // reply is handled.
        view(R.id.btn_next).performClick();
        FragmentManager fragments = ((ActMockTest) app.top()).getSupportFragmentManager();
        fragments.beginTransaction().remove(fragments.findFragmentById(R.id.contentHolder)).commitNow();
        app.settle();
        // The late reply put nothing back into the activity.
        assertTrue(fragments.getFragments().isEmpty());
    }

    @Test
    public void theTimeStandsStillWhileTheTestIsAway() {
        open();
        app.tap("Start");
        int left = secondsLeft();
        app.controller().pause();
        // The activity is paused for 40 s, longer than a question's 30 s, and the timer does not
        // move.
        app.pass(40000);
        assertEquals(left, secondsLeft());
        app.controller().resume();
        app.pass(5000);
        assertEquals(left - 5, secondsLeft());
    }

    @Test
    public void aSubtitleNeedsNoActionBar() {
        open();
        BaseFragment titled = new BaseFragment();
        titled.setFgSubTitle("CCC");
        ((ActMockTest) app.top()).getSupportFragmentManager().beginTransaction().add(titled, null).commitNow();
        assertTrue(titled.isAdded());
    }

    @Test
    public void backAsksFirst() {
        open();
        app.tap("back");
        // Back first asks whether to leave the test. NO keeps it running with a cancel message,
        // and YES finishes it.
        assertTrue(app.screen().contains(app.top().getString(R.string.msg_exit_mocktest)));
        app.tap("NO");
        assertTrue(app.screen().contains(app.top().getString(R.string.msg_exit_cancel)));
        assertFalse(app.top().isFinishing());
        app.tap("back");
        app.tap("YES");
        assertTrue(app.top().isFinishing());
    }
}
