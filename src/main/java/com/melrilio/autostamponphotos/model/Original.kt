/*
 * Holds height, size and width integers, Serializable so it can sit inside Files.
 */
package com.melrilio.autostamponphotos.model

import java.io.Serializable

data class Original(
    val height: Int,
    val size: Int,
    val width: Int
):Serializable
