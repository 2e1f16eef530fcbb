/*
 * Fills the about screen: the toolbar title, the app name, and the versionName that the package
 * manager reports for the app's own package, formatted into the about_version string.
 */
package com.cynovel.cccquiz.about;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.cynovel.cccquiz.R;

/**
 * Shows the app's name and its installed version.
 */
public class ActAbout extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_about);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // getSupportActionBar() returns the toolbar only because setSupportActionBar ran on the
        // line before; swapping these two lines would leave no action bar to title.
        getSupportActionBar().setTitle(R.string.title_about);

        ((TextView) findViewById(R.id.tv_about_name)).setText(R.string.app_name);

        // The version stays empty if the lookup throws NameNotFoundException, and that empty value
        // then goes into the format.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Our own package is always installed.
        }
        ((TextView) findViewById(R.id.tv_about_version)).setText(getString(R.string.about_version, version));
    }
}
