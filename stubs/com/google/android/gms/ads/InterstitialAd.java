package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Google Mobile Ads SDK, which no reachable registry serves. It shows no real ad
 * and reaches no network: a loaded ad is ready at once, and showing it logs one line and closes it.
 */
public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        Log.i("InterstitialAd", "interstitial shown for " + adUnitId);
        if (adListener != null) {
            // A real interstitial closes only when the user dismisses it.
            adListener.onAdClosed();
        }
    }
}
