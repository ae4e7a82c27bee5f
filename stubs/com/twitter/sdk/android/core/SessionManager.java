package com.twitter.sdk.android.core;

/** Stand-in for Twitter Kit: keeps the active session. */
public interface SessionManager<T> {

    T getActiveSession();

    void setActiveSession(T session);

    void clearActiveSession();
}
