package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Stand-in for Firebase Authentication: signs in locally from the credential alone. A Google ID
 * token (a JWT) gives uid, name, email and photo from its payload; Facebook and Twitter users get
 * a uid made from their token.
 */
public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private volatile FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        try {
            FirebaseUser user = userFor(credential);
            currentUser = user;
            source.setResult(() -> user);
        } catch (FirebaseAuthInvalidCredentialsException e) {
            source.setException(e);
        }
        return source.getTask();
    }

    private static FirebaseUser userFor(AuthCredential credential) throws FirebaseAuthInvalidCredentialsException {
        if (credential == null || credential.token == null || credential.token.isEmpty()) {
            throw new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_CREDENTIAL", "The supplied auth credential is malformed or has expired.");
        }
        String provider = credential.getProvider();
        if (GoogleAuthProvider.PROVIDER_ID.equals(provider)) {
            try {
                String[] parts = credential.token.split("\\.");
                JSONObject claims = new JSONObject(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
                String uid = claims.getString("sub");
                if (uid.isEmpty()) throw new JSONException("empty sub");
                String picture = text(claims, "picture");
                return new FirebaseUser(uid, text(claims, "name"), text(claims, "email"), picture != null ? Uri.parse(picture) : null, provider);
            } catch (JSONException | RuntimeException e) {
                FirebaseAuthInvalidCredentialsException failure = new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_CREDENTIAL", "Invalid Google ID token: " + e.getMessage());
                failure.initCause(e);
                throw failure;
            }
        }
        if (TwitterAuthProvider.PROVIDER_ID.equals(provider)) {
            TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
            String name = session != null && credential.token.equals(session.getAuthToken().token) ? session.getUserName() : "Twitter user";
            return new FirebaseUser("twitter:" + credential.token, name, null, null, provider);
        }
        return new FirebaseUser("facebook:" + credential.token, "Facebook user", null, null, provider);
    }

    private static String text(JSONObject json, String name) {
        return json.isNull(name) ? null : json.optString(name);
    }
}
