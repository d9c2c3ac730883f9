// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not served): AdListener. No ad ever loads here.
package com.google.android.gms.ads;

/** Callbacks of a banner, interstitial or native ad load; every method does nothing by default. */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }
}
