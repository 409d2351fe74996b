package com.valrovan.official.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.valrovan.official.common.ValroVanContext;

import java.util.Locale;
import java.util.UUID;

/**
 * Device facts for requests and headers; all but getDeviceId accept a null Context.
 */
public class AndroidUtil {

    /**
     * The SDK's language code, else the device's.
     */
    public static String getHttpAcceptLanguage() {
        return StringUtils.isEmpty(ValroVanContext.language) ? Locale.getDefault().getLanguage() : ValroVanContext.language;
    }

    public static String getNetWorkType(Context context) {
        try {
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            return info == null || !info.isConnected() ? "NONE" : info.getTypeName();
        } catch (Exception e) {
            return "UNKNOWN";
        }
    }

    public static String getDeviceProduct(Context context) {
        return String.valueOf(Build.PRODUCT);
    }

    /**
     * The model, with characters a header cannot carry replaced.
     */
    public static String getDeviceName(Context context) {
        return String.valueOf(Build.MODEL).replaceAll("[^\\x20-\\x7e]", "_");
    }

    public static int getAndroidApiLevel(Context context) {
        return Build.VERSION.SDK_INT;
    }

    /**
     * The Android id, else an id made once and kept in the preferences.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (StringUtils.isEmpty(id)) {
            PreferencesHelper helper = new PreferencesHelper(context, "other_data");
            id = helper.getString("device_id", "");
            if (id.isEmpty()) {
                id = UUID.randomUUID().toString();
                helper.setString("device_id", id);
            }
        }
        return id;
    }
}
