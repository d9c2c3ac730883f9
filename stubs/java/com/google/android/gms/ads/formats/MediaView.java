// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not served): formats.MediaView, usable in layouts.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The main image or video slot of a native ad layout. */
public class MediaView extends FrameLayout {
    /**
     * A plain FrameLayout that shows no ad media of its own.
     */
    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
