package com.google.android.gms.ads.initialization;

/** Stand-in for Google Mobile Ads: the result of initialization (always ready). */
public class InitializationStatus {

    @Override
    public String toString() {
        return "InitializationStatus{ready, no mediation adapters}";
    }
}
