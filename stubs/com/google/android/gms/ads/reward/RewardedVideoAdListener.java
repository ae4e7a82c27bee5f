package com.google.android.gms.ads.reward;

/** Stand-in for Google Mobile Ads: the events of a rewarded video ad, on the main thread. */
public interface RewardedVideoAdListener {

    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdOpened();

    void onRewardedVideoStarted();

    void onRewardedVideoAdClosed();

    void onRewarded(RewardItem reward);

    void onRewardedVideoAdLeftApplication();

    void onRewardedVideoAdFailedToLoad(int errorCode);

    void onRewardedVideoCompleted();
}
