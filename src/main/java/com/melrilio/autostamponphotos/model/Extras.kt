/*
 * Holds one record's fields as an immutable value with generated equals, hashCode and copy.
 */
package com.melrilio.autostamponphotos.model

/**
 * Only the nullable strings have defaults; deleted_at and featured_at are Any, so each needs a
 * non-null value.
 */
data class Extras(
    val ads: String? = null,
    val created_at: String,
    val deleted_at: Any,
    val featured: Int,
    val featured_at: Any,
    val feedback_mail: String? = null,
    val id: Int,
    val insta_id: String? = null,
    val name: String,
    val policy_url: String? = null,
    val purchase_policy_url: String? = null,
    val sort: Int,
    val status: Int,
    val updated_at: String
)
