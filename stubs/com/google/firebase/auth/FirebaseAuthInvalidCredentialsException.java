package com.google.firebase.auth;

/** Stand-in for Firebase Authentication: the credential could not be used (e.g. a malformed ID token). */
public class FirebaseAuthInvalidCredentialsException extends Exception {

    private final String errorCode;

    public FirebaseAuthInvalidCredentialsException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
