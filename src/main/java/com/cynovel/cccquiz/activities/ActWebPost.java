package com.cynovel.cccquiz.activities;

import android.os.Bundle;

import com.cynovel.cccquiz.model.ObjPosts;

/**
 * Shows a web post (the "PostData" extra): its title in the title bar and its first link in the
 * web view of ActWeb.
 */
public class ActWebPost extends ActWeb {

    private ObjPosts post;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        post = (ObjPosts) getIntent().getExtras().getSerializable("PostData");
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(post.getPostTitle());
    }

    @Override
    protected String getUrl() {
        return post.getPostLink1();
    }
}
