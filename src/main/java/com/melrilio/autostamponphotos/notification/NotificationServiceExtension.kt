/*
 * Handles each incoming OneSignal remote notification: a present notification is wrapped in a
 * mutable copy whose extender applies the custom priority and icons before it is completed; a
 * missing one completes with null.
 */
package com.melrilio.autostamponphotos.notification

import android.content.Context

import com.onesignal.OSMutableNotification
import com.onesignal.OSNotificationReceivedEvent
import com.onesignal.OneSignal

class NotificationServiceExtension : OneSignal.OSRemoteNotificationReceivedHandler {
    override fun remoteNotificationReceived(context: Context?, receivedEvent: OSNotificationReceivedEvent?) {

        // Any exception is only printed and swallowed, so receivedEvent.complete is then not called at
        // all.
        try {
            val notification = receivedEvent?.notification
            if (notification != null) {
                // The !! throws when context is null, and that exception lands in the catch below.
                val normalizedPackage = context!!.packageName.replace("\\.".toRegex(), "_").toLowerCase()
                notification.notificationId
                if (notification.additionalData != null && notification.additionalData!!.has("type"))
                    notification.additionalData!!.getString("type")
                val mutableNotification = OSMutableNotification(notification)
                mutableNotification.extender = NotificationIconCustomizer(notification, context)
                receivedEvent.complete(mutableNotification)
            } else
                receivedEvent?.complete(null)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
