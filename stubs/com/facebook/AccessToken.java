package com.facebook;

/** Stand-in for Facebook Login: the token of a logged-in user. */
public class AccessToken {

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
