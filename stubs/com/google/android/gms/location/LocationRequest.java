// Stand-in for Google Play services' LocationRequest: the wanted interval and accuracy.
package com.google.android.gms.location;

/**
 * Setters accept any value, unlike Play services, which rejects a negative interval or an unknown
 * priority.
 */
public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = Priority.PRIORITY_HIGH_ACCURACY;

    private long interval = 3600000L;
    private long fastestInterval = 600000L;
    private int priority = 102;

    private LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public long getInterval() {
        return interval;
    }

    public LocationRequest setInterval(long millis) {
        this.interval = millis;
        return this;
    }

    public long getFastestInterval() {
        return fastestInterval;
    }

    public LocationRequest setFastestInterval(long millis) {
        this.fastestInterval = millis;
        return this;
    }

    public int getPriority() {
        return priority;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }
}
