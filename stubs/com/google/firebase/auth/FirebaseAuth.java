package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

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

    /**
     * The returned task is already complete when returned, unlike the real call, which finishes
     * after Firebase answers.
     */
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
        String provider = credential.getProvider();
        if (GoogleAuthProvider.PROVIDER_ID.equals(provider)) {
            try {
                // The token's signature is never checked and no server is asked; real Firebase
                // verifies the credential before signing in.
                String payload = credential.token.split("\\.")[1];
                JSONObject claims = new JSONObject(new String(Base64.getUrlDecoder().decode(payload), StandardCharsets.UTF_8));
                String picture = text(claims, "picture");
                return new FirebaseUser(claims.getString("sub"), text(claims, "name"), text(claims, "email"),
                        picture != null ? Uri.parse(picture) : null, provider);
            } catch (JSONException | RuntimeException e) {
                throw new FirebaseAuthInvalidCredentialsException("Invalid Google ID token", e);
            }
        }
        String name = TwitterAuthProvider.PROVIDER_ID.equals(provider) ? "Twitter user" : "Facebook user";
        return new FirebaseUser(provider.substring(0, provider.indexOf('.')) + ":" + credential.token, name, null, null, provider);
    }

    private static String text(JSONObject json, String name) {
        return json.isNull(name) ? null : json.optString(name);
    }
}
