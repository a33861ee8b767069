package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK, which no reachable registry serves. It shows no real ad
 * and reaches no network.
 */
public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
