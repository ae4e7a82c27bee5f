/*
 * Answers each rewarded video ad callback with a Timber debug line, so a subclass overrides just
 * the events it acts on and calls super to keep the log.
 */
package com.valmebex.ogm.listeners;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import timber.log.Timber;

/**
 * Listener de vídeo recompensado que solo loguea; se sobrescriben los callbacks necesarios.
 */
public class RewardedVideoAdListenerImpl implements RewardedVideoAdListener {

    @Override
    public void onRewardedVideoAdLoaded() {
        Timber.d("onRewardedVideoAdLoaded");
    }

    @Override
    public void onRewardedVideoAdOpened() {
        Timber.d("onRewardedVideoAdOpened");
    }

    @Override
    public void onRewardedVideoStarted() {
        Timber.d("onRewardedVideoStarted");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        Timber.d("onRewardedVideoAdClosed");
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // Expects a non-null reward item and logs its type and amount.
        Timber.d("onRewarded %s %s", rewardItem.getType(), rewardItem.getAmount());
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        Timber.d("onRewardedVideoAdLeftApplication");
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // The numeric error code is logged as given, without mapping it to a name.
        Timber.d("onRewardedVideoAdFailedToLoad %s", errorCode);
    }

    @Override
    public void onRewardedVideoCompleted() {
        Timber.d("onRewardedVideoCompleted");
    }
}
