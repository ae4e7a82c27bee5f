package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.function.Consumer;

/**
 * Stand-in for Google Mobile Ads: a rewarded video ad that loads at once and, when shown, plays
 * through (opened, started, completed, rewarded with 1 "credit", closed), one main-thread step
 * each, telling whichever listener is set at that step.
 */
class StandInRewardedVideoAd implements RewardedVideoAd {

    private static final RewardItem REWARD = new RewardItem() {
        @Override
        public String getType() {
            return "credit";
        }

        @Override
        public int getAmount() {
            return 1;
        }
    };

    private RewardedVideoAdListener listener;
    private boolean loaded;
    private int generation;

    @Override
    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd(String adUnitId, AdRequest request) {
        post(l -> {
            loaded = true;
            if (l != null) l.onRewardedVideoAdLoaded();
        });
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void show() {
        if (!loaded) return;
        loaded = false;
        post(l -> { if (l != null) l.onRewardedVideoAdOpened(); });
        post(l -> { if (l != null) l.onRewardedVideoStarted(); });
        post(l -> { if (l != null) l.onRewardedVideoCompleted(); });
        post(l -> { if (l != null) l.onRewarded(REWARD); });
        post(l -> { if (l != null) l.onRewardedVideoAdClosed(); });
    }

    @Override
    public void resume(Context context) {
    }

    @Override
    public void pause(Context context) {
    }

    /** Drops the listener, the loaded ad and any callbacks still pending. */
    @Override
    public void destroy(Context context) {
        listener = null;
        loaded = false;
        generation++;
    }

    private void post(Consumer<RewardedVideoAdListener> step) {
        int postedIn = generation;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (postedIn == generation) step.accept(listener);
        });
    }
}
