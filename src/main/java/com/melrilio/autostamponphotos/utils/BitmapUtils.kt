/*
 * Decodes an image file at its full stored resolution, since no sampling options are passed.
 */
package com.melrilio.autostamponphotos.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory

object BitmapUtils {

    /**
     * The image file at path, or null when it cannot be decoded.
     */
    fun getBitmap(path: String): Bitmap? {
        return BitmapFactory.decodeFile(path)
    }
}
