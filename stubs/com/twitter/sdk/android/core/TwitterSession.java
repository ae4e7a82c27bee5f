package com.twitter.sdk.android.core;

/** Stand-in for Twitter Kit: a signed-in Twitter user. */
public class TwitterSession {

    private final TwitterAuthToken authToken;

    public TwitterSession(TwitterAuthToken authToken) {
        this.authToken = authToken;
    }

    public TwitterAuthToken getAuthToken() {
        return authToken;
    }
}
