/*
 * Robolectric test that starts WelcomeActivity and drives its ViewPager with the one button and
 * the back key. It checks the first-run flag, the button label and window background per page, and
 * that the button on the last page finishes the activity with LoginActivity handed to
 * TestSupport.next.
 */
package com.valmebex.ogm.ui.welcome;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.button.MaterialButton;
import com.valmebex.arch.utils.PreferencesUtils;
import com.valmebex.ogm.R;
import com.valmebex.ogm.TestSupport;
import com.valmebex.ogm.model.Preferences;
import com.valmebex.ogm.ui.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void pagesMoveOnAndBackAndTheLastOpensLogin() {
        WelcomeActivity welcome = TestSupport.start(WelcomeActivity.class);
        // Starting the activity must have stored FIRST_TIME as false; passing true as the default
        // makes a missing key fail this assertion too.
        assertFalse(PreferencesUtils.getBoolean(welcome, Preferences.FIRST_TIME, true));
        ViewPager pager = welcome.findViewById(R.id.vp_welcome);
        MaterialButton next = welcome.findViewById(R.id.btn_register);
        assertEquals("Next", next.getText().toString());
        // Page 0's window background is matched by the resource id the drawable was created from,
        // read through its Robolectric shadow.
        assertEquals(R.drawable.bg_welcome_one, shadowOf(welcome.getWindow().getDecorView().getBackground()).getCreatedFromResId());

        next.performClick();
        TestSupport.idle();
        assertEquals(1, pager.getCurrentItem());
        // On page 1, back steps the pager to page 0 instead of finishing the activity, as the next
        // two asserts show.
        welcome.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(welcome.isFinishing());

        next.performClick();
        next.performClick();
        TestSupport.idle();
        assertEquals(2, pager.getCurrentItem());
        // On the last page (index 2) the same button reads Sign in, and the click after it
        // finishes the activity.
        assertEquals("Sign in", next.getText().toString());
        next.performClick();
        assertTrue(welcome.isFinishing());
        TestSupport.next(LoginActivity.class);
    }
}
