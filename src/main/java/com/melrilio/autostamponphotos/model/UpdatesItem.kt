/*
 * Models a list response: status, server time, a count and a list of DataBean update entries, all
 * Serializable.
 */
package com.melrilio.autostamponphotos.model

import java.io.Serializable
import java.util.ArrayList

class UpdatesItem:Serializable {

    var status: Boolean = false
    var server_time: Long = 0
    /**
     * Stored apart from data; nothing here keeps it equal to data.size.
     */
    var count: Int = 0
    var data: ArrayList<DataBean> = arrayListOf()

    /**
     * Every field has a non-null default, so absent values read as 0 or an empty string.
     */
    class DataBean:Serializable {
        var id: Long = 0
        var featured: Int = 0
        var name: String = ""
        var app_ver: String = ""
        var link: String = ""
        var link_text: String = ""
        var update_type: String = ""
        var force: Int = 0
        var notice_message: String = ""
        var sort: Int = 0
        var status: Int = 0
        var featured_at: String = ""
        var created_at: String = ""
        var updated_at: String = ""
        var deleted_at: String = ""
    }
}
