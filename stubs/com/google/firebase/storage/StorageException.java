package com.google.firebase.storage;

/** Stand-in for Firebase Storage: why an upload or a download URL request failed. */
public class StorageException extends Exception {

    public StorageException(String message, Throwable cause) {
        super(message, cause);
    }
}
