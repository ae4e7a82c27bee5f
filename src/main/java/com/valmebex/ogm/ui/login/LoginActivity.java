/*
 * Turns a sign-in with Google, Facebook or Twitter into a Firebase Auth session. Each button
 * starts its provider's flow, and each success builds an AuthCredential and passes it to signIn.
 * signIn is the one place that talks to Firebase; on success it opens Home and finishes. Results
 * arrive through onActivityResult: Google's by its own request code, and the rest forwarded to the
 * Facebook callback manager and Twitter client, which exist only after their button was tapped.
 */
package com.valmebex.ogm.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.valmebex.arch.BaseActivity;
import com.valmebex.ogm.R;
import com.valmebex.ogm.ui.home.HomeActivity;
import com.valmebex.ogm.utils.AnalyticsUtils;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.TwitterAuthProvider;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.util.Arrays;

import timber.log.Timber;

/**
 * Sign in with Google, Facebook or Twitter; the provider's credential signs in to Firebase Auth,
 * then Home opens. A cancelled or failed sign-in stays here with a message.
 */
public class LoginActivity extends BaseActivity {

    /**
     * Request code for Google's sign-in intent. onActivityResult handles it alone and returns
     * before the other providers see the result.
     */
    private static final int REQUEST_GOOGLE_SIGN_IN = 9001;

    /**
     * Both clients are null until their button is tapped, which onActivityResult checks before
     * forwarding.
     */
    private CallbackManager mCallbackManager;
    private TwitterAuthClient mTwitterAuthClient;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
    }

    @Override
    public void setupListeners() {
        super.setupListeners();
        setOnClickListener(R.id.btn_google, this::onGoogleClick);
        setOnClickListener(R.id.btn_facebook, this::onFacebookClick);
        setOnClickListener(R.id.btn_twitter, this::onTwitterClick);
    }

    private void onGoogleClick(View view) {
        AnalyticsUtils.event(this, "login_google");
        // The ID token requested with the web client id is what the Firebase credential is built
        // from. Without requestIdToken, getIdToken would return null.
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id)).requestEmail().requestProfile().build();
        startActivityForResult(GoogleSignIn.getClient(this, options).getSignInIntent(), REQUEST_GOOGLE_SIGN_IN);
    }

    private void onFacebookClick(View view) {
        AnalyticsUtils.event(this, "login_facebook");
        // A fresh CallbackManager per tap, registered on the shared LoginManager, so the latest
        // tap's manager is the one onActivityResult feeds.
        mCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Only the access token string is needed for the Firebase credential.
                signIn(FacebookAuthProvider.getCredential(loginResult.getAccessToken().getToken()));
            }

            @Override
            public void onCancel() {
                showMessage(R.string.login_cancelled);
            }

            @Override
            public void onError(FacebookException error) {
                Timber.e(error);
                showMessage(R.string.login_failed);
            }
        });
        // Asks for email and public profile read permissions. The outcome comes back through
        // onActivityResult to the callback registered above.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email", "public_profile"));
    }

    private void onTwitterClick(View view) {
        AnalyticsUtils.event(this, "login_twitter");
        mTwitterAuthClient = new TwitterAuthClient();
        mTwitterAuthClient.authorize(this, new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                // A Twitter credential needs both the token and its secret.
                signIn(TwitterAuthProvider.getCredential(result.data.getAuthToken().token, result.data.getAuthToken().secret));
            }

            @Override
            public void failure(TwitterException exception) {
                Timber.e(exception);
                showMessage(R.string.login_failed);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_GOOGLE_SIGN_IN) {
            try {
                // getResult throws ApiException when the user cancels or Google sign-in fails, and
                // both cases show the cancelled message.
                GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
                // Only the ID token is given, so the access token argument is null.
                signIn(GoogleAuthProvider.getCredential(account.getIdToken(), null));
            } catch (ApiException e) {
                Timber.e(e);
                showMessage(R.string.login_cancelled);
            }
            // Google results are never forwarded to Facebook or Twitter.
            return;
        }
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
        if (mTwitterAuthClient != null) {
            mTwitterAuthClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void signIn(AuthCredential credential) {
        // The listener is tied to this activity, so it is dropped if the activity stops before the
        // task completes.
        FirebaseAuth.getInstance().signInWithCredential(credential).addOnCompleteListener(this, task -> {
            if (task.isSuccessful()) {
                // Finishing removes login from the back stack, so Back from Home does not return
                // here.
                HomeActivity.launch(this);
                finish();
            } else {
                Timber.e(task.getException());
                showMessage(R.string.login_failed);
            }
        });
    }

    private void showMessage(int message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
