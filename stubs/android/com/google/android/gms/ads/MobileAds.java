/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): it serves no real ads.
 * A load always answers with an ad whose show() reports shown, then dismissed. See README.md,
 * "Stand-ins".
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete(new InitializationStatus());
    }

    /**
     * No ad plays sound here, so there is nothing to mute.
     */
    public static void setAppMuted(boolean muted) {
    }
}
