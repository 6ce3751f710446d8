// Stand-in for Firebase Auth's GoogleAuthProvider.
package com.google.firebase.auth;

/**
 * Both tokens are ignored here, unlike Firebase, whose credential keeps them.
 */
public class GoogleAuthProvider {

    private GoogleAuthProvider() {
    }

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential("google.com");
    }
}
