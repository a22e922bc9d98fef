package com.google.firebase.database;

/**
 * Part of the in-memory Realtime Database replacement: called back with a path's value.
 */
public interface ValueEventListener {
    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
