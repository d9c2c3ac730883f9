/*
 * Pairs one serializable record of snake_case fields with mutable list-display state: selection,
 * view type and position. Real records use the primary constructor, while the secondary one builds
 * placeholder rows.
 */
package com.melrilio.autostamponphotos.model

import com.melrilio.autostamponphotos.utils.Constant
import java.io.Serializable

data class Data(
    val company_id: Int,
    val mobile: String,
    val category_id: Int,
    val created_at: String,
    val id: Int = -1,
    val lock: Int,
    val rate_to_unlock: Int,
    var name: String = "",
    val paid: Int,
    val preview_image: Image?,
    val image: Image?,
    val text: String?,
    val link: String?,
    val link_text: String?,
    val update_type: String?,
    val notice_message: String?,
    val app_ver: String?,
    val scheduled: Int,
    val force: Int = 0,
    val status: Int
) : Serializable {
    var isSelected = false
    var viewType = Constant.TYPE_ITEM
    var adapterPosition = -1
    //for rating data
    var rateImage = ""
    //for rating data
    var rateLink = ""

    // a local path image
    var localPath = ""

    /**
     * Fills every field with -1, an empty string, null or 0 and sets only viewType, so a
     * placeholder row keeps id -1 and force 0.
     */
    constructor(viewType: Int) : this(
        -1, "", -1,
        "", -1, -1, 0, "",
        -1, null, null, null, null, null, null,
        null, null, -1, 0,  -1
    ) {
        this.viewType = viewType
    }
}
