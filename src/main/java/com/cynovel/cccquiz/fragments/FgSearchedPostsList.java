/*
 * Lists the posts that match a search query, using BasePostsFragment for fetching and paging while
 * supplying its own request body. onCreate sets the posts address and reads the query from the
 * arguments. getParamMap then sends the query together with the page number and a fixed size of 25
 * posts per page.
 */
package com.cynovel.cccquiz.fragments;

import android.os.Bundle;

import com.cynovel.cccquiz.Constants;

import java.util.HashMap;

import org.json.JSONObject;

public class FgSearchedPostsList extends BasePostsFragment {

	public static FgSearchedPostsList newInstance(String subTitle,
			String query) {
		FgSearchedPostsList fm = new FgSearchedPostsList();
		Bundle bundle = new Bundle();
		bundle.putString("SubTitle", subTitle);
		bundle.putString("Query", query);
		fm.setArguments(bundle);
		return fm;
	}
	
	private String query;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPostURL(Constants.URL_GET_POSTS);
		if (getArguments() != null) {
			Bundle bundle = this.getArguments();
			query = bundle.getString("Query");
		}
	}

	@Override
	public JSONObject getParamMap(int pageNo) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("Page", Integer.toString(pageNo));
		map.put("PagePosts", "25");
		map.put("Query", query);
		
		return new JSONObject(map);
	}
}
