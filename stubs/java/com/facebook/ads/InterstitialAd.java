// Stand-in for the Facebook Audience Network SDK's interstitial: it never loads, so it can never
// be shown.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    public final String placementId;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public LoadAdConfig buildLoadAdConfig() {
        return new LoadAdConfig();
    }

    public void loadAd() {
    }

    /**
     * The config and its listener are ignored, so nothing is fetched and no callback runs, unlike
     * the SDK, which reports onAdLoaded or onError.
     */
    public void loadAd(LoadAdConfig config) {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        throw new IllegalStateException("The interstitial " + placementId + " is not loaded");
    }

    public void destroy() {
    }

    public static class LoadAdConfig {

        public LoadAdConfig withAdListener(InterstitialAdListener listener) {
            return this;
        }

        public LoadAdConfig build() {
            return this;
        }
    }
}
