// Stand-in for the StartApp SDK (not the real SDK): no ad ever loads.
package com.startapp.android.publish.model;

/**
 * Stand-in ad preferences; the setters only keep the values and return this for chaining.
 */
public class AdPreferences {

    private double latitude;
    private double longitude;

    public AdPreferences setLatitude(double latitude) {
        this.latitude = latitude;
        return this;
    }

    public AdPreferences setLongitude(double longitude) {
        this.longitude = longitude;
        return this;
    }
}
