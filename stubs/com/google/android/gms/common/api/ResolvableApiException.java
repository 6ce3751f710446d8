// Stand-in for Google Play services' ResolvableApiException: no stand-in here ever throws one (there
// is no resolution screen to show).
package com.google.android.gms.common.api;

import android.app.PendingIntent;

public class ResolvableApiException extends ApiException {

    public ResolvableApiException(Status status) {
        super(status);
    }

    /** The screen that would resolve the failure; there is none here. */
    public PendingIntent getResolution() {
        return null;
    }
}
