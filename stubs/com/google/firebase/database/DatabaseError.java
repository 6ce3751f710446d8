/*
 * Stands in for Firebase Realtime Database's DatabaseError, the argument of
 * ValueEventListener.onCancelled. The in-process tree (see FirebaseDatabase) refuses no read, so
 * none is ever made.
 */
package com.google.firebase.database;

public class DatabaseError {

    private DatabaseError() {
    }
}
