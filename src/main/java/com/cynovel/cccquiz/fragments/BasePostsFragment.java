/*
 * Shows a paged list of posts fetched by POST from a URL that subclasses set, 25 posts per page.
 * onCreateView binds the views and fetches page 0. fetchData sends the body from getParamMap
 * through the application's Volley queue, and setInterface parses a successful reply into
 * postlist, the list adapter, the page label and the page spinner with its previous/next buttons.
 * selectedPage, pages and totPosts come only from the last successful reply, and refresh and the
 * navigation controls work from them. The activity field is assigned in onActivityCreated, after
 * onCreateView has queued the first fetch, and it is read only from callbacks and listeners.
 */
package com.cynovel.cccquiz.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cynovel.cccquiz.MainActivity;
import com.cynovel.cccquiz.CynoVelApplication;
import com.cynovel.cccquiz.R;
import com.cynovel.cccquiz.model.ObjPosts;
import com.cynovel.cccquiz.view.HorizontalListView;
import com.cynovel.material.widget.ImageButton;
import com.cynovel.material.widget.ProgressView;
import com.cynovel.material.widget.Spinner;
import com.cynovel.material.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BasePostsFragment extends BaseFragment {

    /**
     * When a result with this code comes back with RESULT_OK, onActivityResult reloads the current
     * page.
     */
    private static final int SHOW_POST_REQUEST_CODE = 1001;
    protected static final String TAG = "FgPostsList";
    protected ArrayList<ObjPosts> postlist = new ArrayList<>();
    HashMap<String, String> map = new HashMap<>();
    protected String postURL = "";
    /**
     * The "Status" value a reply must carry to be shown; any other value makes setInterface show
     * the reply's "Error" text instead.
     */
    private int SUCCESS = 1;
    protected ListView listview;

    protected HorizontalListView hlistview;
    protected TextView tvPageNo;
    protected int pages;
    /**
     * Zero-based index of the page on screen, set only in setInterface after a successful reply;
     * it stays 0 until then.
     */
    protected int selectedPage;
    private ProgressView progressView;
    private TextView tvNoFetch;
    private LinearLayout navView;
    private Spinner spnGoTo;
    private ImageButton btnPrev, btnNext;
    /**
     * Navigation is built from the page count of the first successful response, and again only
     * when a later response changes that count.
     */
    private boolean isInitFirstTime = true;
    /**
     * True while a previous/next fetch is pending; the spinner listener makes no fetch while it is
     * set, and both fetch callbacks clear it.
     */
    protected boolean isBtnClicked = false;
    private LinearLayout rootView;
    protected int totPosts;
    private MainActivity activity;
protected ProgressBar progressBar;

    /**
     * The subtitle is stored under "SubTitle" and copied into the base subtitle in onCreateView,
     * which runs before onActivityCreated reads it.
     */
    public static BasePostsFragment newInstance(final String subTitle) {
        BasePostsFragment fm = new BasePostsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("SubTitle", subTitle);
        fm.setArguments(bundle);
        return fm;
    }

    AdapterView.OnItemClickListener listenerPosts = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes postlist directly, in the order the adapter shows its rows.
            final ObjPosts post = postlist.get(position);
            activity.showPostActivity(post);
        }
    };

    AdapterView.OnItemClickListener listenerNav = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Choosing the page already shown makes no request.
            if (selectedPage != position) {
                fetchData(position);
            }
        }
    };

    private Spinner.OnItemSelectedListener onGoTo = new Spinner.OnItemSelectedListener() {
        @Override
        public void onItemSelected(Spinner parent, View view, int position, long id) {
            // A pick made while a previous/next fetch is pending makes no fetch, and any pick
            // clears the flag.
            if (selectedPage != position && !isBtnClicked) {
                fetchData(position);
            }

            isBtnClicked = false;
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cast throws ClassCastException if the host is not a MainActivity.
        activity = (MainActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Needed so that onCreateOptionsMenu is called and the refresh item appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fg_posts_list, container, false);

        rootView = (LinearLayout) view.findViewById(R.id.ll_scorecard);
        // Kept invisible until setInterface handles the first successful reply; INVISIBLE still
        // reserves the layout space.
        rootView.setVisibility(View.INVISIBLE);
        progressView = (ProgressView) view.findViewById(R.id.progressView);
        tvNoFetch = (TextView) view.findViewById(R.id.tv_nofetch);
        navView = (LinearLayout) view.findViewById(R.id.ll_nav);

        listview = (ListView) view.findViewById(R.id.listViewPosts);
        tvPageNo = (TextView) view.findViewById(R.id.tv_page_no);
        spnGoTo = (Spinner) view.findViewById(R.id.spinner1);
        btnPrev = (ImageButton) view.findViewById(R.id.btnPrev);
        btnNext = (ImageButton) view.findViewById(R.id.btnNext);

        if (getArguments() != null) {
            // This must happen here, before onActivityCreated, because BaseFragment reads the
            // subtitle only there.
            setFgSubTitle(getArguments().getString("SubTitle"));
        }

        // Every new view starts on page 0, whatever page was shown before.
        fetchData(0);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_postlist, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action buttons
        boolean returnVal = true;
        // Refresh is consumed here; every other item goes to the superclass, and its result is
        // returned.
        switch (item.getItemId()) {
            case R.id.action_refresh:
                refresh();
                break;

            default:
                returnVal = super.onOptionsItemSelected(item);
        }

        return returnVal;
    }

    public void refresh() {
        // Reloads the page in selectedPage, so a refresh before any successful reply fetches page
        // 0.
        fetchData(selectedPage);
    }

    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case SHOW_POST_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    refresh();
                }
                break;
        }
    }

    /**
     * Starts the progress view, then queues a POST whose URL and JSON body come from getPostURL
     * and getParamMap, so subclasses can change both. Each of the two callbacks stops the progress
     * view again. pageNo is zero-based and is passed through to setInterface, which makes it the
     * shown page only on success.
     */
    public void fetchData(final int pageNo) {
        String tag_json_obj = "json_obj_req";
        progressView.start();

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                getPostURL(), getParamMap(pageNo),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, response.toString());
                        // The reply is applied before the progress view stops, so the new page is
                        // in place when the spinner goes away.
                        setInterface(response, pageNo);
                        progressView.stop();
                        // The reply ends a previous/next fetch, whether its page was shown or not.
                        isBtnClicked = false;
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                // On a network or HTTP failure the list, the page count and selectedPage are left
                // as they were; only the no-fetch message is shown.
                activity.showAlert("Error: " + error.getMessage());

                tvNoFetch.setVisibility(View.VISIBLE);
                progressView.stop();
                isBtnClicked = false;
            }
        });

        // Adding request to request queue
        CynoVelApplication.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
    }

    /**
     * The page number is sent as a string, so page 2 gives the body {"Page":"2"}.
     */
    public JSONObject getParamMap(final int pageNo) {
        HashMap<String, String> map = new HashMap<>();
        map.put("Page", Integer.toString(pageNo));
        return new JSONObject(map);
    }


    /**
     * A reply with a failing status only shows its error and leaves the list and navigation
     * unchanged. A missing or mistyped field stops the work at that point, and fields already
     * assigned keep their new values.
     */
    public void setInterface(final JSONObject response, final int pageNo) {
        try {
            // Parsing json object response
            // response will be a json object
            int status = response.getInt("Status");

            if (status != SUCCESS) {
                // If "Error" is missing, getString throws and the catch block shows the no-fetch
                // message instead.
                final String error = response.getString("Error");
                activity.showAlert(error);
            } else {
                tvNoFetch.setVisibility(View.GONE);
                rootView.setVisibility(View.VISIBLE);

                totPosts = response.getInt("TotPosts");

                // Fixed page size of 25: 60 posts give 3 pages, exactly 50 give 2, and none give
                // one empty page.
                pages = ((totPosts - 1) / 25) + 1;

                // With a single page, as for 25 or fewer posts, the navigation bar is hidden.
                navView.setVisibility(pages > 1 ? View.VISIBLE : View.GONE);

                JSONArray posts = response.getJSONArray("NewPosts");

                // Clearing first makes each reply replace the list rather than add to it.
                postlist.clear();
                for (int i = 0; i < posts.length(); i++) {
                    JSONObject postJson = posts.getJSONObject(i);
                    ObjPosts post = MainActivity.getObjPostFromJSON(postJson);
                    postlist.add(post);
                }
                // Setting the adapter again makes the list draw its rows from the new postlist
                // contents.
                listview.setAdapter(postListAdapter);
                listview.setOnItemClickListener(listenerPosts);

                // Only this line changes the shown page, and it runs only after the posts were
                // parsed.
                selectedPage = pageNo;
                // Page 1 with 60 posts shows "26-50 / 60"; page 2 shows "51-60 / 60".
                tvPageNo.setText(((selectedPage * 25) + 1) + "-" + Math.min((selectedPage * 25) + 25, totPosts) + " / " + totPosts);
                // Built again, on the shown page, when a later response changes the page count.
                if (isInitFirstTime || spnGoTo.getCount() != pages) {
                    initNav();
                    // Keeps the rebuilt spinner on the page just loaded instead of its first
                    // entry.
                    spnGoTo.setSelection(pageNo);
                    isInitFirstTime = false;
                }

                // After a previous/next fetch this keeps the spinner in step; the flag is still
                // set here, so the spinner listener makes no second fetch.
                if (isBtnClicked) {
                    spnGoTo.setSelection(pageNo);
                }

            }
        } catch (JSONException e) {
            activity.showSnack(getString(R.string.msg_nofetch), 3);

            tvNoFetch.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds one one-based label per zero-based page, so 3 pages give "Page: 1" to "Page: 3" at
     * indexes 0 to 2. The spinner and button listeners are attached again on each rebuild.
     */
    private void initNav() {
        List<String> pgNos = new ArrayList<String>();

        for (int j = 0; j < pages; j++) {
            String strPg = "Page: " + Integer.toString(j + 1);
            pgNos.add(strPg);
        }

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(activity, R.layout.item_spn, pgNos);

        // Drop down layout style
        dataAdapter.setDropDownViewResource(R.layout.item_spn_dropdown);

        // attaching data adapter to spinner
        spnGoTo.setAdapter(dataAdapter);
        spnGoTo.setOnItemSelectedListener(onGoTo);

        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page 0 has no previous page, so nothing is fetched.
                if (selectedPage > 0) {
                    isBtnClicked = true;
                    fetchData(selectedPage - 1);
                }
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 3 pages and selectedPage 2, pages - 1 is 2, so nothing is fetched.
                if (selectedPage < pages - 1) {
                    isBtnClicked = true;
                    fetchData(selectedPage + 1);
                }
            }
        });
    }

    /**
     * Empty unless a subclass sets it, and it has to be set before onCreateView starts the first
     * fetch.
     */
    public String getPostURL() {
        return postURL;
    }

    public void setPostURL(final String postURL) {
        this.postURL = postURL;
    }

    /**
     * Draws one row per entry in postlist; the rows are read by position, so they follow the order
     * of the last reply.
     */
    public BaseAdapter postListAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return postlist.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // A recycled row reuses the views found when it was first inflated, through the holder
            // stored in its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_list, parent, false);
                holder = new ViewHolder();

                holder.text = (TextView) convertView.findViewById(R.id.text);
                holder.layer = (TextView) convertView.findViewById(R.id.layer);
                holder.tvDate = (TextView) convertView.findViewById(R.id.tv_item_posts_date);
                holder.tvHits = (TextView) convertView.findViewById(R.id.tv_item_posts_hint);
                holder.image = (ImageView) convertView.findViewById(R.id.imgIcon);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final ObjPosts post = postlist.get(position);

            holder.text.setText(post.getPostTitle());
            holder.tvDate.setText(post.getPostAddDate());
            holder.tvHits.setText("Views: " + Integer.toString(post.getHits()));
            // The listener is replaced on every bind, so a recycled row opens the post it now
            // shows rather than an earlier one.
            holder.layer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.showPostActivity(post);
                }
            });


            return convertView;
        }
    };

    public static class ViewHolder {
        TextView text, layer, tvAdmin, tvDate, tvHits;
        ImageView image;
    }

}
