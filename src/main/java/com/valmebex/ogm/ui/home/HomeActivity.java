/*
 * Shows the main screen that hosts HomeFragment, with a navigation drawer holding the user's name,
 * email, photo, credit count and menu actions. A rewarded video ad is requested at startup, and
 * its reward adds credits to the profile stored under "users/<uid>". The drawer menu can show that
 * ad, loading it first and showing it once ready if needed. It can also share the store link, ask
 * for a review, open the about screens, or sign out of each linked provider and then Firebase.
 * Pull-to-refresh is forwarded to HomeFragment, and the spinner is stopped after two seconds. The
 * activity lifecycle is passed on to the ad.
 */
package com.valmebex.ogm.ui.home;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ShareCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valmebex.arch.utils.IntentUtils;
import com.valmebex.ogm.R;
import com.valmebex.ogm.glide.GlideApp;
import com.valmebex.ogm.listeners.RewardedVideoAdListenerImpl;
import com.valmebex.ogm.ui.GrapherActivity;
import com.valmebex.ogm.ui.about.AboutActivity;
import com.valmebex.ogm.ui.about.AknowledgementsActivity;
import com.valmebex.ogm.ui.login.LoginActivity;
import com.valmebex.ogm.utils.AnalyticsUtils;
import com.valmebex.ogm.utils.ToolbarConfig;
import com.facebook.login.LoginManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserInfo;
import com.google.firebase.database.FirebaseDatabase;
import com.makeramen.roundedimageview.RoundedImageView;
import com.twitter.sdk.android.core.SessionManager;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

import timber.log.Timber;

public class HomeActivity extends GrapherActivity {

    /**
     * Set in onAttachFragment and null until then, which onRefresh checks before forwarding.
     */
    private HomeFragment mHomeFragment;
    private DrawerLayout mDrawerLayout;
    private SwipeRefreshLayout mRefreshlayout;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Assigned in showUserInfo and written by onProfileChanged. It stays null if showUserInfo
     * fails.
     */
    private TextView mUserCreditTextView;

    public static void launch(final Context cxt) {
        cxt.startActivity(new Intent(cxt, HomeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // false only requests an ad. Showing it is left to the drawer's reward item.
        setupRewardedVideoAd(false);
    }

    /**
     * Each call installs a new listener on the ad instance and requests a new ad. The listener
     * captures watchAfterLoad, so the ad is shown automatically on load only for loads started
     * from the menu.
     */
    private void setupRewardedVideoAd(final boolean watchAfterLoad) {
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListenerImpl() {

            @Override
            public void onRewardedVideoAdLoaded() {
                super.onRewardedVideoAdLoaded();
                //para mostrar el video directamente cuando se pulsa el item en el menu
                if (watchAfterLoad) mRewardedVideoAd.show();
            }

            @Override
            public void onRewardedVideoCompleted() {
                Timber.d("onRewardedVideoCompleted");
                // Reloads with false, so the next ad is only fetched and not shown.
                setupRewardedVideoAd(false);
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                super.onRewarded(rewardItem);
                int credito = rewardItem.getAmount();
                // Adds the reward to the balance and writes the whole profile. For example, 3
                // credits and a reward of 5 store 8.
                mProfile.setCredits(mProfile.getCredits() + credito);
                FirebaseDatabase.getInstance().getReference("users").child(mFirebaseAuth.getCurrentUser().getUid()).setValue(mProfile);
            }
        });
        mRewardedVideoAd.loadAd(getString(R.string.rewarded_ad_unit_id), new AdRequest.Builder().build());
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Keeps the hosted fragment so that pull-to-refresh can call its onRefresh.
        if (fragment instanceof HomeFragment) {
            mHomeFragment = (HomeFragment) fragment;
        }
    }

    @Override
    public void setupViews() {
        super.setupViews();
        mRefreshlayout = findViewById(R.id.srl);
        setupDrawerLayout();
        // Assigns mUserCreditTextView, which onProfileChanged writes to.
        showUserInfo();
    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        ToolbarConfig.newBuilder(this).setNavigationIcon(R.drawable.ic_menu_white_24dp).setTitulo(R.string.app_name).build();
    }

    @Override
    protected void onHomePressed() {
        // The navigation icon is the menu icon, so the home button opens the start-side drawer.
        mDrawerLayout.openDrawer(GravityCompat.START);
    }

    private void setupDrawerLayout() {
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerLayout.setScrimColor(Color.TRANSPARENT);
        // The end-side drawer is locked closed, so the user cannot open it by swiping. Only the
        // start drawer responds to the user.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
    }

    private void showUserInfo() {
        // Any failure, such as getCurrentUser returning null when nobody is signed in, is printed
        // and leaves the header partly filled.
        try {
            FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
            NavigationView navigationView = findViewById(R.id.nv_mi_perfil);
            View headerView = navigationView.getHeaderView(0);
            ((TextView) headerView.findViewById(R.id.tv_username)).setText(firebaseUser.getDisplayName());
            ((TextView) headerView.findViewById(R.id.tv_email)).setText(firebaseUser.getEmail());
            mUserCreditTextView = headerView.findViewById(R.id.tv_credits);
            GlideApp.with(this).load(firebaseUser.getPhotoUrl()).into((RoundedImageView) headerView.findViewById(R.id.iv_photo));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onProfileChanged() {
        super.onProfileChanged();
        // The label caps at two digits: 42 shows "42 credits", while 100 or more shows "+99
        // credits".
        if (mProfile.getCredits() < 100) {
            mUserCreditTextView.setText(mProfile.getCredits() + " credits");
        } else {
            mUserCreditTextView.setText("+99 credits");
        }
    }

    @Override
    public void setupListeners() {
        super.setupListeners();
        mRefreshlayout.setOnRefreshListener(() -> {
            onRefresh();
        });

        ((NavigationView) findViewById(R.id.nv_mi_perfil)).setNavigationItemSelectedListener((MenuItem item) -> {
            return onNavigationMenuItemClick(item);
        });
    }

    private void onRefresh() {
        // Exceptions from the fragment refresh or from posting are only printed.
        try {
            //call fragment refresh
            if (mHomeFragment != null) mHomeFragment.onRefresh();
            //stop refresh layout
            mRefreshlayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked so that nothing is done if refreshing already stopped.
                    if (mRefreshlayout != null && mRefreshlayout.isRefreshing())
                        mRefreshlayout.setRefreshing(false);
                }
            }, 2000);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each case logs an analytics event before acting. Returning true for every item marks the
     * tapped item as selected.
     */
    private boolean onNavigationMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.navigation_about: {
                AnalyticsUtils.event(this, "menu_nav_about");
                AboutActivity.launch(this);
                break;
            }
            case R.id.navigation_ackowledgements: {
                AnalyticsUtils.event(this, "menu_nav_acknowledgements");
                AknowledgementsActivity.launch(this);
                break;
            }
            case R.id.navigation_review: {
                AnalyticsUtils.event(this, "menu_nav_review");
                showReviewAlert();
                break;
            }
            case R.id.navigation_reward: {
                AnalyticsUtils.event(this, "menu_nav_watch_regard_video");
                // A loaded ad is shown at once. Otherwise a new load is started with
                // watchAfterLoad true, so the listener shows the ad as soon as it loads.
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                } else {
                    //ad not loaded yet: load it and show it once ready
                    setupRewardedVideoAd(true);
                }
                break;
            }
            case R.id.navigation_share: {
                AnalyticsUtils.event(this, "menu_nav_share");
                // The shared text is the store page link built from this app's package name.
                ShareCompat.IntentBuilder.from(this).setType("text/plain").setChooserTitle("Share Grapher using").setText("http://play.google.com/store/apps/details?id=" + this.getPackageName()).startChooser();
                break;
            }

            case R.id.navigation_sign_off: {
                AnalyticsUtils.event(this, "menu_nav_sign_off");
                new AlertDialog.Builder(this)
                        .setTitle(android.R.string.dialog_alert_title)
                        .setMessage(R.string.logout_confirm)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // Signs out of each provider linked to the Firebase user.
                                    // Provider ids other than the three listed are skipped.
                                    for (UserInfo userInfo : FirebaseAuth.getInstance().getCurrentUser().getProviderData()) {
                                        switch (userInfo.getProviderId()) {
                                            case "facebook.com": {
                                                Timber.d("Log out from Facebook");
                                                LoginManager.getInstance().logOut();
                                                break;
                                            }
                                            case "google.com": {
                                                Timber.d("Log out from Google");
                                                GoogleSignIn.getClient(HomeActivity.this, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(getString(R.string.default_web_client_id)).requestEmail().requestProfile().build()).signOut();
                                                break;
                                            }
                                            case "twitter.com": {
                                                final SessionManager<TwitterSession> sessionManager = TwitterCore.getInstance().getSessionManager();
                                                // The Twitter session is cleared only if one is
                                                // active.
                                                if (sessionManager.getActiveSession() != null) {
                                                    sessionManager.clearActiveSession();
                                                }
                                                break;
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    // The finally block signs out of Firebase and returns to login
                                    // even if a provider logout threw. The null check covers a
                                    // user who is already gone.
                                    if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                                        FirebaseAuth.getInstance().signOut();
                                    }
                                    LoginActivity.launch(HomeActivity.this);
                                    finish();
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.no, null).show();
            }
        }
        return true;
    }

    private void showReviewAlert() {
        new AlertDialog.Builder(this)
                .setTitle("Rate me!")
                .setMessage("If you enjoy this app, would you mind taking a moment to rate it?\nIt won't take more than a minute. Thanks for your support!")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Opens this app's store listing after the user agrees.
                        IntentUtils.lanzarGooglePlay(HomeActivity.this, getPackageName());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    @Override
    public void onResume() {
        // The ad is resumed before super.onResume, paused before super.onPause and destroyed
        // before super.onDestroy.
        if (mRewardedVideoAd != null)
            mRewardedVideoAd.resume(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        if (mRewardedVideoAd != null)
            mRewardedVideoAd.pause(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mRewardedVideoAd != null)
            mRewardedVideoAd.destroy(this);
        super.onDestroy();
    }
}
