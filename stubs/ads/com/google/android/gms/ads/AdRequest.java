// Stand-in for the Google Mobile Ads SDK (not the real SDK): no ad ever loads.
package com.google.android.gms.ads;

/**
 * Stand-in ad request; it carries nothing, since no request is ever sent.
 */
public class AdRequest {

    public static final String DEVICE_ID_EMULATOR = "EMULATOR";

    private AdRequest() {
    }

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
