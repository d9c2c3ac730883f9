/*
 * Pairs a Files value with folder path, MIME type and name strings, serializably.
 */
package com.melrilio.autostamponphotos.model

import java.io.Serializable

data class Image(
    val files: Files,
    val folder_path: String,
    val mimetype: String,
    val name: String
):Serializable
