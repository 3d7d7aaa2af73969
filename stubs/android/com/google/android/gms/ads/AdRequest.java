/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): it serves no real ads.
 * A load always answers with an ad whose show() reports shown, then dismissed. See README.md,
 * "Stand-ins".
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
