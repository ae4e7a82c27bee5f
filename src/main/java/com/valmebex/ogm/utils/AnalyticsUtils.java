/*
 * Logs named events to Firebase Analytics for the given context, either bare or with a bundle of
 * parameters; the one-argument form passes null, meaning no parameters.
 */
package com.valmebex.ogm.utils;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsUtils {

    public static void event(Context context, String name) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics.logEvent(name, null);
    }

    public static void event(Context context, String name, Bundle bundle) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics.logEvent(name, bundle);
    }
}
