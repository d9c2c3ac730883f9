// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not served): AdSize.
package com.google.android.gms.ads;

/** A banner size; only SMART_BANNER (full width, automatic height) is used. */
public final class AdSize {
    /**
     * Carries no width or height, unlike the real class.
     */
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
