/*
 * Applies a notification's priority, the launcher bitmap as large icon and a fixed small icon to
 * the builder OneSignal passes in, returning that same builder so the changes reach the displayed
 * notification.
 */
package com.melrilio.autostamponphotos.notification

import android.content.Context
import android.graphics.BitmapFactory

import com.melrilio.autostamponphotos.R

import androidx.core.app.NotificationCompat

import com.onesignal.OSNotification

class NotificationIconCustomizer(private val notification: OSNotification, private val context: Context) :
    NotificationCompat.Extender {

    override fun extend(builder: NotificationCompat.Builder): NotificationCompat.Builder {

        builder.setPriority(notification.priority)
        builder.setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher))
        builder.setSmallIcon(R.drawable.ic_noti_small)

        return builder
    }
}
