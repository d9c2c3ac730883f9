/*
 * Composites a stamp bitmap onto a copy of a photo, both taken from a RubberStampConfig.
 */
package com.melrilio.autostamponphotos.rubberstamp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Pair;

public class RubberStamp {

    private final Context context;

    public RubberStamp(Context context) {
        this.context = context;
    }

    /**
     * Returns a mutable copy of the base bitmap with the stamp bitmap drawn over it, centred. The
     * base bitmap itself is left unchanged.
     */
    public Bitmap addStamp(RubberStampConfig config) {
        Bitmap base = config.getBaseBitmap();
        Bitmap stamp = config.getRubberStampBitmap();
        // Drawing needs a mutable bitmap, so this copy is both the canvas target and the result.
        Bitmap result = base.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        // PositionCalculator gives the stamp's left edge and its lower edge.
        Pair<Integer, Integer> coordinates = PositionCalculator.getCoordinates(RubberStampPosition.CENTER,
                result.getWidth(), result.getHeight(), stamp.getWidth(), stamp.getHeight());
        // The y value from PositionCalculator is the lower edge, so the height is subtracted to
        // get the top; a lower edge of 600 with a 100-pixel stamp draws from 500.
        canvas.drawBitmap(stamp, coordinates.first, coordinates.second - stamp.getHeight(), null);
        return result;
    }
}
