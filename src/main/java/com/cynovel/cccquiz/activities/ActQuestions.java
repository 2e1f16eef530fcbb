/*
 * Lists the questions of one category, passed in the launching intent as "ObjCat", 25 to a page,
 * with previous and next buttons and a page spinner for navigation. Each page is fetched by a
 * Volley POST carrying the category id and a zero-based page number. setInterface rebuilds quelist
 * from the reply and records the page and the total page count. queListAdapter then draws quelist
 * with numbers that continue across pages. The first successful reply also builds the spinner and
 * the button handlers through initNav. The isBtnClicked flag stops a button-driven page change
 * from causing a second fetch when the spinner is moved to match. As on the post screen, an AdMob
 * banner replaces the StartApp one once loaded, and a StartApp interstitial follows the lifecycle
 * callbacks.
 */
package com.cynovel.cccquiz.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.cynovel.cccquiz.Constants;
import com.cynovel.cccquiz.CynoVelApplication;
import com.cynovel.cccquiz.R;
import com.cynovel.cccquiz.core.Core;
import com.cynovel.cccquiz.model.ObjQueCats;
import com.cynovel.cccquiz.model.ObjQuestion;
import com.cynovel.material.widget.ImageButton;
import com.cynovel.material.widget.ProgressView;
import com.cynovel.material.widget.SnackBar;
import com.cynovel.material.widget.Spinner;
import com.cynovel.material.widget.TextView;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.banner.Banner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActQuestions extends AppCompatActivity {
    public static final String TAG = "ActQuestions";
    /**
     * Shared with queListAdapter. It is cleared and refilled on every successful page fetch, so it
     * holds only the current page.
     */
    protected ArrayList<ObjQuestion> quelist = new ArrayList<>();
    private SnackBar mSnackBar;
    private TextView tvNoFetch;
    /**
     * True until the first successful reply has built the navigation controls.
     */
    private boolean isInitFirstTime = true;
    /**
     * selectedPage is the zero-based page on screen and pages is the count derived from totQue.
     * The navigation handlers and the adapter's numbering both read them.
     */
    private int catId, selectedPage, totQue, pages;
    private ObjQueCats queCat;
    private ListView listview;
    private ProgressView progressView;
    private LinearLayout rootView;
    private TextView tvPageNo;
    private Spinner spnGoTo;
    private ImageButton btnPrev, btnNext;
    private LinearLayout navView;
    private Core core;

    private Banner startAppBanner;
    private AdView adView;

    public void loadAdBanner() {
        startAppBanner = (Banner) findViewById(R.id.startAppBanner);
        adView = (AdView) findViewById(R.id.adView);
        adView.setVisibility(View.GONE);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice(getString(R.string.device_id)).build();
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

        setContentView(R.layout.act_que_list);
        loadAdBanner();
        core = new Core(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        setTitle("Question Bank");
        mSnackBar = (SnackBar) findViewById(R.id.main_sn);
        rootView = (LinearLayout) findViewById(R.id.root);
        // The list stays hidden until the first page arrives successfully.
        rootView.setVisibility(View.INVISIBLE);

        progressView = (ProgressView) findViewById(R.id.progressView);
        tvNoFetch = (TextView) findViewById(R.id.tv_nofetch);
        listview = (ListView) findViewById(R.id.queList);

        navView = (LinearLayout) findViewById(R.id.ll_nav);
        tvPageNo = (TextView) findViewById(R.id.tv_page_no);
        spnGoTo = (Spinner) findViewById(R.id.spinner1);
        btnPrev = (ImageButton) findViewById(R.id.btnPrev);
        btnNext = (ImageButton) findViewById(R.id.btnNext);

        Bundle b = getIntent().getExtras();
        // The intent must carry "ObjCat". getParamMap and the subtitle both dereference queCat.
        queCat = (ObjQueCats) b.getSerializable("ObjCat");

        // The first request is for page index 0.
        fetchData(0);

        getSupportActionBar().setSubtitle(queCat.getCat());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        showIntAd();
    }

    /**
     * Created at field initialisation with this activity as context. The lifecycle overrides below
     * forward to it.
     */
    private StartAppAd startAppAd = new StartAppAd(this);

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
        adView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startAppAd.onResume();
    }

    /**
     * Starts the spinner-style progress view and POSTs the page request. On success setInterface
     * runs before isBtnClicked is cleared, because setInterface reads the flag to decide whether
     * to move the page spinner. Both outcomes clear the flag, so a failed button fetch does not
     * leave it set.
     */
    private void fetchData(int pageNo) {
        String tag_json_obj = "json_obj_req";
        String url = Constants.URL_GET_QUEBYCAT;
        progressView.start();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                url, getParamMap(pageNo),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, response.toString());
                        setInterface(response, pageNo);
                        progressView.stop();
                        isBtnClicked = false;
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                showAlert("Error: " + error.getMessage());
                progressView.stop();
                // On failure the no-data text is shown, and the current list and page index are
                // left unchanged.
                tvNoFetch.setVisibility(View.VISIBLE);
                isBtnClicked = false;
            }
        });

        CynoVelApplication.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
    }

    /**
     * Builds a body such as {"Page":"0","CatId":"7"}, with both values sent as strings.
     */
    public JSONObject getParamMap(int pageNo) {
        Map<String, String> params = new HashMap<String, String>();
        // the POST parameters:
        params.put("Page", Integer.toString(pageNo));
        params.put("CatId", Integer.toString(queCat.getId()));
        return new JSONObject(params);
    }

    /**
     * Reads Status first. Only a status equal to SUCCESS goes on to parse TotQue and Questions.
     * Any missing key or wrong type lands in the JSONException handler.
     */
    private void setInterface(JSONObject response, int pageNo) {
        try {
            int status = response.getInt("Status");
            // For a failed status the server's Error text is shown in an alert, and the list, page
            // and navigation stay as they were.
            if (status != SUCCESS) {
                String error = response.getString("Error");

                showAlert(error);
            } else {
                totQue = response.getInt("TotQue");
                // Ceiling division by the page size of 25. For example, 60 questions give 59/25 +
                // 1 = 3 pages, 25 give 1, and 0 give 0 + 1 = 1 because integer division truncates
                // -1/25 to 0.
                pages = ((totQue - 1) / 25) + 1;
                navView.setVisibility((pages > 1) ? View.VISIBLE : View.GONE);
                JSONArray jArray = response.getJSONArray("Questions");
                quelist.clear();
                for (int idx = 0; idx < jArray.length(); idx++) {
                    JSONObject queObject = jArray.getJSONObject(idx);
                    ObjQuestion que = new ObjQuestion();
                    que.setId(queObject.getInt("Id"));
                    que.setQue(queObject.getString("Question"));
                    que.setOptA(queObject.getString("A"));
                    que.setOptB(queObject.getString("B"));
                    que.setOptC(queObject.getString("C"));
                    que.setOptD(queObject.getString("D"));
                    que.setAns(queObject.getString("Answer"));
                    que.setTags(queObject.getString("Tags"));

                    quelist.add(que);
                }
                tvNoFetch.setVisibility(View.GONE);
                rootView.setVisibility(View.VISIBLE);
                // Setting the adapter again makes the list redraw from the refilled quelist.
                listview.setAdapter(queListAdapter);
                // selectedPage changes only here, after a successful reply, so the buttons and
                // numbering always refer to the page actually shown.
                this.selectedPage = pageNo;

                tvPageNo.setText("Page: " + (selectedPage + 1) + " / " + pages);
                // The spinner is built once, so its entries reflect the page count of the first
                // reply.
                if (isInitFirstTime) {
                    initNav();
                    isInitFirstTime = false;
                }
                // Button-driven changes move the spinner to the new page. Spinner-driven changes
                // already show the chosen page.
                if (isBtnClicked) {
                    spnGoTo.setSelection(pageNo);
                }
            }
        } catch (JSONException e) {
            // A malformed reply shows the no-data message plus a snack describing the format
            // problem.
            showBlankMsg(getString(R.string.msg_nofetch));
            showSnack(getString(R.string.msg_wrong_format), 3);
        }
    }

    /**
     * When the EDIT_REQUEST_CODE result comes back as RESULT_OK, the page currently shown is
     * fetched again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case EDIT_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    //Data has been updated Refresh the Table
                    fetchData(selectedPage);
                }
                break;
            default:
                break;
        }
    }

    private String[] getCatArray() {
        return getResources().getStringArray(R.array.que_cat);
    }

    /**
     * SUCCESS is the Status value that setInterface treats as a good reply.
     */
    private static final int EDIT_REQUEST_CODE = 5000, SUCCESS = 1;

    private void showBlankMsg(String msg) {
        tvNoFetch.setText(msg);
        tvNoFetch.setVisibility(View.VISIBLE);
    }

    public void showAlert(String message) {
        core.showAlert(ActQuestions.this, message);
    }

    public void showSnack(String error, int type) {
        core.showSnack(mSnackBar, error, type);
    }

    /**
     * Fetches only when the chosen position differs from the page on screen and no button-driven
     * change is pending. The flag is cleared on every call, so the next user choice is honoured.
     */
    private com.cynovel.material.widget.Spinner.OnItemSelectedListener onGoTo = new com.cynovel.material.widget.Spinner.OnItemSelectedListener() {
        @Override
        public void onItemSelected(com.cynovel.material.widget.Spinner parent, View view, int position, long id) {
            if (selectedPage != position) {
                if (!isBtnClicked) {
                    fetchData(position);
                }
            }
            isBtnClicked = false;
        }
    };

    /**
     * Fills the spinner with "Page: 1" to "Page: N" for the current page count. The buttons only
     * fetch when a neighbouring page exists, e.g. Next on the last of 3 pages (index 2) does
     * nothing.
     */
    private void initNav() {

        List<String> pgNos = new ArrayList<String>();

        for (int j = 0; j < pages; j++) {
            pgNos.add("Page: " + Integer.toString(j + 1));
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                this, R.layout.item_spn, pgNos);
        // Drop down layout style
        dataAdapter
                .setDropDownViewResource(R.layout.item_spn_dropdown);
        // attaching data adapter to spinner
        spnGoTo.setAdapter(dataAdapter);
        spnGoTo.setOnItemSelectedListener(onGoTo);
        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedPage > 0) {
                    isBtnClicked = true;
                    fetchData(selectedPage - 1);
                }
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedPage < pages - 1) {
                    isBtnClicked = true;
                    fetchData(selectedPage + 1);
                }
            }
        });
    }

    /**
     * Set by the previous and next buttons before fetching. It is read by setInterface and onGoTo
     * and cleared once a fetch finishes.
     */
    protected boolean isBtnClicked = false;

    /**
     * Rows reuse inflated views through ViewHolder and read each question from quelist by
     * position.
     */
    public BaseAdapter queListAdapter = new BaseAdapter() {

        public int getCount() {
            return quelist.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            View v = convertView;
            ObjQuestion que = quelist.get(position);
            if (convertView == null) {
                LayoutInflater vi = LayoutInflater.from(parent.getContext());
                v = vi.inflate(R.layout.item_que_list, parent, false);
                holder = new ViewHolder();
                holder.queno = (TextView) v.findViewById(R.id.tv_que_no);
                holder.que = (TextView) v.findViewById(R.id.tv_que);
                holder.a = (TextView) v.findViewById(R.id.tv_A);
                holder.b = (TextView) v.findViewById(R.id.tv_B);
                holder.c = (TextView) v.findViewById(R.id.tv_C);
                holder.d = (TextView) v.findViewById(R.id.tv_D);
                holder.ans = (TextView) v.findViewById(R.id.tv_ans);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            // The number continues across pages, e.g. the first row of the second page
            // (selectedPage 1) shows 1*25 + 0 + 1 = "26. ".
            holder.queno.setText((((selectedPage) * 25) + position + 1) + ". ");
            holder.que.setText(que.getQue());
            holder.a.setText("A. " + que.getOptA());
            holder.b.setText("B. " + que.getOptB());
            holder.c.setText("C. " + que.getOptC());
            holder.d.setText("D. " + que.getOptD());
            holder.ans.setText(que.getAns());
            return v;
        }

    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_postlist, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean success = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_refresh:
                fetchData(selectedPage);
                break;
            default:
                success = super.onOptionsItemSelected(item);
                break;
        }
        return success;
    }

    /**
     * Holds the row's text views so that recycled rows skip the findViewById lookups.
     */
    public static class ViewHolder {
        TextView queno;
        TextView que;
        TextView a;
        TextView b;
        TextView c;
        TextView d;
        TextView ans;
    }
}
