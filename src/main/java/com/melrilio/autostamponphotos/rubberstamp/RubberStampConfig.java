/*
 * Holds the two bitmaps that RubberStamp combines. The builder collects them, and build copies the
 * references into an object that cannot change them.
 */
package com.melrilio.autostamponphotos.rubberstamp;

import android.graphics.Bitmap;

/**
 * The base image and the stamp bitmap that RubberStamp draws over it.
 */
public class RubberStampConfig {

    private final Bitmap baseBitmap;
    private final Bitmap rubberStampBitmap;

    private RubberStampConfig(RubberStampConfigBuilder builder) {
        this.baseBitmap = builder.baseBitmap;
        this.rubberStampBitmap = builder.rubberStampBitmap;
    }

    public Bitmap getBaseBitmap() {
        return baseBitmap;
    }

    public Bitmap getRubberStampBitmap() {
        return rubberStampBitmap;
    }

    /**
     * Nothing is checked on build, so an unset bitmap stays null and RubberStamp.addStamp throws
     * when it reads it.
     */
    public static class RubberStampConfigBuilder {

        private Bitmap baseBitmap;
        private Bitmap rubberStampBitmap;

        public RubberStampConfigBuilder base(Bitmap baseBitmap) {
            this.baseBitmap = baseBitmap;
            return this;
        }

        public RubberStampConfigBuilder rubberStamp(Bitmap rubberStampBitmap) {
            this.rubberStampBitmap = rubberStampBitmap;
            return this;
        }

        /**
         * The builder may be reused; each build takes the bitmaps set at that moment.
         */
        public RubberStampConfig build() {
            return new RubberStampConfig(this);
        }
    }
}
