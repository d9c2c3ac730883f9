/*
 * Has the same three integer fields as Pc, as a separate type.
 */
package com.melrilio.autostamponphotos.model

data class PcX(
    val height: Int,
    val size: Int,
    val width: Int
)
