/*
 * Immutable Serializable record of a height, width and size as integers.
 */
package com.melrilio.autostamponphotos.model

import java.io.Serializable

data class Px(
    val height: Int,
    val size: Int,
    val width: Int
):Serializable
