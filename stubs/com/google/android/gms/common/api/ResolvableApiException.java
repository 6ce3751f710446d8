// Stand-in for Google Play services' ResolvableApiException: no stand-in here ever throws one (there
// is no resolution screen to show).
package com.google.android.gms.common.api;

public class ResolvableApiException extends ApiException {

    public ResolvableApiException(Status status) {
        super(status);
    }
}
