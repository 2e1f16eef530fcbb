package com.cynovel.cccquiz.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cynovel.cccquiz.R;

/**
 * Shows the page of the "URL" extra in a web view, with JavaScript on. Links open inside the
 * same web view.
 */
public class ActWeb extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_web);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        WebView webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getUrl());
    }

    /** The page to show: the "URL" extra. */
    protected String getUrl() {
        return getIntent().getStringExtra("URL");
    }
}
