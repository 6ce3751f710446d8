// Stand-in for Firebase Auth's FirebaseUser: never made here, since no one can sign in.
package com.google.firebase.auth;

public abstract class FirebaseUser {

    public abstract String getUid();
}
