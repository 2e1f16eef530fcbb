/*
 * Shows the items of one news feed at a time, where each feed is an index into paired resource
 * arrays of labels and RSS addresses. onCreateView reads the starting index from the arguments and
 * calls fetchPostsData, which posts a Volley JSON request carrying that feed's RSS address. The
 * reply goes to setInterface, which parses the "NewsFeed" array into postlist, rebinds the list
 * and shows the feed's label. The first reply that parses also wires the spinner and the
 * previous/next buttons through initNav, and these call fetchPostsData again. The callbacks share
 * selectedPage, isBtnClicked and postlist, and tapping a row opens its link in ActWeb.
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

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cynovel.cccquiz.Constants;
import com.cynovel.cccquiz.MainActivity;
import com.cynovel.cccquiz.CynoVelApplication;
import com.cynovel.cccquiz.R;
import com.cynovel.cccquiz.activities.ActWeb;
import com.cynovel.cccquiz.model.ObjNewsFeed;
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

public class FgNewsFeedList extends BaseFragment {

	/**
	 * Puts the subtitle and the starting feed index into the arguments, and onCreateView reads
	 * them back; RssNo indexes both newsfeed_rss and newsfeed_labels.
	 */
	public static FgNewsFeedList newInstance(String subTitle, int num) {
		FgNewsFeedList fm = new FgNewsFeedList();
		Bundle bundle = new Bundle();
		bundle.putString("SubTitle", subTitle);
		bundle.putInt("RssNo", num);
		fm.setArguments(bundle);
		return fm;
	}

	/**
	 * Keeps a row's views in the row's tag so that recycled rows skip findViewById; getView does
	 * not set image or tvAdmin.
	 */
	public static class ViewHolder {
		ImageView image;
		TextView text, layer, tvAdmin, tvDate, tvHits;
	}

	protected final static String TAG = "FgNewsFeedList";
	private static final int SHOW_POST_REQUEST_CODE = 1001;

	protected int totPosts;
	/**
	 * Number of feeds, taken from the label array in setInterface; it stays 0 until the first
	 * reply parses.
	 */
	protected int pages;
	/**
	 * Index of the feed on screen; only setInterface changes it, so a failed fetch leaves it on
	 * the earlier feed.
	 */
	protected int selectedPage;

	protected ArrayList<ObjNewsFeed> postlist = new ArrayList<ObjNewsFeed>();

	private String[] mNewsFeedRss, mNewsFeedLabels;
	private int rssNo;

	protected TextView tvPageNo;
	private Spinner spnGoTo;
	private ImageButton btnPrev, btnNext;

	HashMap<String, String> map = new HashMap<String, String>();

	protected ListView listview;
	protected HorizontalListView hlistview;
	private LinearLayout navView, rootView;
	private ProgressView progressView;
	private TextView tvNoFetch;

	protected String postURL = "";

	/**
	 * Makes initNav run once, on the first reply that parses.
	 */
	private boolean isInitFirstTime = true;
	/**
	 * Set by previous/next before a fetch so that setInterface moves the spinner to the new feed;
	 * both reply paths clear it.
	 */
	protected boolean isBtnClicked = false;

	private MainActivity activity;

	AdapterView.OnItemClickListener listenerPosts = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// The position maps straight to postlist because the adapter's count is
			// postlist.size().
			ObjNewsFeed post = postlist.get(position);
			showWeb(post.getLink());
		}
	};

	// Spinner OnItemSelected Listener
	private Spinner.OnItemSelectedListener onGoTo = new Spinner.OnItemSelectedListener() {
		@Override
		public void onItemSelected(Spinner parent, View view, int position,
				long id) {
			// Fetches only when another feed is picked and no previous/next fetch is pending;
			// either way the flag is cleared afterwards.
			if (selectedPage != position && !isBtnClicked)
				fetchPostsData(position);

			isBtnClicked = false;
		}
	};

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
			View v = convertView;
			FgNewsFeedList.ViewHolder holder;

			// Inflates only when there is no recycled view; tvHits is hidden once here, and
			// recycled rows keep that state.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(parent
						.getContext());
				v = inflater.inflate(R.layout.item_news_list, parent, false);
				holder = new ViewHolder();
				holder.text = (TextView) v.findViewById(R.id.text);
				holder.layer = (TextView) v.findViewById(R.id.layer);
				holder.tvDate = (TextView) v
						.findViewById(R.id.tv_item_posts_date);
				holder.tvHits = (TextView) v
						.findViewById(R.id.tv_item_posts_hint);

				holder.tvHits.setVisibility(View.GONE);
				v.setTag(holder);
			} else {
				holder = (FgNewsFeedList.ViewHolder) v.getTag();
			}

			// object item based on the position
			final ObjNewsFeed post = postlist.get(position);

			holder.text.setText(post.getTitle());
			holder.tvDate.setText(post.getPubDate());
			// The listener is replaced on every bind, so a recycled row opens the link of the post
			// it now shows and not the one it showed before.
			holder.layer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showWeb(post.getLink());
				}
			});

			return v;
		}

	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the host to be MainActivity, which later supplies the intents, alerts
		// and snack messages.
		activity = (MainActivity) getActivity();
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fg_posts_list, container, false);
		rootView = (LinearLayout) view.findViewById(R.id.ll_scorecard);
		// The content stays hidden until setInterface parses the first reply.
		rootView.setVisibility(View.INVISIBLE);
		progressView = (ProgressView) view.findViewById(R.id.progressView);
		tvNoFetch = (TextView) view.findViewById(R.id.tv_nofetch);
		navView = (LinearLayout) view.findViewById(R.id.ll_nav);
		listview = (ListView) view.findViewById(R.id.listViewPosts);

		tvPageNo = (TextView) view.findViewById(R.id.tv_page_no);
		spnGoTo = (Spinner) view.findViewById(R.id.spinner1);
		btnPrev = (ImageButton) view.findViewById(R.id.btnPrev);
		btnNext = (ImageButton) view.findViewById(R.id.btnNext);

		mNewsFeedLabels = getResources().getStringArray(
				R.array.newsfeed_labels);
		mNewsFeedRss = getResources().getStringArray(R.array.newsfeed_rss);

		// Without arguments rssNo stays 0, so the first feed is fetched.
		if (getArguments() != null) {
			Bundle bundle = this.getArguments();
			setFgSubTitle(bundle.getString("SubTitle"));
			rssNo = bundle.getInt("RssNo");
		}

		// The views used by the reply callbacks are assigned above, so the request can start
		// before the view is returned.
		fetchPostsData(rssNo);

		return view;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_postlist, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		case R.id.action_refresh:
			refresh();
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	/**
	 * Requests the feed on screen again under the same index.
	 */
	public void refresh() {
		fetchPostsData(selectedPage);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * ActWeb receives the link in the "URL" extra.
	 */
	private void showWeb(String url) {
		Intent localIntent = new Intent(activity, ActWeb.class);
		Bundle bundle = new Bundle();
		bundle.putString("URL", url);
		localIntent.putExtras(bundle);
		startActivity(localIntent);

	}

	// refresh the list when a started activity returns with RESULT_OK
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SHOW_POST_REQUEST_CODE:
			if (resultCode == Activity.RESULT_OK)
				refresh();
			break;
		}
	}

	// -----------------------------------------------------
	// fetch news feed data
	// -----------------------------------------------------

	public void fetchPostsData(final int pageNo) {
		String tag_json_obj = "json_obj_req";
		progressView.start();
		// Sends a POST whose JSON body comes from getParamMap; the listener passes the same pageNo
		// on to setInterface, so the label always matches the requested feed.
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
				Constants.URL_NEWS_FEED,
				getParamMap(pageNo), new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.d(TAG, response.toString());
						FgNewsFeedList.this.setInterface(response, pageNo);
						progressView.stop();
						// The reply ends a previous/next fetch, whether its feed was shown or not.
						isBtnClicked = false;
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.d(TAG, "Error: " + error.getMessage());
						activity.showAlert("Error: " + error.getMessage());
						// On a network error the old list stays on screen, the no-fetch message
						// shows and selectedPage does not change.
						tvNoFetch.setVisibility(View.VISIBLE);
						progressView.stop();
						isBtnClicked = false;
					}
				});

		// Adding request to request queue
		CynoVelApplication.getInstance().addToRequestQueue(jsonObjReq,
				tag_json_obj);
	}

	/**
	 * pageNo must be a valid index into newsfeed_rss; for example, index 2 sends a body whose
	 * "RSS" value is the third entry.
	 */
	public JSONObject getParamMap(int pageNo) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("RSS", mNewsFeedRss[pageNo]);

		return new JSONObject(map);
	}

	public void setInterface(JSONObject response, int pageNo) {
		try {
			// Parsing json object response
			// response will be a json object

			pages = mNewsFeedLabels.length;
			// A missing key makes getJSONArray or getString throw and sends control to the catch;
			// items are gathered in feed first, so postlist only changes after every item has
			// parsed.
			JSONArray posts = response.getJSONArray("NewsFeed");
			ArrayList<ObjNewsFeed> feed = new ArrayList<ObjNewsFeed>();
			for (int i = 0; i < posts.length(); i++) {

				JSONObject postJson = posts.getJSONObject(i);

				ObjNewsFeed post = new ObjNewsFeed();
				post.setTitle(postJson.getString("Title"));
				post.setDescr(postJson.getString("Description"));
				post.setLink(postJson.getString("Link"));
				post.setPubDate(postJson.getString("PubDate"));
				feed.add(post);
			}
			postlist.clear();
			postlist.addAll(feed);

			tvNoFetch.setVisibility(View.GONE);
			rootView.setVisibility(View.VISIBLE);

			// Setting the adapter again binds the list to the new contents of postlist.
			listview.setAdapter(postListAdapter);

			// set selected page
			selectedPage = pageNo;
			tvPageNo.setText(mNewsFeedLabels[pageNo]);

			if (isInitFirstTime) {
				initNav();
				listview.setOnItemClickListener(listenerPosts);
				isInitFirstTime = false;
			}
			// Only previous/next need to move the spinner, because a pick made in the spinner
			// already shows the chosen item.
			if (isBtnClicked)
				spnGoTo.setSelection(pageNo);
		} catch (JSONException e) {
			// The earlier list stays visible, and selectedPage and the label do not change.
			activity.showSnack(getString(R.string.msg_nofetch), 3);
			tvNoFetch.setVisibility(View.VISIBLE);
		}

	}

	// -----------------------------------------------------
	// set up page navigation
	// -----------------------------------------------------

	private void initNav() {
		// Loading spinner data from the feed labels
		List<String> pgNos = new ArrayList<String>();
		// Adds one spinner entry for each label, so a spinner position equals a feed index.
		for (int j = 0; j < pages; j++)
			pgNos.add(mNewsFeedLabels[j]);

		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(activity,
				R.layout.item_spn, pgNos);

		// Drop down layout style
		dataAdapter.setDropDownViewResource(R.layout.item_spn_dropdown);

		// attaching data adapter to spinner
		spnGoTo.setAdapter(dataAdapter);
		spnGoTo.setOnItemSelectedListener(onGoTo);

		btnPrev.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Does nothing on the first feed; the flag is set only when a fetch really starts.
				if (selectedPage > 0) {
					isBtnClicked = true;
					fetchPostsData(selectedPage - 1);
				}
			}
		});

		btnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With 5 labels pages is 5, so from index 4 Next does nothing and from index 3 it
				// fetches index 4.
				if (selectedPage < pages - 1) {
					isBtnClicked = true;
					fetchPostsData(selectedPage + 1);
				}
			}
		});
	}

	public String getPostURL() {
		return postURL;
	}

	public void setPostURL(String postURL) {
		this.postURL = postURL;
	}
}
