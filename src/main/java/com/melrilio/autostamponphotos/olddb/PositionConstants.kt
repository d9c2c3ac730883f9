/*
 * Integer position codes 0 to 4, for the four corners and the center.
 */
package com.melrilio.autostamponphotos.olddb

object PositionConstants {
    val TOP_LEFT = 0
    val BOTTOM_LEFT = 1
    val TOP_RIGHT = 2
    val BOTTOM_RIGHT = 3
    val CENTER = 4
}
