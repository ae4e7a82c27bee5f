package com.google.firebase.auth;

/** Stand-in for Firebase Authentication: a provider's sign-in token, made by the *AuthProvider classes. */
public class AuthCredential {

    private final String provider;
    final String token;

    AuthCredential(String provider, String token) {
        this.provider = provider;
        this.token = token;
    }

    public String getProvider() {
        return provider;
    }
}
