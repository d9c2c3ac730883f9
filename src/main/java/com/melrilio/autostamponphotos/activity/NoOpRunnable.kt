/*
 * Shared singleton Runnable whose run returns at once without doing anything.
 */
package com.melrilio.autostamponphotos.activity

internal object NoOpRunnable : Runnable {
    override fun run() {}
}
