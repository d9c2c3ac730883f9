/*
 * Callback that receives the new connected state each time connectivity changes.
 */
package com.melrilio.autostamponphotos.checkinternet

interface DroidListener {
    fun onInternetConnectivityChanged(isConnected: Boolean)
}
