package com.google.firebase.database;

/** Stand-in for Firebase Realtime Database: receives the data at a location, on the main thread. */
public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
