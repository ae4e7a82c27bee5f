package com.google.firebase.remoteconfig;

/** Stand-in for Firebase Remote Config: fetch settings; with no server, only developer mode is kept. */
public class FirebaseRemoteConfigSettings {

    private final boolean developerModeEnabled;

    private FirebaseRemoteConfigSettings(Builder builder) {
        developerModeEnabled = builder.developerModeEnabled;
    }

    public boolean isDeveloperModeEnabled() {
        return developerModeEnabled;
    }

    public static class Builder {

        private boolean developerModeEnabled;

        public Builder setDeveloperModeEnabled(boolean enabled) {
            developerModeEnabled = enabled;
            return this;
        }

        /**
         * This and the next setter ignore their value here; Firebase keeps both and rejects
         * negatives.
         */
        public Builder setFetchTimeoutInSeconds(long seconds) {
            return this;
        }

        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(this);
        }
    }
}
