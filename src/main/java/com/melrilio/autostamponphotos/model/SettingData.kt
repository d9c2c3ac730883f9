/*
 * Groups four optional settings sections; any omitted section defaults to null.
 */
package com.melrilio.autostamponphotos.model

data class SettingData(
    val extras: Extras? = null,
    val rateapp: Data? = null,
    val appshare: Data? = null,
    val updates: Data? = null
)
