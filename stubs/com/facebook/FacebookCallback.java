package com.facebook;

/** Stand-in for Facebook Login: the outcome of a login, on the main thread. */
public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
