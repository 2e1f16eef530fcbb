/*
 * Runs a timed multiple-choice test for one question category whose questions are fetched from a
 * server. onCreateView hides every panel and calls fetchQueData, which posts the category id; a
 * good reply goes to setInterface, which shuffles each question's four options, then startGame.
 * From there the single btnNext button drives a small state machine kept in the `state` string
 * (START, QUESTION, ANSWERED, SCORE, GAMEOVER), while option taps or the countdown running out
 * both end in onClickAns, which scores the answer. The `counter` field is shared by the timer, the
 * time bonus and resuming after a pause.
 */
package com.cynovel.cccquiz.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.cynovel.cccquiz.Constants;
import com.cynovel.cccquiz.CynoVelApplication;
import com.cynovel.cccquiz.R;
import com.cynovel.cccquiz.activities.ActMockTest;
import com.cynovel.cccquiz.model.ObjQueCats;
import com.cynovel.cccquiz.model.ObjQuestion;
import com.cynovel.material.widget.ProgressView;
import com.cynovel.material.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FgMockTest extends Fragment implements View.OnClickListener {
    public static final String TAG = "FgMockTest";
    /**
     * Overwritten by setInterface with the number of fetched questions; because it is static,
     * every instance of this class reads and writes the same value.
     */
    public static int TOTQUE = 50;
    /**
     * Read only by updateScoreBar's modulo check in the code shown here.
     */
    public static final int LEVEL_TOTQUE = 5;
    private final static int SUCCESS = 1;
    private TextView tvNoFetch;
    private ProgressView progressView;
    private ArrayList<ObjQuestion> aQuestions = new ArrayList<>();
    private ProgressDialog pDialog;
    private CountDownTimer countDownTimer;
    private ActMockTest activity;

    /**
     * Running total in raw units; every score shown to the user is this value or a part of it
     * divided by 3.
     */
    private int score = 0;
    private int level = 1;
    private int levelQueNo = 1;

    private int correctAns = 0;
    private int totTime = 0;
    /**
     * queNo indexes aQuestions, while askedQue counts answered questions and is what gets compared
     * with TOTQUE to end the test.
     */
    private int queNo = 0;
    private int askedQue = 0;

    /**
     * Set by onPause and checked by onResume so the timer is only restarted after a real pause.
     */
    private boolean paused;
    private int prevScore;

    /**
     * Whole seconds left on the current question; written by timer ticks, used as the bonus
     * multiplier and as the restart value in onResume.
     */
    int counter = 0;
    int remainingTime = 0;
    /**
     * Per-level tables indexed by level - 1; all five entries are equal, so the level does not
     * change any value.
     */
    private int[] pointRates = {900, 900, 900, 900, 900};
    private int[] bonusRates = {15, 15, 15, 15, 15};
    private int[] timeLimits = {30, 30, 30, 30, 30};
    private int winPoints = 0;
    private int bonusPoints = 0;

    /**
     * These initializers must stay below the arrays and `level`, since Java runs field
     * initializers in textual order; moved above, the arrays would still be null. With level 1
     * they give bonus 15, points 900 and timeLimit 30.
     */
    private int bonus = bonusRates[level - 1];
    private int points = pointRates[level - 1];
    private int timeLimit = timeLimits[level - 1];

    private Button btnNext;
    TextView tvQueNo, tvCorAns, tvScore, tvTimer, scoreDisplayTitle,
            tvQuestion, tvA, tvB, tvC, tvD,
            tvLabel1, tvVal1, tvLabel2, tvVal2, tvLabel3, tvVal3, tvLabel4,
            tvVal4, tvLabel1_bbl, tvVal1_bbl, tvLabel2_bbl, tvVal2_bbl,
            tvLabel3_bbl, tvVal3_bbl, tvLabel4_bbl, tvVal4_bbl, tvGameScore;
    LinearLayout queView, bubbleView, scoreView;

    /**
     * Holds one of START, QUESTION, ANSWERED, SCORE or GAMEOVER; onClickNext branches on it and
     * onResume tests for QUESTION.
     */
    String state = "START";

    private ObjQueCats queCat;

    /**
     * The bundle keys must match the one onCreate reads ("QueCat"), so the category survives the
     * fragment being recreated by the system.
     */
    public static FgMockTest newInstance(String subTitle, ObjQueCats cat) {
        FgMockTest fm = new FgMockTest();
        Bundle bundle = new Bundle();
        bundle.putString("SubTitle", subTitle);
        bundle.putSerializable("QueCat", cat);
        fm.setArguments(bundle);
        return fm;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            queCat = (ObjQueCats) getArguments().getSerializable("QueCat");
        }
        // The host activity must be ActMockTest or this cast throws; the reference is used in
        // onClickAns to get the package name for resource lookups.
        activity = (ActMockTest) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_gameplay, container, false);
        progressView = (ProgressView) view.findViewById(R.id.progressView);
        tvNoFetch = (TextView) view.findViewById(R.id.tv_nofetch);
        queView = (LinearLayout) view.findViewById(R.id.panel_que_ans);
        scoreView = (LinearLayout) view.findViewById(R.id.panel_score);
        bubbleView = (LinearLayout) view.findViewById(R.id.bubbleDisplay);

        tvQuestion = (TextView) view.findViewById(R.id.tv_que);
        tvA = (TextView) view.findViewById(R.id.tv_optA);
        tvB = (TextView) view.findViewById(R.id.tv_optB);
        tvC = (TextView) view.findViewById(R.id.tv_optC);
        tvD = (TextView) view.findViewById(R.id.tv_optD);
        tvGameScore = (TextView) view.findViewById(R.id.tv_score);
        tvGameScore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // queCat must already have been set from the arguments in onCreate, since its category
        // name is read here.
        tvGameScore.setText(queCat.getCat());
        tvQueNo = (TextView) view.findViewById(R.id.tv_queno);
        tvCorAns = (TextView) view.findViewById(R.id.tv_correct);
        tvTimer = (TextView) view.findViewById(R.id.tv_timer);
        scoreDisplayTitle = (TextView) view.findViewById(R.id.tv_title);
        tvLabel1 = (TextView) view.findViewById(R.id.tv_label1);
        tvLabel2 = (TextView) view.findViewById(R.id.tv_label2);
        tvLabel3 = (TextView) view.findViewById(R.id.tv_label3);
        tvLabel4 = (TextView) view.findViewById(R.id.tv_label4);
        tvVal1 = (TextView) view.findViewById(R.id.tv_val1);
        tvVal2 = (TextView) view.findViewById(R.id.tv_val2);
        tvVal3 = (TextView) view.findViewById(R.id.tv_val3);
        tvVal4 = (TextView) view.findViewById(R.id.tv_val4);

        tvLabel1_bbl = (TextView) view.findViewById(R.id.tv_label1_bbl);
        tvLabel2_bbl = (TextView) view.findViewById(R.id.tv_label2_bbl);
        tvLabel3_bbl = (TextView) view.findViewById(R.id.tv_label3_bbl);
        tvVal1_bbl = (TextView) view.findViewById(R.id.tv_val1_bbl);
        tvVal2_bbl = (TextView) view.findViewById(R.id.tv_val2_bbl);
        tvVal3_bbl = (TextView) view.findViewById(R.id.tv_val3_bbl);

        btnNext = (Button) view.findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);
        // Every panel stays hidden until the questions arrive and setInterface or the error path
        // shows the button.
        btnNext.setVisibility(View.INVISIBLE);
        queView.setVisibility(View.INVISIBLE);
        scoreView.setVisibility(View.INVISIBLE);
        bubbleView.setVisibility(View.INVISIBLE);
        // A fetch starts each time the view is created.
        fetchQueData();
        return view;
    }

    /**
     * Sends a POST with the body from getParamMap and runs the progress spinner until one of the
     * two callbacks ends it. Success hands the reply to setInterface; failure shows a Retry
     * button, and onClickNext checks for that text before anything else and calls this method
     * again.
     */
    private void fetchQueData() {
        String tag_json_obj = "json_obj_req";
        String url = Constants.URL_MOCKTEST_QUE_DATA;
        progressView.start();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                url, getParamMap(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, response.toString());
                        // A reply that comes after the screen has gone is dropped.
                        if (!isAdded())
                            return;
                        // setInterface hides this message again at once unless parsing fails, in
                        // which case it stays visible.
                        tvNoFetch.setVisibility(View.VISIBLE);
                        setInterface(response);
                        progressView.stop();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                progressView.stop();
                tvNoFetch.setVisibility(View.VISIBLE);
                showActionBtn("Retry");
            }
        });

        // Adding request to request queue
        CynoVelApplication.getInstance().addToRequestQueue(jsonObjReq,
                tag_json_obj);
    }

    /**
     * Builds the body {"CatId": "<id>"}, with the id sent as a string, for example id 7 gives
     * {"CatId":"7"}.
     */
    public JSONObject getParamMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("CatId", Integer.toString(queCat.getId()));
        return new JSONObject(map);
    }

    /**
     * The button text doubles as a signal: onClickNext compares it with "Retry" to decide whether
     * to fetch again.
     */
    private void showActionBtn(String title) {
        btnNext.setText(title);
        btnNext.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.SlideInUp).duration(500).playOn(btnNext);
    }

    /**
     * Expects a "Questions" array whose items hold "Question", "Ans" and texts under the keys "A"
     * to "D"; any missing key raises JSONException and leads to the Retry path. For each question
     * the option list is shuffled, display slot j shows the text stored under options.get(j), and
     * the answer letter becomes the slot holding the original Ans. For example, a shuffle of [C,
     * A, D, B] with Ans "A" puts the original A text in slot B and sets the answer to "B".
     */
    private void setInterface(JSONObject response) {
        try {
            tvNoFetch.setVisibility(View.GONE);
            JSONArray ques = response.getJSONArray("Questions");
            // A test with no questions is offered for retry as well.
            if (ques.length() == 0)
                throw new JSONException("No questions");
            String[] aOpt = {"A", "B", "C", "D"};
            ArrayList<String> options = new ArrayList<>();
            options.add("A");
            options.add("B");
            options.add("C");
            options.add("D");
            // Cleared so a retry or a new test does not append to the previous set.
            aQuestions.clear();
            for (int i = 0; i < ques.length(); i++) {

                JSONObject c = ques.getJSONObject(i);

                ObjQuestion que = new ObjQuestion();
                Collections.shuffle(options);
                String ans = c.getString("Ans");
                for (int j = 0; j < 4; j++) {
                    if (options.get(j).contentEquals(ans)) {
                        que.setAns(aOpt[j]);
                        break;
                    }
                }
                que.setQue(c.getString("Question"));
                que.setOptA(c.getString(options.get(0)));
                que.setOptB(c.getString(options.get(1)));
                que.setOptC(c.getString(options.get(2)));
                que.setOptD(c.getString(options.get(3)));
                aQuestions.add(que);
            }
            // Keeps the question numbering and the end-of-test check equal to the number actually
            // received.
            TOTQUE = ques.length();
            startGame();
        } catch (JSONException e) {
            e.printStackTrace();
            tvNoFetch.setVisibility(View.VISIBLE);
            showActionBtn("Retry");
        }
    }

    /**
     * Resets the counters for a new run; winPoints and bonusPoints need no reset because
     * onClickAns overwrites both on every answer. The option listeners are attached here, and
     * showQuestion and onClickAns then switch their clickability on and off.
     */
    private void startGame() {
        score = 0;
        correctAns = 0;
        queNo = 0;
        askedQue = 0;
        showStartDetails();
        showActionBtn("Start");
        tvCorAns.setText(getString(R.string.lbl_curans) + ": "
                + Integer.toString(correctAns) + " / "
                + Integer.toString(askedQue));
        tvA.setOnClickListener(this);
        tvB.setOnClickListener(this);
        tvC.setOnClickListener(this);
        tvD.setOnClickListener(this);
    }

    /**
     * Fills the info panel with the question count and time limit, and sets state to START so the
     * next button press shows the first question.
     */
    private void showStartDetails() {
        showDisplay("Mock Test starts", "Questions: ",
                aQuestions.size() + "", "Time Limit:",
                Integer.toString(timeLimit) + " sec/que", "Points: ",
                Integer.toString(1), "", "Best Of Luck");
        showActionBtn("Start");
        tvTimer.setText("");
        state = "START";
    }

    /**
     * Copies the question at queNo into the ansA to rightAns fields that onClickAns compares
     * against, then hides the score panel and slides the button out. After 200 ms, which matches
     * the score panel's ZoomOut, it swaps in the question panel. The timer starts at once, not
     * after the entry animation.
     */
    private void showQuestion() {
        bubbleView.setVisibility(View.INVISIBLE);
        if (queView.getVisibility() == View.VISIBLE) {
            queView.setVisibility(View.INVISIBLE);
        }
        ObjQuestion question = aQuestions.get(queNo);
        que = question.getQue();
        ansA = question.getOptA();
        ansB = question.getOptB();
        ansC = question.getOptC();
        ansD = question.getOptD();
        rightAns = question.getAns();
        tvQuestion.setText(que);
        tvA.setText(ansA);
        tvA.setBackgroundResource(R.drawable.optbtn_normal2);
        tvB.setText(ansB);
        tvB.setBackgroundResource(R.drawable.optbtn_normal2);
        tvC.setText(ansC);
        tvC.setBackgroundResource(R.drawable.optbtn_normal2);
        tvD.setText(ansD);
        tvD.setBackgroundResource(R.drawable.optbtn_normal2);

        // The number shown comes from askedQue + 1, for example "3 / 50" while the third question
        // is open.
        tvQueNo.setText(getString(R.string.lbl_queno) + ": "
                + Integer.toString(askedQue + 1) + " / " + TOTQUE);
        if (scoreView.getVisibility() == View.VISIBLE) {
            YoYo.with(Techniques.ZoomOut).duration(200).playOn(scoreView);
        }

        YoYo.with(Techniques.SlideOutDown).duration(500).playOn(btnNext);
        Handler mHandler = new Handler();
        Runnable mEntryAnim = new Runnable() {
            @Override
            public void run() {
                scoreView.setVisibility(View.INVISIBLE);
                btnNext.setVisibility(View.INVISIBLE);
                queView.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.ZoomIn).duration(200).playOn(queView);
                YoYo.with(Techniques.ZoomIn).duration(500).playOn(tvQuestion);
                YoYo.with(Techniques.SlideInLeft).duration(500).playOn(tvA);
                YoYo.with(Techniques.SlideInLeft).duration(500).playOn(tvC);
                YoYo.with(Techniques.SlideInRight).duration(500).playOn(tvB);
                YoYo.with(Techniques.SlideInRight).duration(500).playOn(tvD);
            }
        };
        mHandler.postDelayed(mEntryAnim, 200);
        setOptionClickable(true);
        state = "QUESTION";
        startTimer(timeLimit);
    }

    /**
     * Any running timer is cancelled first so only one countdown can fire onFinish. Each tick
     * stores whole seconds left, for example 29,400 ms gives 29. When time runs out, onFinish
     * scores the question as a wrong answer by passing an empty answer to onClickAns.
     */
    private void startTimer(int seconds) {
        counter = seconds;
        // Computed in int and then widened; with 30-second limits this is 30,000.
        long milliSeconds = seconds * 1000;
        tvTimer.setText(Integer.toString(counter) + "s");
        tvTimer.postInvalidate();
        if (countDownTimer != null)
            countDownTimer.cancel();
        countDownTimer = new CountDownTimer(milliSeconds, 1000) {
            public void onTick(long leftTimeInMilliseconds) {
                // The cast applies before the division; the values are small enough for int, and
                // the result is truncated to whole seconds.
                counter = (int) leftTimeInMilliseconds / 1000;
                tvTimer.setText(Integer.toString(counter) + "s");
                tvTimer.postInvalidate();
            }

            public void onFinish() {
                counter = 0;
                tvTimer.setText("0s");
                tvTimer.postInvalidate();
                onClickAns("");
            }
        }.start();
    }

    private void stopTimer() {
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    /**
     * Switched off once an answer is taken so a second tap cannot score the same question again.
     */
    private void setOptionClickable(boolean state) {
        tvA.setClickable(state);
        tvB.setClickable(state);
        tvC.setClickable(state);
        tvD.setClickable(state);
    }

    /**
     * Fills the title and four label/value pairs. If the question panel is showing, its parts are
     * animated out and the score panel is swapped in after 200 ms; otherwise the score panel
     * appears at once.
     */
    private void showDisplay(String ttl, String l1, String v1, String l2,
                             String v2, String l3, String v3, String l4, String v4) {
        scoreView.setVisibility(View.INVISIBLE);
        scoreDisplayTitle.setText(ttl);
        tvLabel1.setText(l1);
        tvLabel2.setText(l2);
        tvLabel3.setText(l3);
        tvLabel4.setText(l4);
        tvVal1.setText(v1);
        tvVal2.setText(v2);
        tvVal3.setText(v3);
        tvVal4.setText(v4);

        if (queView.getVisibility() == View.VISIBLE) {
            YoYo.with(Techniques.ZoomOut).duration(200).playOn(tvQuestion);
            YoYo.with(Techniques.SlideOutLeft).duration(200).playOn(tvA);
            YoYo.with(Techniques.SlideOutLeft).duration(200).playOn(tvC);
            YoYo.with(Techniques.SlideOutRight).duration(200).playOn(tvB);
            YoYo.with(Techniques.SlideOutRight).duration(200).playOn(tvD);

            Handler mHandler = new Handler();
            Runnable mEntryAnim = new Runnable() {
                @Override
                public void run() {
                    queView.setVisibility(View.INVISIBLE);
                    scoreView.setVisibility(View.VISIBLE);
                    YoYo.with(Techniques.ZoomIn).duration(200).playOn(scoreView);

                }
            };
            mHandler.postDelayed(mEntryAnim, 200);
        } else {
            scoreView.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.ZoomIn).duration(200).playOn(scoreView);
        }

    }

    /**
     * Routes taps by view id: the four option views give their letter to onClickAns, and the
     * button goes to onClickNext.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_optA:
                onClickAns("A");
                break;
            case R.id.tv_optB:
                onClickAns("B");
                break;
            case R.id.tv_optC:
                onClickAns("C");
                break;
            case R.id.tv_optD:
                onClickAns("D");
                break;
            case R.id.btn_next:
                onClickNext();
                break;
            default:
                // Do nothing
                break;
        }
    }

    /**
     * A "Retry" label wins over every state, so a failed fetch is retried whatever state was left.
     * ANSWERED shows the result with values divided by 3; for example, a correct answer with 20 s
     * left gives 900 + 15 × 20 = 1200, shown as 300, 100 and 400. SCORE moves to the next question
     * or to the final screen, and GAMEOVER clears the screen and fetches a new set, which
     * setInterface restarts through startGame.
     */
    private void onClickNext() {
        if (btnNext.getText().equals("Retry")) {
            fetchQueData();
        } else if (state.contentEquals("START")) {
            showQuestion();
            state = "QUESTION";
        } else if (state.contentEquals("ANSWERED")) {

            String res;
            if (isRight) {
                res = "Correct Answer";
            } else {
                isRight = true;
                res = "Wrong Answer";
            }
            showDisplay(res, "Points:   ",
                    Integer.toString(winPoints / 3), "Bonus:   ",
                    Integer.toString(bonusPoints / 3), "Total: ",
                    Integer.toString((winPoints + bonusPoints) / 3),
                    "Game Score: ", Integer.toString(score / 3));

            state = "SCORE";
            if (askedQue == TOTQUE) {
                btnNext.setText("Next");
            }
        } else if (state.contentEquals("SCORE")) {
            // queNo only advances when leaving the score screen, so it stays one behind askedQue
            // until this point.
            queNo++;
            if (askedQue < TOTQUE) {
                showQuestion();
                state = "QUESTION";
            } else {
                bubbleView.setVisibility(View.INVISIBLE);
                YoYo.with(Techniques.ZoomOut).duration(200).playOn(queView);
                showDisplay("Test Complete", "Questions:",
                        Integer.toString(TOTQUE), "Correct:",
                        Integer.toString(correctAns), "", "", "Subject:", queCat.getCat());
                state = "GAMEOVER";
                btnNext.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.SlideInUp).duration(500).playOn(btnNext);
                btnNext.setText("NEW TEST");
            }
        } else if (state.contentEquals("GAMEOVER")) {
            // Everything is hidden before the fetch because setInterface leads to startGame, which
            // shows the start panel again.
            btnNext.setVisibility(View.INVISIBLE);
            queView.setVisibility(View.INVISIBLE);
            scoreView.setVisibility(View.INVISIBLE);
            bubbleView.setVisibility(View.INVISIBLE);
            fetchQueData();

        }
    }

    /**
     * The tally reads correct answers over asked questions, for example "3 / 4" after three right
     * out of four.
     */
    private void updateScoreBar() {
        if (askedQue % LEVEL_TOTQUE != 0) {
            btnNext.setText("Next");
        }

        tvCorAns.setText(getString(R.string.lbl_curans) + ": "
                + Integer.toString(correctAns) + " / "
                + Integer.toString(askedQue));
    }

    String ansA, ansB, ansC, ansD, rightAns, que;
    private boolean isRight = false;
    private boolean pendingGame = true;

    /**
     * Runs for a tap or for a timeout. askedQue is incremented first so the tally and the end
     * check include this question, and the timer is stopped before scoring so counter holds the
     * seconds left at that moment. Option views are found by resource name "tv_opt" plus the
     * letter, and the null checks skip the highlight when no view matches.
     */
    private void onClickAns(String ans) {
        askedQue++;
        state = "ANSWERED";
        stopTimer();
        setOptionClickable(false);
        btnNext.setText("Next");
        btnNext.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.SlideInUp).duration(500).playOn(btnNext);

        if (rightAns.contentEquals(ans)) {
            isRight = true;
            TextView tv = (TextView) getView().findViewById(
                    getResources().getIdentifier("tv_opt" + ans, "id",
                            activity.getPackageName()));
            if (tv != null) {
                YoYo.with(Techniques.RubberBand).duration(200).playOn(tv);
                tv.setBackgroundResource(R.drawable.optbtn_correct);
            }
            // A correct answer earns 900 plus 15 per second left, for example 900 + 15 × 12 = 1080
            // with 12 s left.
            winPoints = points;
            bonusPoints = bonus * counter;

            correctAns++;

        } else {
            isRight = false;
            TextView tv = (TextView) getView().findViewById(
                    getResources().getIdentifier("tv_opt" + rightAns, "id",
                            activity.getPackageName()));
            if (tv != null) {
                YoYo.with(Techniques.RubberBand).duration(200).playOn(tv);
                tv.setBackgroundResource(R.drawable.optbtn_correct);
            }

            tv = (TextView) getView().findViewById(
                    getResources().getIdentifier("tv_opt" + ans, "id",
                            activity.getPackageName()));
            if (tv != null) {
                YoYo.with(Techniques.RubberBand).duration(200).playOn(tv);
                tv.setBackgroundResource(R.drawable.optbtn_wrong);
            }
            // A wrong answer loses 900 / 5 = 180 plus 3 per elapsed second. With 10 s left that is
            // -180 - 60 = -240, shown as -80; a timeout has counter 0, so it costs -180 - 90 =
            // -270, shown as -90.
            winPoints = -(points / 5);
            bonusPoints = -(timeLimit - counter) * 3;
        }
        prevScore = score;
        score = score + winPoints + bonusPoints;
        updateScoreBar();
    }

    /**
     * A new timer starts from counter, which holds the value of the last tick, so up to one second
     * spent between that tick and the pause is given back.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (state.contentEquals("QUESTION") && paused) {
            startTimer(counter);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Cancelling here keeps onFinish from calling onClickAns after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        stopTimer();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The question's time stands still while the screen is away; onResume goes on with it.
        paused = true;
        stopTimer();
    }

}
