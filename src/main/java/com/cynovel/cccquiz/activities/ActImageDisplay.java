/*
 * Displays one post as a zoomable image with its title, date, view count and up to two link
 * buttons, and can reload that post from the server. The post first arrives as the serializable
 * "PostData" extra and is drawn by setDetails; the refresh menu item sends its id through Volley,
 * and setInterface replaces the shared post field with the parsed reply and calls setDetails
 * again. Ads run alongside: a StartApp banner shows until an AdMob banner loads, an interstitial
 * may be shown on create, and lifecycle calls are forwarded to StartAppAd.
 */
package com.cynovel.cccquiz.activities;

import android.content.Intent;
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
import com.cynovel.cccquiz.view.photoviewer.PhotoView;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.banner.Banner;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActImageDisplay extends AppCompatActivity {

    private static final int EDIT_REQUEST_CODE = 0;
    private boolean mDisplayHomeAsUpEnabled;
    private TextView tvTitle, tvDate, tvHits, tvAdmin;
    private String LINE_SEPARATOR = "\n";
    private PhotoView img;
    private Button btnLink1, btnLink2;
    private LinearLayout ll;
    private ProgressBar progressBar;
    private ShareActionProvider miShareAction;
    private ObjPosts post;
    private AQuery aq;
    private ImageView imgProfPic;

    private static final String ISLOCKED_ARG = "isLocked";
    private boolean isLocked;

    private Banner startAppBanner;
    private AdView adView;

    /**
     * Must run after setContentView because it looks up both banners. The AdMob view starts hidden
     * so the StartApp banner is what shows; only when AdMob reports a loaded ad does the listener
     * hide the StartApp banner and reveal the AdMob one. If no AdMob ad loads, the StartApp banner
     * stays.
     */
    public void loadAdBanner() {
        startAppBanner = (Banner) findViewById(R.id.startAppBanner);
        adView = (AdView) findViewById(R.id.adView);
        adView.setVisibility(View.GONE);

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice(getString(R.string.device_id)).build();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                startAppBanner.hideBanner();
                adView.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });
        adView.loadAd(adRequest);
    }

    /**
     * Built in a field initializer, so it is created with this activity as its context before
     * onCreate runs.
     */
    private StartAppAd startAppAd = new StartAppAd(this);

    /**
     * The StartApp interstitial is shown only when the application says an interstitial is due and
     * displayAdMobIntAd returns false. loadAd after showAd requests the next ad.
     */
    public void showIntAd() {
        if (CynoVelApplication.getInstance().toDisplayIntAd()) {
            if (!CynoVelApplication.getInstance().displayAdMobIntAd()) {
                startAppAd.showAd();
                startAppAd.loadAd();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_news_image);

        loadAdBanner();

        aq = new AQuery(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        // Defaults to false on a fresh start or when the key was never saved.
        if (savedInstanceState != null) {
            this.isLocked = savedInstanceState.getBoolean(ISLOCKED_ARG, false);
        }

        tvTitle = (TextView) findViewById(R.id.tv_act_post_title);
        tvDate = (TextView) findViewById(R.id.tv_act_post_date);
        tvHits = (TextView) findViewById(R.id.tv_act_post_hits);
        ll = (LinearLayout) findViewById(R.id.linearLayout2);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        img = (PhotoView) findViewById(R.id.pagerImage);

        imgProfPic = (ImageView) findViewById(R.id.imgProfPic);

        btnLink1 = (Button) findViewById(R.id.btn_act_post_link1);
        btnLink2 = (Button) findViewById(R.id.btn_act_post_link2);

        // The launching intent must carry extras, since getExtras() is dereferenced directly.
        // Without a "PostData" entry, post stays null: setDetails is skipped and refreshPost does
        // nothing.
        post = (ObjPosts) getIntent().getExtras().getSerializable("PostData");
        if (post != null) {
            setDetails();
        }
        setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        showIntAd();
    }

    /**
     * Keeps the flag and applies it to the action bar. The resulting home tap is handled in
     * onOptionsItemSelected, which finishes the activity.
     */
    public void setDisplayHomeAsUpEnabled(boolean displayHomeAsUpEnabled) {
        mDisplayHomeAsUpEnabled = displayHomeAsUpEnabled;
        getSupportActionBar().setDisplayHomeAsUpEnabled(displayHomeAsUpEnabled);
    }

    /**
     * Reads post when clicked, not when created, so after a refresh it follows the new link. Play
     * Store URLs go to a chooser for an outside app; every other URL opens inside ActWeb.
     */
    private View.OnClickListener onClicked_link1 = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (post.getPostLink1().contains("play.google.com")) {
                Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(post.getPostLink1()));
                startActivity(Intent.createChooser(viewIntent, "Choose App"));
            } else showWeb(post.getPostLink1());
        }
    };

    /**
     * Same routing as the first listener, applied to the second link.
     */
    private View.OnClickListener onClicked_link2 = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (post.getPostLink2().contains("play.google.com")) {
                Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(post.getPostLink2()));
                startActivity(Intent.createChooser(viewIntent, "Choose App"));
            } else showWeb(post.getPostLink2());
        }
    };

    /**
     * Fills every view from the current post, so it can be called again after a refresh. Button
     * visibility comes from characters in postType: a "0" hides link 1, and a "2" shows link 2.
     * For example, "1" shows only link 1, "2" shows both, "0" shows neither, and "02" shows only
     * link 2.
     */
    private void setDetails() {
        tvTitle.setText(post.getPostTitle());
        tvDate.setText(post.getPostAddDate());
        tvHits.setText("Views : " + post.getHits());
        String postType = post.getPostType();

        // An empty label falls back to "Goto Link".
        String linkLabel1 = (post.getPostLinkLabel1().contentEquals("")) ? "Goto Link" : post.getPostLinkLabel1();
        String linkLabel2 = (post.getPostLinkLabel2().contentEquals("")) ? "Goto Link" : post.getPostLinkLabel2();
        btnLink1.setText(linkLabel1);
        btnLink2.setText(linkLabel2);
        btnLink2.setVisibility(postType.contains("2") ? View.VISIBLE : View.GONE);
        btnLink1.setVisibility(postType.contains("0") ? View.GONE : View.VISIBLE);
        btnLink1.setOnClickListener(onClicked_link1);
        btnLink2.setOnClickListener(onClicked_link2);
        // AQuery loads the image with memory and file caching, a target width of 600 and a
        // fallback drawable if loading fails, and shows progressBar while the image loads.
        aq.id(img).progress(progressBar).image(post.getPostImgUrl(), true, true, 600, R.drawable.faild_image);
        btnLink1.setOnClickListener(onClicked_link1);
        btnLink2.setOnClickListener(onClicked_link2);
    }

    /**
     * The URL is handed over under the key "URL" in the intent extras.
     */
    private void showWeb(String url) {
        Intent detailIntent = new Intent(ActImageDisplay.this, ActWeb.class);
        Bundle bundle = new Bundle();
        bundle.putString("URL", url);
        detailIntent.putExtras(bundle);
        startActivity(detailIntent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_postlist, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Returns true for the two items handled here; any other item is left to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isProcessed = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_refresh:
                refreshPost();
                break;

            default:
                isProcessed = super.onOptionsItemSelected(item);
                break;
        }
        return isProcessed;
    }

    /**
     * The id comes from the post already shown, so nothing is requested when no post is loaded.
     */
    private void refreshPost() {
        if (post != null)
            fetchPostsData(post.getId());
    }

    /**
     * Shows the progress bar, then POSTs a JSON body built by getParamMap. Volley calls back on
     * the main thread, and both the success and error paths hide the progress bar again, so it
     * never stays on after a finished request.
     */
    public void fetchPostsData(int id) {
        String tag_json_obj = "json_obj_req";
        progressBar.setVisibility(View.VISIBLE);

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                Constants.URL_GET_POST_BY_ID, getParamMap(id),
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
     * Expects a reply shaped like {"NewPosts":[{...}]} and uses only the first element. A missing
     * key or an empty array throws JSONException, which shows a toast and keeps the post already
     * on screen.
     */
    private void setInterface(JSONObject response) {
        try {
            JSONArray jsonData = response.getJSONArray("NewPosts");
            JSONObject post_json = jsonData.getJSONObject(0);
            post = MainActivity.getObjPostFromJSON(post_json);
            setDetails();
        } catch (JSONException e) {
            Toast.makeText(getApplicationContext(), "Could not retrieve data from server", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The id is sent as a string; for example, 42 becomes {"PostId":"42"}.
     */
    public JSONObject getParamMap(int id) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("PostId", Integer.toString(id));
        return new JSONObject(params);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        startAppAd.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The StartApp state is restored before the superclass restores view state.
        startAppAd.onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        startAppAd.onPause();
    }

    @Override
    protected void onDestroy() {
        // The AdMob view is released before the superclass tears the activity down.
        adView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startAppAd.onResume();
    }

}
