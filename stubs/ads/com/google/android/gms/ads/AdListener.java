// Stand-in for the Google Mobile Ads SDK (not the real SDK): no ad ever loads.
package com.google.android.gms.ads;

/**
 * Stand-in ad listener. The stand-in views never call it, because no ad ever loads.
 */
public class AdListener {

    public void onAdLoaded() {
    }
}
