/*
 * Lists the alignments a snapping scroll can use for its target item.
 */
package com.melrilio.autostamponphotos.snappysmoothscroller

enum class SnapType {
    START, END, CENTER, VISIBLE
}
