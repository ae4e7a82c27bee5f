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
 * Stand-in for Facebook Login: every login succeeds at once with a fresh random token, reported on the
 * main thread to the callback registered last.
 */
public class LoginManager {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final LoginManager INSTANCE = new LoginManager();

    private volatile FacebookCallback<LoginResult> callback;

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
        AccessToken accessToken = new AccessToken(token.toString());
        FacebookCallback<LoginResult> target = callback;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (target != null) target.onSuccess(new LoginResult(accessToken));
        });
    }

    /** Nothing is kept between logins, so there is nothing to forget. */
    public void logOut() {
    }
}
