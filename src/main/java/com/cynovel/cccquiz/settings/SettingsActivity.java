package com.cynovel.cccquiz.settings;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.cynovel.cccquiz.R;

/**
 * The settings screen: the "prefnotification" switch (on by default) that turns the new-posts
 * notification on or off, kept in the default shared preferences.
 */
public class SettingsActivity extends PreferenceActivity {

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
