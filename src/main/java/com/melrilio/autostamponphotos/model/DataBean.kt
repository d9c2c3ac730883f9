/*
 * Holds one serializable record that can nest its own type, as a list of subcategories and an
 * optional parent category. The mutable display state (selection, view type, adapter position)
 * lives outside the constructor, so data-class equality, hashing and copy ignore it.
 */
package com.melrilio.autostamponphotos.model

import com.melrilio.autostamponphotos.enums.AdapterItemTypes
import java.io.Serializable

data class DataBean(
    val id: Int,
    val title: String,
    val name: String,
    val preview_image: Image?,
    val image: Image?,
    val category_id: Int,
    var paid: Int,
    var lock: Int,
    val status: Int,
    val subcategories: ArrayList<DataBean>,
    val home_featured_image: Image?,
    val home_featured: Int,
    val categories: DataBean?,
    val icon_banner_image: Image?,
    val link: String?,
    val pacakge: String?,
    val discription: String?,
    val text: String?,
    val featured_image: Image?,
    val created_at: String?,
    val updated_at: String?,
    val post_count: String?,
    val rate_link: String?,
    val rate_image: Image?,
    val video_thumb: Image?,
    var views: Int = 0,
    var likes: Int = 0,
    val dislikes: Int = 0,
    val video: Image? = null,
    var app_ver: String? = null,
    var link_text: String? = null,
    var update_type: String? = null,
    var notice_message: String? = null,
    var force: Int = 0
) : Serializable {
    var isSelected = false
    var viewType: AdapterItemTypes = AdapterItemTypes.TYPE_ITEM
    /**
     * Starts at -1 until a position is assigned.
     */
    var adapterPosition = -1
    var rateImage = ""
    var rateLink = ""
    var packExist = 1

    /**
     * Fills every required parameter with -1, zero, empty strings, null or an empty subcategory
     * list. Parameters that have defaults keep them.
     */
    constructor() : this(
        -1, "", "", null, null, -1, 0, 0, 0, ArrayList(), null, 0, null, null,
        "", "", "", "", null, null, null, null, null, null, null
    )

    /**
     * Builds an otherwise empty placeholder whose only set value is its view type.
     */
    constructor(viewType: AdapterItemTypes) : this() {
        this.viewType = viewType
    }
}
