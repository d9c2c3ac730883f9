package com.melrilio.autostamponphotos.notification

import android.content.Context

import com.onesignal.OneSignal

import k.e.d1
import k.e.j1

class NotificationServiceExtension : OneSignal.t_2 {
    override fun remoteNotificationReceived(context: Context?, receivedEvent: j1?) {

        // Any exception is only printed and swallowed, so receivedEvent.a is then not called at
        // all.
        try {
            val notification = receivedEvent?.d
            if (notification != null) {
                // A null context throws here; the catch below absorbs it.
                val normalizedPackage = context!!.packageName.replace("\\.".toRegex(), "_").toLowerCase()
                notification.f()
                if (notification.i != null && notification.i!!.has("type"))
                    notification.i!!.getString("type")
                val mutableNotification = d1(notification)
                mutableNotification.a_4 = NotificationIconCustomizer(notification, context)
                receivedEvent?.a(mutableNotification)
            } else
                receivedEvent?.a(null)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
