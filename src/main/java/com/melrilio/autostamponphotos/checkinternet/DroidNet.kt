/*
 * Keeps one receiver per watcher and fans its broadcasts out to the registered listeners. init
 * must run before getInstance, and calling init again builds a new watcher with its own receiver.
 */
package com.melrilio.autostamponphotos.checkinternet

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper

import com.melrilio.autostamponphotos.utils.Constant
import com.melrilio.autostamponphotos.utils.Utils

/**
 * Watches connectivity for the whole app. Each DroidListener is told the current state once it is
 * added, and again whenever the system reports a connectivity change or the app sends the retry
 * broadcast (under Constant.ACTION_CHECK_INTERNET or Utils.ACTION_CHECK_INTERNET).
 */
class DroidNet private constructor(private val context: Context) {

    /**
     * A plain list: adding the same listener twice makes it hear every change twice.
     */
    private val listeners = ArrayList<DroidListener>()
    private val handler = Handler(Looper.getMainLooper())

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            notifyListeners()
        }
    }

    init {
        val filter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        filter.addAction(Constant.ACTION_CHECK_INTERNET)
        filter.addAction(Utils.ACTION_CHECK_INTERNET)
        context.registerReceiver(receiver, filter)
    }

    fun addInternetConnectivityListener(listener: DroidListener) {
        listeners.add(listener)
        // Posted, so an activity adding itself in onCreate hears the state after onCreate ends.
        handler.post {
            // Skips a listener that was removed before the posted check ran.
            if (listeners.contains(listener)) {
                listener.onInternetConnectivityChanged(Utils.isNetworkAvailable(context))
            }
        }
    }

    fun removeInternetConnectivityChangeListener(listener: DroidListener) {
        listeners.remove(listener)
    }

    private fun notifyListeners() {
        // Read once per broadcast, so every listener hears the same value.
        val isConnected = Utils.isNetworkAvailable(context)
        // A copy, since a listener may remove itself while being told.
        for (listener in ArrayList(listeners)) {
            listener.onInternetConnectivityChanged(isConnected)
        }
    }

    companion object {
        private var instance: DroidNet? = null

        @JvmStatic
        fun init(context: Context): DroidNet {
            // The application context is kept, so the registration does not hold on to whichever
            // activity called init.
            instance = DroidNet(context.applicationContext)
            return instance!!
        }

        @JvmStatic
        fun getInstance(): DroidNet {
            // Throws a NullPointerException if init has not run.
            return instance!!
        }
    }
}
