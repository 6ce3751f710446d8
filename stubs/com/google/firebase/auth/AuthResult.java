// Stand-in for Firebase Auth's AuthResult: never made here, since no sign-in succeeds.
package com.google.firebase.auth;

public interface AuthResult {
}
