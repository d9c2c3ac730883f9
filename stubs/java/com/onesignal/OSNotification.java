// Stand-in for the OneSignal SDK (com.onesignal:OneSignal, not served): OSNotification.
package com.onesignal;

import androidx.core.app.NotificationCompat;

import org.json.JSONObject;

/** A received push notification. */
public class OSNotification {
    private final String notificationId;
    private final String title;
    private final String body;
    private final int priority;
    private final JSONObject additionalData;
    NotificationCompat.Extender extender;

    OSNotification(JSONObject payload) {
        notificationId = payload.optString("notificationId");
        title = payload.optString("title");
        body = payload.optString("body");
        priority = payload.optInt("priority", NotificationCompat.PRIORITY_DEFAULT);
        additionalData = payload.optJSONObject("additionalData");
    }

    OSNotification(OSNotification notification) {
        notificationId = notification.notificationId;
        title = notification.title;
        body = notification.body;
        priority = notification.priority;
        additionalData = notification.additionalData;
        extender = notification.extender;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public int getPriority() {
        return priority;
    }

    /** The payload's custom key-value data, or null when it has none. */
    public JSONObject getAdditionalData() {
        return additionalData;
    }
}
