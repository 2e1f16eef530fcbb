// Stand-in for the StartApp SDK (not the real SDK): no ad ever loads.
package com.startapp.android.publish;

import android.app.Activity;

/**
 * Stand-in for the SDK entry point; initializing does nothing.
 */
public class StartAppSDK {

    public static void init(Activity activity, String appId, boolean returnAds) {
    }
}
