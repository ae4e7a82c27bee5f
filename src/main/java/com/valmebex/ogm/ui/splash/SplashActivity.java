/*
 * Shows the splash screen with the app version, fetches and activates Firebase Remote Config, and,
 * once that fetch completes, routes to the next screen and finishes itself. onCreate sets the
 * layout and then starts the fetch. The completion listener picks the destination from the stored
 * first-time flag and the current Firebase user, so routing waits for the fetch, which its
 * 3-second timeout limits.
 */
package com.valmebex.ogm.ui.splash;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valmebex.arch.BaseActivity;
import com.valmebex.arch.utils.PreferencesUtils;
import com.valmebex.ogm.R;
import com.valmebex.ogm.model.Preferences;
import com.valmebex.ogm.ui.home.HomeActivity;
import com.valmebex.ogm.ui.login.LoginActivity;
import com.valmebex.ogm.ui.welcome.WelcomeActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class SplashActivity extends BaseActivity {

    private static final long SPLASH_TIME = 1_500;

    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        setupRemoteConfig();
    }

    @Override
    public void setupViews() {
        super.setupViews();

        // Fills the version label by formatting the version string resource with a fixed version
        // name.
        TextView tvVersion = findViewById(R.id.tv_version);
        tvVersion.setText(getString(R.string.version, "1.1"));
    }

    private void setupRemoteConfig() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // The 3-second fetch timeout limits how long the splash waits before routing; within 60
        // seconds of the last fetch, cached values are served instead of going to the network.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setFetchTimeoutInSeconds(3)
                .setMinimumFetchIntervalInSeconds(60)
                .build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);

        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        // The user may have left the splash with Back while the fetch ran
                        if (isFinishing()) return;
                        // Launch the next activity whether or not the fetch succeeded
                        if (PreferencesUtils.getBoolean(SplashActivity.this, Preferences.FIRST_TIME, true)) {
                            // The first-time flag defaults to true when it was never stored, so a
                            // fresh install goes to the welcome pages; WelcomeActivity clears the
                            // flag when it opens.
                            WelcomeActivity.launch(SplashActivity.this);
                        } else if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                            LoginActivity.launch(SplashActivity.this);
                            // Only the login route replaces the default transition with a fade.
                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        } else {
                            HomeActivity.launch(SplashActivity.this);
                        }
                        // Finishing removes the splash from the back stack, so Back from the next
                        // screen does not return here.
                        finish();
                    }
                });
    }
}
