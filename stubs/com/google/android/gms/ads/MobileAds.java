package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads SDK, which no reachable registry serves. It shows no real ad
 * and reaches no network.
 */
public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
        // Nothing to set up.
    }
}
