package com.google.android.gms.ads.reward;

/** Stand-in for Google Mobile Ads: the reward for watching a video. */
public interface RewardItem {

    String getType();

    int getAmount();
}
