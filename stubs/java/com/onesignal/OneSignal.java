// Stand-in for the OneSignal SDK (com.onesignal:OneSignal, not served): OneSignal and its
// remote-notification handler interface. The stand-in's deliverNotification takes the place of a push arriving.
package com.onesignal;

import android.app.Notification;
import android.content.Context;

import org.json.JSONObject;

public final class OneSignal {
    private OneSignal() {
    }

    /** Implemented by the app's notification service extension; it completes the event it is given. */
    public interface OSRemoteNotificationReceivedHandler {
        void remoteNotificationReceived(Context context, OSNotificationReceivedEvent receivedEvent);
    }

    /**
     * A push with the given payload (keys notificationId, title, body, priority, additionalData)
     * arrives: the handler gets it and what it completes the event with is shown. Returns the
     * posted notification, or null when the handler completed with null or not at all.
     */
    public static Notification deliverNotification(Context context, OSRemoteNotificationReceivedHandler handler, JSONObject payload) {
        OSNotificationReceivedEvent event = new OSNotificationReceivedEvent(context, new OSNotification(payload));
        handler.remoteNotificationReceived(context, event);
        return event.getPostedNotification();
    }
}
