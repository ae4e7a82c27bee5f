/*
 * Tests the Home screen's drawer under Robolectric. The header's credit label follows the user's
 * profile in the database. Each drawer item is run through the NavigationView menu, and confirm
 * presses the positive button of the latest dialog when an item asks first. Items reward a credit,
 * sign out back to Login, open About and Acknowledgements, and launch review and share intents
 * while logging analytics events.
 */
package com.valmebex.ogm.ui.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.valmebex.arch.utils.PreferencesUtils;
import com.valmebex.ogm.R;
import com.valmebex.ogm.TestSupport;
import com.valmebex.ogm.model.Preferences;
import com.valmebex.ogm.model.Profile;
import com.valmebex.ogm.ui.about.AboutActivity;
import com.valmebex.ogm.ui.about.AknowledgementsActivity;
import com.valmebex.ogm.ui.login.LoginActivity;
import com.valmebex.ogm.ui.splash.SplashActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    private HomeActivity openHome(int credits) throws Exception {
        TestSupport.signIn("u1", credits);
        home = TestSupport.start(HomeActivity.class);
        return home;
    }

    /**
     * Reads the tv_credits label in the header of the nv_mi_perfil drawer, where the credit count
     * is shown.
     */
    private String credits() {
        NavigationView navigation = home.findViewById(R.id.nv_mi_perfil);
        return ((TextView) navigation.getHeaderView(0).findViewById(R.id.tv_credits)).getText().toString();
    }

    private void drawer(int item) {
        ((NavigationView) home.findViewById(R.id.nv_mi_perfil)).getMenu().performIdentifierAction(item, 0);
        TestSupport.idle();
    }

    private void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
    }

    @Test
    public void headerFollowsTheUsersCredits() throws Exception {
        openHome(5);
        assertEquals("5 credits", credits());

        Profile profile = new Profile();
        profile.setCredits(100);
        // Replaces the whole user node with a profile of 100 credits, which the header must pick
        // up.
        TestSupport.db("users/u1").setValue(profile);
        TestSupport.idle();
        // 5 credits show as "5 credits" but 100 show as "+99 credits", so the label caps the
        // number it prints.
        assertEquals("+99 credits", credits());
    }

    @Test
    public void rewardedVideoAddsACredit() throws Exception {
        openHome(0);
        // With zero credits, the reward item adds one credit both in the database and on the
        // header.
        drawer(R.id.navigation_reward);

        assertEquals(1, TestSupport.credits("u1"));
        assertEquals("1 credits", credits());
    }

    @Test
    public void signOffReturnsToLogin() throws Exception {
        // Marks the first run as done, so the splash started after signing off routes to Login
        // rather than Welcome.
        PreferencesUtils.setBoolean(RuntimeEnvironment.getApplication(), Preferences.FIRST_TIME, false);
        openHome(1);
        drawer(R.id.navigation_sign_off);
        confirm();

        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(home.isFinishing());
        TestSupport.next(LoginActivity.class);
        // Starting the splash again must also go to Login, so the sign-out holds beyond the
        // finished Home.
        TestSupport.start(SplashActivity.class);
        TestSupport.next(LoginActivity.class);
    }

    @Test
    public void drawerOpensAboutAcknowledgementsReviewAndShare() throws Exception {
        openHome(1);
        drawer(R.id.navigation_about);
        AboutActivity about = TestSupport.next(AboutActivity.class);
        assertEquals("OG Cards", ((TextView) about.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(((TextView) about.findViewById(R.id.tv_message)).getText().toString().startsWith("version 1.1"));

        drawer(R.id.navigation_ackowledgements);
        AknowledgementsActivity acknowledgements = TestSupport.next(AknowledgementsActivity.class);
        assertTrue(((TextView) acknowledgements.findViewById(R.id.tv_message)).getText().toString().contains("Glide"));

        drawer(R.id.navigation_review);
        // Review asks first; once confirmed it opens the store page for the app's package.
        confirm();
        Intent review = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.valmebex.ogm", review.getDataString());

        drawer(R.id.navigation_share);
        // Share needs no confirmation and goes through a chooser wrapping the real share intent.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://play.google.com/store/apps/details?id=com.valmebex.ogm", share.getStringExtra(Intent.EXTRA_TEXT));
        // Each of the four items logs its own analytics event.
        assertTrue(FirebaseAnalytics.getInstance(home).getLoggedEvents().containsAll(Arrays.asList(
                "menu_nav_about", "menu_nav_acknowledgements", "menu_nav_review", "menu_nav_share")));
    }
}
