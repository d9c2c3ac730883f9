/*
 * Holds a serializable list of Data with a count, two timestamps and a status flag.
 */
package com.melrilio.autostamponphotos.model

import java.io.Serializable

data class DeviceItem(
    val data : ArrayList<Data> ,
    val count : Int ,
    val date : Long  ,
    val server_time : Long,
    val status : Boolean
) : Serializable
