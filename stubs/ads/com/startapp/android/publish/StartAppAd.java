// Stand-in for the StartApp SDK (not the real SDK): no ad ever loads.
package com.startapp.android.publish;

import android.content.Context;
import android.os.Bundle;

import com.startapp.android.publish.model.AdPreferences;

/**
 * Stand-in interstitial. Activities create it in a field initializer, before they are attached,
 * so the constructor only stores the context. Loading and showing do nothing.
 */
public class StartAppAd {

    private final Context context;

    public StartAppAd(Context context) {
        this.context = context;
    }

    public static void disableSplash() {
    }

    public void showAd() {
    }

    public void loadAd() {
    }

    public void loadAd(AdPreferences adPreferences) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
