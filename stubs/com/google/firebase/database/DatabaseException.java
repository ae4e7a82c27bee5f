package com.google.firebase.database;

/** Stand-in for Firebase Realtime Database: a failure such as a value that cannot be converted. */
public class DatabaseException extends RuntimeException {

    public DatabaseException(String message) {
        super(message);
    }
}
