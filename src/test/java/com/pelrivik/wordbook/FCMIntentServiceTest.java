/*
 * Checks how FCMIntentService turns incoming pushes into notifications. Each RemoteMessage is
 * built from a flat bundle and handed straight to onMessageReceived. The posted notification is
 * then read back from Robolectric's notification manager shadow under the fixed id 55555. The
 * checks cover its title, its text, its channel and the activity its tap opens.
 */
package com.pelrivik.wordbook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.pelrivik.wordbook.view.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

public class FCMIntentServiceTest extends AppTestBase {

    /**
     * Takes the arguments as key, value pairs and stores them all as strings in the bundle that
     * the RemoteMessage wraps.
     */
    private RemoteMessage message(String... keyValues) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < keyValues.length; i += 2)
            bundle.putString(keyValues[i], keyValues[i + 1]);
        return new RemoteMessage(bundle);
    }

    @Test
    public void aPushMessagePostsOneNotificationThatOpensTheList() {
        FCMIntentService service = Robolectric.buildService(FCMIntentService.class).create().get();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));

        // Data only, without a title: the app name stands in.
        service.onMessageReceived(message("body", "Time to review"));
        Notification notification = notifications.getNotification(55555);
        assertEquals(app().getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Time to review", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(app().getString(R.string.app_label), notification.getChannelId());
        // getSavedIntent returns the Intent the PendingIntent was made from, which shows the
        // activity a tap would open.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());

        // A notification payload replaces it under the same id.
        service.onMessageReceived(message("gcm.n.e", "1", "gcm.n.title", "New words", "gcm.n.body", "3 words added"));
        // One notification after two messages shows the second post replaced the first under 55555
        // instead of adding another.
        assertEquals(1, notifications.size());
        assertEquals("New words", notifications.getNotification(55555).extras.getString(Notification.EXTRA_TITLE));
    }
}
