/*
 * Checks what MApp sets up when it starts. Robolectric must build it from the manifest, and its
 * bold and normal font setters must give a view different typefaces. Two notification channels
 * must be registered: the app-label channel and the label+"service" channel at minimum importance.
 * A second onCreate on the same application must register no channel again.
 */
package com.pelrivik.wordbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class MAppTest extends AppTestBase {

    @Test
    public void startsFromManifestWithFontsAndBothChannelsOnce() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MApp);

        TextView text = new TextView(app());
        app().setBoldFontToView(text);
        Typeface bold = text.getTypeface();
        app().setNormalFontToView(text);
        assertNotNull(bold);
        // The comparison is by identity: the normal typeface must be a different object from the
        // bold one.
        assertTrue(text.getTypeface() != bold);

        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        String label = app().getString(R.string.app_label);
        List<NotificationChannel> channels = manager.getNotificationChannels();
        // Exactly two channels, so the start registers no channel beyond these two.
        assertEquals(2, channels.size());
        assertNotNull(manager.getNotificationChannel(label));
        assertEquals(NotificationManager.IMPORTANCE_MIN, manager.getNotificationChannel(label + "service").getImportance());

        // A second start finds the flag set and makes no channel again.
        manager.deleteNotificationChannel(label);
        app().onCreate();
        assertEquals(null, manager.getNotificationChannel(label));
    }
}
