package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK, which no reachable registry serves. It shows no real ad
 * and reaches no network.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }
}
