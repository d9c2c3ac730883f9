/*
 * Computes where a stamp of size iw by ih sits on a bitmap of size bmpw by bmph, giving x as the
 * stamp's left edge and y as its bottom edge.
 */
package com.melrilio.autostamponphotos.rubberstamp;

import android.util.Pair;

public class PositionCalculator {

    public static Pair<Integer, Integer> getCoordinates(RubberStampPosition position, int bmpw, int bmph, int iw, int ih) {

        switch (position) {

            case CENTER:
                // Example: bmpw 1000, bmph 800, iw 200, ih 100 gives (400, 450); integer division
                // drops the half of an odd size.
                return new Pair<>(bmpw / 2 - iw / 2, bmph / 2 + ih / 2);
            case CENTER_LEFT:
                return new Pair<>(0, bmph / 2 + ih / 2);
            case CENTER_RIGHT:
                return new Pair<>(bmpw - iw, bmph / 2 + ih / 2);
            case TOP_LEFT:
                return new Pair<>(0, ih);
            case TOP_CENTER:
                return new Pair<>(bmpw / 2 - iw / 2, ih);
            case TOP_RIGHT:
                return new Pair<>(bmpw - iw, ih);
            case BOTTOM_LEFT:
                return new Pair<>(0, bmph);
            case BOTTOM_CENTER:
                return new Pair<>(bmpw / 2 - iw / 2, bmph);
            case BOTTOM_RIGHT:
                return new Pair<>(bmpw - iw, bmph);
            default:
                // CUSTOM and TILE reach this branch and are centred.
                return new Pair<>(bmpw / 2 - iw / 2, bmph / 2 + ih / 2);
        }
    }
}
