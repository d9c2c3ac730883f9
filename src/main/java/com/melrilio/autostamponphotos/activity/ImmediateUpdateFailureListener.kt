/*
 * Failure listener for an immediate app update that ignores the exception.
 */
package com.melrilio.autostamponphotos.activity

import com.google.android.play.core.tasks.OnFailureListener

/**
 * Immediate update failed logic
 * */
object ImmediateUpdateFailureListener : OnFailureListener {
    override fun onFailure(e: Exception) {}

}
