/*
 * Pairs a required SettingData payload with a boolean status flag.
 */
package com.melrilio.autostamponphotos.model

data class SettingContent(
    val data: SettingData,
    val status: Boolean
)
