package com.valrovan.official.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.valrovan.official.common.ValroVanContext;

import java.util.Locale;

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
     * The device id the fusion layer also sends, so both servers see one device.
     */
    public static String getDeviceId(Context context) {
        return com.valrovan.sdk.util.AndroidUtil.getUniqueID(context);
    }
}
