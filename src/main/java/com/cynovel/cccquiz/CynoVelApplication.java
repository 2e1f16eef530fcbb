package com.cynovel.cccquiz;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The application: holds the one Volley request queue and the AdMob interstitial.
 */
public class CynoVelApplication extends Application {

    private static final String INT_AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    private static CynoVelApplication mInstance;

    private RequestQueue mRequestQueue;
    private InterstitialAd mInterstitialAd;
    private int mIntAdChecks;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized CynoVelApplication getInstance() {
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        if (mRequestQueue == null)
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        req.setTag(tag);
        mRequestQueue.add(req);
    }

    /** An interstitial is due on every 3rd call. */
    public boolean toDisplayIntAd() {
        mIntAdChecks++;
        return mIntAdChecks % 3 == 0;
    }

    /**
     * Shows the AdMob interstitial if one is loaded and returns true; otherwise asks for one to
     * load for the next time and returns false.
     */
    public boolean displayAdMobIntAd() {
        if (mInterstitialAd == null) {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(INT_AD_UNIT_ID);
        }
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            return true;
        }
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        return false;
    }
}
