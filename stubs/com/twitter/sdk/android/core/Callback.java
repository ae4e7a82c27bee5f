package com.twitter.sdk.android.core;

/** Stand-in for Twitter Kit: the outcome of a request, on the main thread. */
public abstract class Callback<T> {

    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
