// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not served): VideoOptions.
package com.google.android.gms.ads;

/** Video settings of a native ad request; no video ever plays here. */
public final class VideoOptions {
    private VideoOptions() {
    }

    public static final class Builder {
        /**
         * Ignored; the built options hold no setting.
         */
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
