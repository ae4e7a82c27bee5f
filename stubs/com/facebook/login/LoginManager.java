package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.security.SecureRandom;
import java.util.Collection;

/**
 * Stand-in for Facebook Login: every login succeeds at once with a fresh random token for one
 * fixed user, reported on the main thread to the callback registered last.
 */
public class LoginManager {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final LoginManager INSTANCE = new LoginManager();

    private final String userId = String.valueOf(100000000000000L + RANDOM.nextInt(Integer.MAX_VALUE));
    private volatile FacebookCallback<LoginResult> callback;
    private volatile AccessToken currentToken;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        StringBuilder token = new StringBuilder("EAA");
        for (int i = 0; i < 40; i++) token.append(Character.forDigit(RANDOM.nextInt(36), 36));
        AccessToken accessToken = new AccessToken(token.toString(), userId);
        currentToken = accessToken;
        FacebookCallback<LoginResult> target = callback;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (target != null) target.onSuccess(new LoginResult(accessToken));
        });
    }

    public void logOut() {
        currentToken = null;
    }
}
