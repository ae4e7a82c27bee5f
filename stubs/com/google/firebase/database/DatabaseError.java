package com.google.firebase.database;

/** Stand-in for Firebase Realtime Database: why a listener was cancelled (the stand-in never cancels). */
public class DatabaseError {

    private final String message;

    public DatabaseError(String message) {
        this.message = message;
    }

    public DatabaseException toException() {
        return new DatabaseException("Firebase Database error: " + message);
    }
}
