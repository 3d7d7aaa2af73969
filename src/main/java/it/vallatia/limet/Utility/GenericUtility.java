package it.vallatia.limet.Utility;

import android.app.Activity;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import it.vallatia.limet.MyApplication;

public class GenericUtility {

    /**
     * Minimum time between the dismissal of one interstitial and the show of the next.
     */
    public static final long INTERVAL_ADS = 5 * 60 * 1000;

    /**
     * Shows the loaded interstitial when none has been dismissed since the app started, or when
     * INTERVAL_ADS has passed since the last dismissal. A null ad (not loaded yet) shows nothing.
     */
    public static void needShowAds(Activity activity, InterstitialAd ad) {
        if (ad == null) {
            return;
        }
        if (MyApplication.myPreferences.getFirstTimeNumberAds() == null
                || System.currentTimeMillis() - MyApplication.myPreferences.getLastTimeAds() >= INTERVAL_ADS) {
            ad.show(activity);
        }
    }
}
