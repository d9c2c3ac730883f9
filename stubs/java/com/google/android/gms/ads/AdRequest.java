// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not served): AdRequest.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/** A request for an ad; the stand-in has no ad to fill it with. */
public final class AdRequest {
    /** The error code each load reports: no ad to show. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        /**
         * The device id is ignored, while the real SDK serves test ads to it.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }

    /** Reports the failed load on the main thread, where the SDK calls its listeners. */
    static void reportNoFill(Runnable failure) {
        new Handler(Looper.getMainLooper()).post(failure);
    }
}
