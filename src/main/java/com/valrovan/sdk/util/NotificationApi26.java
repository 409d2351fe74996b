/*
 * Creates a channel-bound Notification.Builder and a NotificationChannel, both constructors
 * Android added in API level 26, so callers should only reach these on such devices.
 */
package com.valrovan.sdk.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.content.Context;

public final class NotificationApi26 {
    public static Notification.Builder newBuilder(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }

    public static NotificationChannel newChannel(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
