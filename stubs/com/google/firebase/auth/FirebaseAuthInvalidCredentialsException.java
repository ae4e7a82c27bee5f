package com.google.firebase.auth;

/** Stand-in for Firebase Authentication: the credential could not be used (e.g. a malformed ID token). */
public class FirebaseAuthInvalidCredentialsException extends Exception {

    public FirebaseAuthInvalidCredentialsException(String message, Throwable cause) {
        super(message, cause);
    }
}
