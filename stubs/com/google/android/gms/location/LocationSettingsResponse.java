// Stand-in for Google Play services' LocationSettingsResponse: the settings allow the request.
package com.google.android.gms.location;

public class LocationSettingsResponse {

    LocationSettingsResponse() {
    }
}
