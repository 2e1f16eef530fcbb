package com.cynovel.cccquiz.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cynovel.cccquiz.R;
import com.cynovel.cccquiz.model.ObjPosts;

/**
 * Shows a web post (the "PostData" extra): its title in the title bar and its first link in a
 * web view, with JavaScript on and links kept inside the web view.
 */
public class ActWebPost extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_web);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        ObjPosts post = (ObjPosts) getIntent().getExtras().getSerializable("PostData");
        if (post != null) {
            getSupportActionBar().setTitle(post.getPostTitle());

            WebView webView = (WebView) findViewById(R.id.web_view);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(post.getPostLink1());
        }
    }
}
