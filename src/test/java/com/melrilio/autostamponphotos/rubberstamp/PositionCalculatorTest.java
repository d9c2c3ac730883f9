/*
 * Checks PositionCalculator.getCoordinates for every RubberStampPosition, using one bitmap size
 * and one stamp size.
 */
package com.melrilio.autostamponphotos.rubberstamp;

import android.util.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PositionCalculatorTest {

    /** Left edge and lower edge of a 200x50 stamp on a 1000x800 bitmap; CUSTOM and TILE fall back to CENTER. */
    @Test
    public void placesStampAtEachPosition() {
        // Each row is position, expected x, expected y, for a 200x50 stamp on a 1000x800 bitmap. x
        // is 0, (1000-200)/2 = 400, or 1000-200 = 800. y is the stamp's lower edge, so top gives
        // 50, centre gives (800-50)/2 + 50 = 425, and bottom gives 800.
        Object[][] cases = {
                {RubberStampPosition.TOP_LEFT, 0, 50}, {RubberStampPosition.TOP_CENTER, 400, 50},
                {RubberStampPosition.TOP_RIGHT, 800, 50}, {RubberStampPosition.CENTER_LEFT, 0, 425},
                {RubberStampPosition.CENTER, 400, 425}, {RubberStampPosition.CENTER_RIGHT, 800, 425},
                {RubberStampPosition.BOTTOM_LEFT, 0, 800}, {RubberStampPosition.BOTTOM_CENTER, 400, 800},
                {RubberStampPosition.BOTTOM_RIGHT, 800, 800}, {RubberStampPosition.CUSTOM, 400, 425},
                {RubberStampPosition.TILE, 400, 425},
        };
        for (Object[] c : cases) {
            Pair<Integer, Integer> xy = PositionCalculator.getCoordinates((RubberStampPosition) c[0], 1000, 800, 200, 50);
            assertEquals(c[0] + " x", c[1], xy.first);
            assertEquals(c[0] + " y", c[2], xy.second);
        }
    }
}
