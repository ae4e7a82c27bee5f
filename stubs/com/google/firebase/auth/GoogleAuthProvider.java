package com.google.firebase.auth;

/** Stand-in for Firebase Authentication: credentials from a Google ID token. */
public class GoogleAuthProvider {

    public static final String PROVIDER_ID = "google.com";

    private GoogleAuthProvider() {
    }

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(PROVIDER_ID, idToken);
    }
}
