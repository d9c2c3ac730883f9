/*
 * Models a promo banner: a visibility flag plus a list of entries, all Serializable.
 */
package com.melrilio.autostamponphotos.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

class PromoBannerBean : Serializable {


    var visibility: Boolean = false
    var list: ArrayList<ListBean> = arrayListOf()

    class ListBean : Serializable {
        // Gson reads the JSON key "package" into this field, because package is a Kotlin keyword.
        @SerializedName("package")
        var packageX: String? = null
        var desc: String? = null
        var link: String? = null
        var title: String? = null
        var icon: String? = null
    }
}
