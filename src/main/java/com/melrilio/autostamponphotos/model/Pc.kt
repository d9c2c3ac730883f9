/*
 * Holds height, size and width integers; unlike Original, it is not Serializable.
 */
package com.melrilio.autostamponphotos.model

data class Pc(
    val height: Int,
    val size: Int,
    val width: Int
)
