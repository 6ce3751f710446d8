/* Stands in for Firebase Realtime Database's ValueEventListener (see FirebaseDatabase). */
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    /** Never called by the in-process tree, which refuses no read. */
    void onCancelled(DatabaseError error);
}
