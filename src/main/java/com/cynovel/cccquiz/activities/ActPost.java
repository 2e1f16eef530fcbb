/*
 * Shows one post passed in through the launching intent's "PostData" extra: its title, date, view
 * count, URL-decoded description, an image loaded through AQuery and up to two link buttons.
 * onCreate finds the views, renders the post through setDetails and may then show a StartApp
 * interstitial. The refresh menu item POSTs the post's id with Volley. setInterface then replaces
 * the held post with the first entry of the reply and renders it again through setDetails. The
 * AdMob banner starts hidden and takes the StartApp banner's place once an ad loads, and the
 * StartApp interstitial is kept in step with the activity lifecycle by the overridden callbacks.
 */
package com.cynovel.cccquiz.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ShareActionProvider;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.androidquery.AQuery;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.cynovel.cccquiz.Constants;
import com.cynovel.cccquiz.MainActivity;
import com.cynovel.cccquiz.CynoVelApplication;
import com.cynovel.cccquiz.R;
import com.cynovel.cccquiz.model.ObjPosts;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.banner.Banner;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActPost extends AppCompatActivity {
    private static final String ISLOCKED_ARG = "isLocked";
    private LinearLayout layoutPost;

    private boolean mDisplayHomeAsUpEnabled;
    private ShareActionProvider miShareAction;
    private TextView tvTitle;
    private String LINE_SEPARATOR = "\n";
    /**
     * Post currently on screen. A refresh replaces it, and both link listeners read it at click
     * time, so they follow the latest refreshed post.
     */
    private ObjPosts post;
    private Button btnLink1, btnLink2;
    private TextView tvDate, tvHits, tvDescr;
    private Typeface tf;
    private ImageView img;
    private ProgressBar progressBar;

    private AQuery aq;
    private boolean isLocked;
    private LinearLayout ll;
    private AdView adView;
    private Banner startAppBanner;
    private ToggleButton togFav;
    /**
     * Built at field initialisation with this activity as context. Every lifecycle override at the
     * end of the class forwards to it.
     */
    private StartAppAd startAppAd = new StartAppAd(this);

    /**
     * The AdMob view stays GONE until an ad actually loads, so the StartApp banner is what shows
     * when AdMob has nothing to serve.
     */
    public void loadAdBanner() {
        startAppBanner = (Banner) findViewById(R.id.startAppBanner);
        adView = (AdView) findViewById(R.id.adView);
        adView.setVisibility(View.GONE);
        // Requests from the emulator and from the device id held in resources are marked as test
        // requests.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice(getString(R.string.device_id)).build();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Hiding the StartApp banner here keeps only one banner on screen once AdMob
                // succeeds.
                startAppBanner.hideBanner();
                adView.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });
        adView.loadAd(adRequest);
    }

    /**
     * The StartApp interstitial is shown only when the application says an interstitial is due and
     * displayAdMobIntAd() returns false. After showing, the next StartApp ad is loaded.
     */
    public void showIntAd() {
        if (CynoVelApplication.getInstance().toDisplayIntAd()) {
            if (!(CynoVelApplication.getInstance().displayAdMobIntAd())) {
                startAppAd.showAd();
                startAppAd.loadAd();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_post);
        loadAdBanner();
        aq = new AQuery(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        // Restore the locked state if necessary.
        if (savedInstanceState != null) {
            isLocked = savedInstanceState.getBoolean(ISLOCKED_ARG, false);
        }

        layoutPost = (LinearLayout) findViewById(R.id.layout_post);
        tvTitle = (TextView) findViewById(R.id.tv_act_post_title);
        tvDate = (TextView) findViewById(R.id.tv_act_post_date);
        tvHits = (TextView) findViewById(R.id.tv_act_post_hits);
        tvDescr = (TextView) findViewById(R.id.tv_act_post_descr);

        ll = (LinearLayout) findViewById(R.id.linearLayout2);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        img = (ImageView) findViewById(R.id.img_act_post);
        btnLink1 = (Button) findViewById(R.id.btn_act_post_link1);
        btnLink2 = (Button) findViewById(R.id.btn_act_post_link2);

        // The launching intent must carry extras. If "PostData" is absent, post stays null, the
        // fields stay empty and refresh does nothing.
        Bundle b = getIntent().getExtras();
        post = (ObjPosts) b.getSerializable("PostData");
        if (post != null) {
            setDetails();
        }

        setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        showIntAd();
    }


    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        mDisplayHomeAsUpEnabled = showHomeAsUp;
        getSupportActionBar().setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    /**
     * Fills every view from post. It is called from onCreate and again after each successful
     * refresh, so it must fully overwrite what an earlier post set. The label and type strings
     * must be non-null, because methods are called on them directly.
     */
    private void setDetails() {
        tvTitle.setText(post.getPostTitle());
        tvDate.setText(post.getPostAddDate());
        tvHits.setText("Views : " + post.getHits());
        try {
            tvDescr.setText(URLDecoder.decode(post.getPostDescr(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String sLink1 = post.getPostLinkLabel1();
        String sLink2 = post.getPostLinkLabel2();
        // An empty label falls back to the text "Goto Link", e.g. "" becomes "Goto Link" while
        // "Download" stays as is.
        sLink1 = (sLink1.contentEquals("")) ? "Goto Link" : post.getPostLinkLabel1();
        sLink2 = (sLink2.contentEquals("")) ? "Goto Link" : post.getPostLinkLabel2();
        btnLink1.setText(sLink1);
        btnLink2.setText(sLink2);

        String link_type = post.getPostType();


        // The type string decides which buttons appear: "1" shows only the first button, "2" shows
        // both, and "0" hides both. A type containing both "0" and "2" shows only the second.
        btnLink2.setVisibility((link_type.contains("2")) ? View.VISIBLE : View.GONE);
        btnLink1.setVisibility((link_type.contains("0")) ? View.GONE : View.VISIBLE);

        btnLink1.setOnClickListener(onClicked_link1);
        btnLink2.setOnClickListener(onClicked_link2);

        // Fetching the post image from the server
        aq.id(img).progress(progressBar).image(post.getPostImgUrl(), true, true, 400, -2);
    }

    /**
     * Play Store links go to an external app chosen by the user. Any other link opens inside the
     * app through showWeb.
     */
    private View.OnClickListener onClicked_link1 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (post.getPostLink1().contains("play.google.com")) {
                startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(post.getPostLink1())), "Choose App"));
            } else {
                showWeb(post.getPostLink1());
            }
        }
    };

    private View.OnClickListener onClicked_link2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (post.getPostLink2().contains("play.google.com")) {
                startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(post.getPostLink2())), "Choose App"));
            } else {
                showWeb(post.getPostLink2());
            }
        }
    };


    /**
     * Opens ActWeb with the target address under the "URL" extra.
     */
    private void showWeb(String url) {
        Intent iweb = new Intent(this, ActWeb.class);
        Bundle b = new Bundle();
        b.putString("URL", url);
        iweb.putExtras(b);
        startActivity(iweb);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_postlist, menu);
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Home closes the screen. Refresh re-fetches the current post. Any other item goes to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean success = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_refresh:
                refreshPost();
                break;
            default:
                success = super.onOptionsItemSelected(item);
                break;
        }

        return success;
    }

    private void refreshPost() {
        if (post != null) {
            fetchPostsData(post.getId());
        }
    }


    /**
     * Sends {"PostId": id} as a JSON POST body and shows the progress bar until Volley answers.
     * Success hides the bar and re-renders through setInterface. Failure hides the bar and toasts
     * the Volley message, leaving the current post shown.
     */
    public void fetchPostsData(int pid) {
        // Tag used to cancel the request
        String tag_json_obj = "json_obj_req";
        String url = Constants.URL_GET_POST_BY_ID;

        progressBar.setVisibility(View.VISIBLE);

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                url, getParamMap(pid),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("", response.toString());
                        progressBar.setVisibility(View.GONE);
                        setInterface(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("", "Error: " + error.getMessage());
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Error on fetching data from server: " + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        // Adding request to request queue
        CynoVelApplication.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
    }

    /**
     * Expects a reply shaped like {"NewPosts":[{...}]} and uses only index 0. A missing key or an
     * empty array throws JSONException, which ends in a toast with the previous post left in
     * place.
     */
    private void setInterface(JSONObject response) {
        try {
            JSONArray jArray = response.getJSONArray("NewPosts");
            JSONObject obj = jArray.getJSONObject(0);
            post = MainActivity.getObjPostFromJSON(obj);
            setDetails();
        } catch (JSONException e) {
            Toast.makeText(getApplicationContext(), "Could not retrieve data from server", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * The id is sent as a string, e.g. 42 becomes {"PostId":"42"}.
     */
    public JSONObject getParamMap(int Pid) {
        Map<String, String> params = new HashMap<String, String>();
        // the POST parameters:
        params.put("PostId", Integer.toString(Pid));

        return new JSONObject(params);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Both state callbacks also hand the bundle to the StartApp ad so it can keep its own state
     * across recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        startAppAd.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        startAppAd.onRestoreInstanceState(state);
        super.onRestoreInstanceState(state);
    }

    @Override
    public void onPause() {
        super.onPause();
        startAppAd.onPause();
    }

    @Override
    protected void onDestroy() {
        // The AdMob view is destroyed before the activity tears down.
        adView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startAppAd.onResume();
    }

}
