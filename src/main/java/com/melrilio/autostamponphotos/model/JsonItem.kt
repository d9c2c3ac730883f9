/*
 * Wraps a Data list, which defaults to empty, with a count, two Long times and a status flag.
 */
package com.melrilio.autostamponphotos.model

import java.io.Serializable
import java.util.ArrayList

data class JsonItem(
    val count: Int,
    val data: ArrayList<Data> = arrayListOf(),
    val date: Long,
    val server_time: Long,
    val status: Boolean
):Serializable
