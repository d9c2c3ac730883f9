/*
 * Bundles four Px values and an Original into one Serializable value.
 */
package com.melrilio.autostamponphotos.model

import java.io.Serializable

data class Files(
    val _100px: Px,
    val _128px: Px,
    val _200px: Px,
    val _400px: Px,
    val original: Original
):Serializable
