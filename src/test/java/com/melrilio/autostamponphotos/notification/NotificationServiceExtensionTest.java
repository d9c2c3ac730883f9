/*
 * Feeds a notification payload through OneSignal.deliverNotification with the app's
 * NotificationServiceExtension. It checks that the built Notification carries the app's small icon
 * and a bitmap large icon.
 */
package com.melrilio.autostamponphotos.notification;

import android.app.Notification;
import android.content.Context;
import android.graphics.drawable.Icon;

import com.melrilio.autostamponphotos.R;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** An arriving notification gets the app's large and small icons. */
@RunWith(RobolectricTestRunner.class)
public class NotificationServiceExtensionTest {
    @Test
    public void arrivingNotificationGetsTheAppsIcons() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Notification notification = OneSignal.deliverNotification(app, new NotificationServiceExtension(),
                new JSONObject("{\"notificationId\":\"n1\",\"title\":\"New logos\",\"body\":\"Try them\","
                        + "\"additionalData\":{\"type\":\"update\"}}"));
        // The small icon is matched by resource id. The large icon can only be checked by type,
        // since it is a bitmap built at run time.
        assertEquals(R.drawable.ic_noti_small, notification.getSmallIcon().getResId());
        assertEquals(Icon.TYPE_BITMAP, notification.getLargeIcon().getType());
    }
}
