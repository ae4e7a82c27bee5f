/*
 * Checks where SplashActivity routes after showing the version. It goes to Welcome on first run,
 * to Login once FIRST_TIME is false and no one is signed in, and to Home when a user is also
 * signed in.
 */
package com.valmebex.ogm.ui.splash;

import android.widget.TextView;

import com.valmebex.arch.utils.PreferencesUtils;
import com.valmebex.ogm.R;
import com.valmebex.ogm.TestSupport;
import com.valmebex.ogm.model.Preferences;
import com.valmebex.ogm.ui.home.HomeActivity;
import com.valmebex.ogm.ui.login.LoginActivity;
import com.valmebex.ogm.ui.welcome.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    private void assertRoutesTo(Class<?> expected) {
        SplashActivity splash = TestSupport.start(SplashActivity.class);
        // Each route shows the version label, finishes the splash and starts the expected
        // activity.
        assertEquals("version 1.1", ((TextView) splash.findViewById(R.id.tv_version)).getText().toString());
        assertTrue(splash.isFinishing());
        TestSupport.next(expected.asSubclass(android.app.Activity.class));
    }

    @Test
    public void firstRunGoesToWelcome() {
        // After reset nothing marks the first run as done, so the splash goes to Welcome.
        assertRoutesTo(WelcomeActivity.class);
    }

    @Test
    public void signedOutGoesToLogin() {
        PreferencesUtils.setBoolean(RuntimeEnvironment.getApplication(), Preferences.FIRST_TIME, false);
        assertRoutesTo(LoginActivity.class);
    }

    @Test
    public void signedInGoesToHome() throws Exception {
        PreferencesUtils.setBoolean(RuntimeEnvironment.getApplication(), Preferences.FIRST_TIME, false);
        TestSupport.signIn("u1", 3);
        assertRoutesTo(HomeActivity.class);
    }
}
