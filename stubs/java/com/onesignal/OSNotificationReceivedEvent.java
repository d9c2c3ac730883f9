// Stand-in for the OneSignal SDK (com.onesignal:OneSignal, not served): OSNotificationReceivedEvent.
package com.onesignal;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/** A push handed to the handler; complete() shows the given notification, or nothing for null. */
public class OSNotificationReceivedEvent {
    private static final String CHANNEL_ID = "fcm_fallback_notification_channel";

    private final Context context;
    private final OSNotification notification;
    private Notification postedNotification;

    OSNotificationReceivedEvent(Context context, OSNotification notification) {
        this.context = context;
        this.notification = notification;
    }

    public OSNotification getNotification() {
        return notification;
    }

    /** Builds the notification (title, body, the app's icon, priority), lets its extender change the builder, and posts it. */
    public void complete(OSNotification notification) {
        if (notification == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Miscellaneous", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle(notification.getTitle())
                .setContentText(notification.getBody())
                .setSmallIcon(context.getApplicationInfo().icon)
                .setPriority(notification.getPriority());
        if (notification.extender != null) {
            builder.extend(notification.extender);
        }
        postedNotification = builder.build();
        manager.notify(notification.getNotificationId().hashCode(), postedNotification);
    }

    Notification getPostedNotification() {
        return postedNotification;
    }
}
