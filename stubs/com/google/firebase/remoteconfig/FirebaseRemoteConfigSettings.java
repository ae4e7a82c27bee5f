package com.google.firebase.remoteconfig;

/** Stand-in for Firebase Remote Config: fetch settings, with the real defaults (60 s timeout, 12 h interval). */
public class FirebaseRemoteConfigSettings {

    private final boolean developerModeEnabled;
    private final long fetchTimeoutInSeconds;
    private final long minimumFetchIntervalInSeconds;

    private FirebaseRemoteConfigSettings(Builder builder) {
        developerModeEnabled = builder.developerModeEnabled;
        fetchTimeoutInSeconds = builder.fetchTimeoutInSeconds;
        minimumFetchIntervalInSeconds = builder.minimumFetchIntervalInSeconds;
    }

    public boolean isDeveloperModeEnabled() {
        return developerModeEnabled;
    }

    public static class Builder {

        private boolean developerModeEnabled;
        private long fetchTimeoutInSeconds = 60;
        private long minimumFetchIntervalInSeconds = 12 * 60 * 60;

        public Builder setDeveloperModeEnabled(boolean enabled) {
            developerModeEnabled = enabled;
            return this;
        }

        public Builder setFetchTimeoutInSeconds(long seconds) {
            fetchTimeoutInSeconds = seconds;
            return this;
        }

        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            minimumFetchIntervalInSeconds = seconds;
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(this);
        }
    }
}
