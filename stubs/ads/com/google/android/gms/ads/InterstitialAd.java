// Stand-in for the Google Mobile Ads SDK (not the real SDK): no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in full-screen ad. It never loads, so isLoaded is always false and show does nothing.
 */
public class InterstitialAd {

    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
