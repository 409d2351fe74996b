package com.valrovan.sdk.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.content.Context;

/**
 * Factory helpers for the channel-aware Notification.Builder constructor and for
 * NotificationChannel. Both need API level 26 or higher.
 */
public final /* synthetic */ class ScreenUtil$$ExternalSyntheticApiModelOutline0 {
    public static /* synthetic */ Notification.Builder m(Context context, String str) {
        return new Notification.Builder(context, str);
    }

    public static /* synthetic */ NotificationChannel m(String str, CharSequence charSequence, int i) {
        return new NotificationChannel(str, charSequence, i);
    }
}
