// Stand-in for the OneSignal SDK (com.onesignal:OneSignal, not served): OSMutableNotification.
package com.onesignal;

import androidx.core.app.NotificationCompat;

/** A copy of a received notification whose display the handler may change through an extender. */
public class OSMutableNotification extends OSNotification {
    public OSMutableNotification(OSNotification notification) {
        super(notification);
    }

    public NotificationCompat.Extender getExtender() {
        return extender;
    }

    /** Called on the builder before the notification is built. */
    public void setExtender(NotificationCompat.Extender extender) {
        this.extender = extender;
    }
}
