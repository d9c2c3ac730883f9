/*
 * Declares the snapping settings a layout manager exposes: seek and snap durations, a snap
 * interpolator, padding on both sides or on each side separately, and the SnapType.
 */
package com.melrilio.autostamponphotos.snappysmoothscroller

import android.view.animation.Interpolator

interface SnappyLayoutManager {
    fun setSeekDuration(seekDuration: Int)

    fun setSnapDuration(snapDuration: Int)

    fun setSnapInterpolator(snapInterpolator: Interpolator?)

    fun setSnapPadding(snapPadding: Int)

    fun setSnapPaddingStart(snapPaddingStart: Int)

    fun setSnapPaddingEnd(snapPaddingEnd: Int)

    fun setSnapType(snapType: SnapType?)
}
