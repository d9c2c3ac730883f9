/*
 * Matches Pc's fields, but its generated equals never matches a Pc or PcX.
 */
package com.melrilio.autostamponphotos.model

data class PcXX(
    val height: Int,
    val size: Int,
    val width: Int
)
