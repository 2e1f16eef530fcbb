// Stand-in for the Google Mobile Ads SDK (not the real SDK): no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the SDK entry point; initializing does nothing.
 */
public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
