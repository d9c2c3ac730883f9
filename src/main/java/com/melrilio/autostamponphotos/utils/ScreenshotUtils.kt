/*
 * Draws a view into a new transparent ARGB bitmap of the caller's size; parts beyond that size are
 * cut off, and pixels the view leaves unpainted stay transparent.
 */
package com.melrilio.autostamponphotos.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

object ScreenshotUtils {

    /**
     * Draws the view as it is laid out now into a new bitmap of width x height.
     */
    fun loadBitmapFromView(view: View, width: Int, height: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        return bitmap
    }
}
