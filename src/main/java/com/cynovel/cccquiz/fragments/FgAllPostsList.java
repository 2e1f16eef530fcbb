/*
 * Points the shared paged post list at the all-posts URL and sends only the page number.
 */
package com.cynovel.cccquiz.fragments;

import android.os.Bundle;

import com.cynovel.cccquiz.Constants;

import java.util.HashMap;

import org.json.JSONObject;

public class FgAllPostsList extends BasePostsFragment {

	private String query;
	
	public static FgAllPostsList newInstance(final String subTitle) {
		FgAllPostsList fm = new FgAllPostsList();
		Bundle bundle = new Bundle();
		bundle.putString("SubTitle", subTitle);
		fm.setArguments(bundle);
		return fm;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set in onCreate so the URL is in place before onCreateView starts the first fetch.
		setPostURL(Constants.URL_GET_ALLPOSTS);

   		if (getArguments() !=null) {
			query = getArguments().getString("Query");
		}
	}

	/**
	 * Page 0 gives the body {"Page":"0"}.
	 */
	@Override
	public JSONObject getParamMap(int pageNo) {
		HashMap<String, String> map = new HashMap<>();
		map.put("Page", Integer.toString(pageNo));

		return new JSONObject(map);
	}

}
