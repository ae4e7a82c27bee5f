/*
 * Tests LoginActivity under Robolectric for each sign-in button. Google's result is faked by
 * answering the activity's pending request with an account and a status, while Facebook and
 * Twitter complete with a single click and idle. A successful sign-in finishes Login, opens Home
 * and leaves a Firebase user; a cancelled one keeps Login open with a toast.
 */
package com.valmebex.ogm.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.valmebex.ogm.R;
import com.valmebex.ogm.TestSupport;
import com.valmebex.ogm.ui.home.HomeActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /** Clicks Google and hands back what the sign-in screen returns: an account, or a status alone. */
    private LoginActivity googleSignIn(int resultCode, GoogleSignInAccount account, Status status) {
        LoginActivity login = TestSupport.start(LoginActivity.class);
        login.findViewById(R.id.btn_google).performClick();
        // The Google button starts the sign-in screen for a result, and that request's intent is
        // what the faked result must answer.
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        Intent result = new Intent().putExtra("googleSignInStatus", status);
        // The status goes into every result; the account is added only when one is given, so the
        // cancelled case carries none.
        if (account != null) result.putExtra("googleSignInAccount", account);
        shadowOf(login).receiveResult(request.intent, resultCode, result);
        TestSupport.idle();
        return login;
    }

    @Test
    public void googleSignInOpensHomeWithTheUsersNameAndEmail() throws Exception {
        // Builds the account from JSON holding an ID token for "g-42" with the name and email that
        // Home must show, valid for an hour from now.
        JSONObject json = new JSONObject().put("id", "g-42").put("email", "ana@example.com")
                .put("tokenId", TestSupport.googleIdToken("g-42", "Ana Pérez", "ana@example.com"))
                .put("expirationTime", System.currentTimeMillis() / 1000 + 3600)
                .put("obfuscatedIdentifier", "g-42").put("grantedScopes", new org.json.JSONArray());
        LoginActivity login = googleSignIn(Activity.RESULT_OK, GoogleSignInAccount.zaa(json.toString()), Status.RESULT_SUCCESS);

        assertTrue(login.isFinishing());
        HomeActivity home = TestSupport.next(HomeActivity.class);
        View header = ((NavigationView) home.findViewById(R.id.nv_mi_perfil)).getHeaderView(0);
        assertEquals("Ana Pérez", ((TextView) header.findViewById(R.id.tv_username)).getText().toString());
        assertEquals("ana@example.com", ((TextView) header.findViewById(R.id.tv_email)).getText().toString());
        // The Firebase user's uid is the Google id carried in the token.
        assertEquals("g-42", FirebaseAuth.getInstance().getCurrentUser().getUid());
    }

    @Test
    public void cancelledGoogleSignInStaysWithAMessage() {
        LoginActivity login = googleSignIn(Activity.RESULT_CANCELED, null, new Status(12501));

        assertFalse(login.isFinishing());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals("Sign-in cancelled", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void facebookAndTwitterSignInOpenHome() throws Exception {
        int[] buttons = {R.id.btn_facebook, R.id.btn_twitter};
        String[] providers = {"facebook.com", "twitter.com"};
        for (int i = 0; i < buttons.length; i++) {
            // Reset at the start of each loop so the second provider starts signed out, not with
            // the first provider's user.
            TestSupport.reset();
            LoginActivity login = TestSupport.start(LoginActivity.class);
            login.findViewById(buttons[i]).performClick();
            TestSupport.idle();

            assertTrue(login.isFinishing());
            TestSupport.next(HomeActivity.class);
            // The first provider entry of the signed-in user names the provider whose button was
            // clicked.
            assertEquals(providers[i], FirebaseAuth.getInstance().getCurrentUser().getProviderData().get(0).getProviderId());
        }
    }
}
