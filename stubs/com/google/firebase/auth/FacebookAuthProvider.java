// Stand-in for Firebase Auth's FacebookAuthProvider.
package com.google.firebase.auth;

/**
 * accessToken is ignored here, unlike Firebase, whose credential keeps it.
 */
public class FacebookAuthProvider {

    private FacebookAuthProvider() {
    }

    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential("facebook.com");
    }
}
