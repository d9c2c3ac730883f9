// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not served): InterstitialAd.
package com.google.android.gms.ads;

import android.content.Context;

/** A full-screen ad that never loads: loadAd reports onAdFailedToLoad, show() does nothing. */
public final class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoaded() {
        // Always false, so show() is never reached, and it does nothing here anyway.
        return false;
    }

    public void loadAd(AdRequest request) {
        AdRequest.reportNoFill(() -> {
            if (adListener != null) {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public void show() {
    }
}
