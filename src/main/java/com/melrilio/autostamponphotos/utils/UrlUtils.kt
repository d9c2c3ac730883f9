/*
 * Builds logo image URLs by plain string joining, with no escaping of the folder or file name.
 */
package com.melrilio.autostamponphotos.utils

import com.melrilio.autostamponphotos.R
import com.melrilio.autostamponphotos.application.MyApplication
import com.melrilio.autostamponphotos.model.Data
import com.melrilio.autostamponphotos.model.Image

/**
 * Server URLs of a logo's files: <base_url><folder_path>/<name>.
 */
object UrlUtils {

    fun getLogoImage(data: Data): String {
        // Throws when the item has no image; e.g. folder "logos" and name "a.png" give base_url +
        // "logos/a.png".
        return getImageUrl(data.image!!)
    }

    fun getLogoPrevImage(data: Data): String {
        return getImageUrl(data.preview_image!!)
    }

    private fun getImageUrl(image: Image): String {
        return MyApplication.getInstance().getString(R.string.base_url) + image.folder_path + "/" + image.name
    }
}
