// Stand-in for Google Play services' LocationSettingsRequest: whether some request wants high
// accuracy (GPS).
package com.google.android.gms.location;

public final class LocationSettingsRequest {

    final boolean needsGps;

    LocationSettingsRequest(boolean needsGps) {
        this.needsGps = needsGps;
    }

    public static final class Builder {
        private boolean needsGps;

        public Builder addLocationRequest(LocationRequest request) {
            needsGps |= request.getPriority() == Priority.PRIORITY_HIGH_ACCURACY;
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest(needsGps);
        }
    }
}
