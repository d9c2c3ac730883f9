/*
 * Names the stamp placements; PositionCalculator centres CUSTOM and TILE.
 */
package com.melrilio.autostamponphotos.rubberstamp;

public enum RubberStampPosition {
    TOP_LEFT,
    TOP_RIGHT,
    TOP_CENTER,
    CENTER_LEFT,
    CENTER_RIGHT,
    CENTER,
    BOTTOM_LEFT,
    BOTTOM_RIGHT,
    BOTTOM_CENTER,
    CUSTOM,
    TILE
}
