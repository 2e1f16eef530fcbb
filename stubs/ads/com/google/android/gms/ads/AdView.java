// Stand-in for the Google Mobile Ads SDK (not the real SDK): no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in banner view, inflated from XML. loadAd never loads an ad, so the listener's
 * onAdLoaded is never called and the view stays as the app set it (hidden).
 */
public class AdView extends View {

    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
    }

    /** Nothing was loaded, so there is nothing to free. */
    public void destroy() {
    }
}
