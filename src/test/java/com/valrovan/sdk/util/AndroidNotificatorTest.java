/*
 * Delivers a broadcast carrying title and content extras to the receiver and checks the
 * notification it posts, including its text and the action its tap sends.
 */
package com.valrovan.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AndroidNotificatorTest {
    @Test
    public void postsANotificationFromTheExtras() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().putExtra("title", "Energy full").putExtra("content", "Come back and play");
        new AndroidNotificator().onReceive(context, intent);
        // Delivered twice, and two notifications remain afterwards. So each broadcast posts under
        // its own id or tag instead of replacing the first.
        new AndroidNotificator().onReceive(context, intent);

        List<Notification> posted = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(2, posted.size());
        assertEquals("Energy full", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back and play", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification sends an intent with action UNITY_NOTIFRECEIVE.
        assertEquals("UNITY_NOTIFRECEIVE", shadowOf(posted.get(0).contentIntent).getSavedIntent().getAction());
    }
}
