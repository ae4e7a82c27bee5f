package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads: an ad request (the stand-in needs nothing from it). */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
