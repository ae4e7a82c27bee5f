package com.google.firebase.auth;

/** Stand-in for Firebase Authentication: a provider's sign-in token, made by the *AuthProvider classes. */
public class AuthCredential {

    private final String provider;
    final String token;
    final String secret;

    AuthCredential(String provider, String token, String secret) {
        this.provider = provider;
        this.token = token;
        this.secret = secret;
    }

    public String getProvider() {
        return provider;
    }
}
