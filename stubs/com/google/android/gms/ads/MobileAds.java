package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.util.Map;
import java.util.WeakHashMap;

/** Stand-in for Google Mobile Ads: initialization always succeeds; rewarded video ads play locally. */
public class MobileAds {

    private static final Map<Context, RewardedVideoAd> REWARDED_ADS = new WeakHashMap<>();

    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Nothing is initialized here; this stub only posts the listener call with an empty
        // status, while the real SDK initializes first.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onInitializationComplete(new InitializationStatus());
        });
    }

    /** One rewarded video ad per Context. */
    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return REWARDED_ADS.computeIfAbsent(context, c -> new StandInRewardedVideoAd());
    }
}
