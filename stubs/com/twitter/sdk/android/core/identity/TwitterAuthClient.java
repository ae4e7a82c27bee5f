package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

import java.security.SecureRandom;

/**
 * Stand-in for Twitter Kit: authorization succeeds at once with a fresh random
 * token and secret, which becomes the active session; success is reported on the main thread.
 */
public class TwitterAuthClient {

    private static final SecureRandom RANDOM = new SecureRandom();

    public TwitterAuthClient() {
    }

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        TwitterAuthToken token = new TwitterAuthToken(random(40), random(45));
        TwitterSession session = new TwitterSession(token);
        TwitterCore.getInstance().getSessionManager().setActiveSession(session);
        new Handler(Looper.getMainLooper()).post(() -> callback.success(new Result<>(session)));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private static String random(int length) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) text.append(Character.forDigit(RANDOM.nextInt(36), 36));
        return text.toString();
    }
}
