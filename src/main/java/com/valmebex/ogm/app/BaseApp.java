/*
 * Application subclass that, when the process starts, plants a Timber tree, starts the Mobile Ads
 * SDK and gives Firebase Remote Config its settings and in-app defaults, in that order. Each step
 * has its own try/catch that only prints the stack trace, so an exception in one step does not
 * stop the later steps from running.
 */
package com.valmebex.ogm.app;

import android.app.Application;

import com.valmebex.ogm.R;
import com.valmebex.ogm.utils.NotLoggingTree;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import timber.log.Timber;

public class BaseApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Timber goes first so that the Timber.d call in the ads completion callback already has a
        // planted tree to log to.
        setupTimber();
        setupAds();
        setupRemoteConfig();
    }

    private void setupTimber() {
        try {
            Timber.plant(new NotLoggingTree());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupAds() {
        try {
            // The listener is called when the SDK reports that it has finished initializing, and
            // it only logs the status, so nothing here waits for ads to be ready.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    Timber.d("onInitializationComplete %s", initializationStatus.toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupRemoteConfig() {
        try {
            FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

            FirebaseRemoteConfigSettings firebaseRemoteConfigSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setDeveloperModeEnabled(false)
                    .build();

            firebaseRemoteConfig.setConfigSettings(firebaseRemoteConfigSettings);
            // Remote Config returns these XML defaults for its keys until fetched values are
            // activated; no fetch is started here.
            firebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
