// Stand-in for the Facebook SDK's AccessToken: never made here, since Facebook login is not available.
package com.facebook;

public final class AccessToken {

    private final String token;

    AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
