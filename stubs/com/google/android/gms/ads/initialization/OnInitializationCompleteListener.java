package com.google.android.gms.ads.initialization;

/** Stand-in for Google Mobile Ads: told on the main thread when initialization is done. */
public interface OnInitializationCompleteListener {

    void onInitializationComplete(InitializationStatus status);
}
