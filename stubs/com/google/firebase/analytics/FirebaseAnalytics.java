package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Firebase Analytics (Google Analytics for Firebase): records the names of logged events in order. */
public class FirebaseAnalytics {

    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private final List<String> loggedEvents = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public synchronized void logEvent(String name, Bundle params) {
        loggedEvents.add(name);
    }

    /** A copy of the names logged so far, oldest first. */
    public synchronized List<String> getLoggedEvents() {
        return new ArrayList<>(loggedEvents);
    }
}
