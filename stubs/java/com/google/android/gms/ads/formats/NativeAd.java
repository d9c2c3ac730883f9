// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not served): formats.NativeAd (its Image type).
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.net.Uri;

/** Holder of the native ad asset types. */
public abstract class NativeAd {
    /** An image asset of a native ad, such as its icon. */
    public abstract static class Image {
        public abstract Drawable getDrawable();

        public abstract Uri getUri();
    }
}
