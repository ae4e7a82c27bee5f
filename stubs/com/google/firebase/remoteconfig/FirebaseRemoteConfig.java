package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Stand-in for Firebase Remote Config: records the settings and defaults the app sets; there is
 * no server, so fetchAndActivate() completes with false (nothing new activated).
 */
public class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private volatile FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();
    private volatile int defaultsResource;

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        configSettings = settings;
    }

    public void setDefaults(int resourceId) {
        defaultsResource = resourceId;
    }

    public Task<Boolean> fetchAndActivate() {
        TaskCompletionSource<Boolean> source = new TaskCompletionSource<>();
        source.setResult(false);
        return source.getTask();
    }

    /** The settings last set (the defaults until then). */
    public FirebaseRemoteConfigSettings getConfigSettings() {
        return configSettings;
    }

    /** The XML resource id last passed to setDefaults, 0 if none. */
    public int getDefaultsResource() {
        return defaultsResource;
    }
}
