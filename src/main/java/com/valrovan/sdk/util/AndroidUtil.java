/*
 * Device and install helpers: a per-install id, the package name and APK path, the model name, the
 * network type, and heuristic emulator and root checks. Only getUniqueID keeps state, which it
 * stores through PreferencesHelper in the "device" preferences file.
 */
package com.valrovan.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import java.io.File;
import java.util.UUID;

public class AndroidUtil {

    /**
     * The device's ANDROID_ID, or a random id when it has none; kept in prefs so it stays the same
     * for this install.
     */
    public static String getUniqueID(Context context) {
        // The first call reads ANDROID_ID, or makes a random UUID if that is empty, and saves it
        // under "uuid". Later calls return the saved value, so the id survives a change of
        // ANDROID_ID but not a data wipe or a reinstall.
        PreferencesHelper helper = new PreferencesHelper(context, "device");
        String id = helper.getString("uuid", "");
        if (StringUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (StringUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString();
            }
            helper.setString("uuid", id);
        }
        return id;
    }

    public static String getApkName(Context context) {
        return context.getPackageName();
    }

    public static String getSourceDir(Context context) {
        return context.getApplicationInfo().sourceDir;
    }

    public static String getDeviceProduct(Context context) {
        // The context is not used; only Build.MODEL is read.
        return Build.MODEL;
    }

    /**
     * "WIFI", "MOBILE" or "NONE".
     */
    public static String getNetWorkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and a missing active network both count as NONE.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        // Any connected type other than Wi-Fi, such as Ethernet, is reported as MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }

    public static boolean isEmulator() {
        // Checks build fingerprints and names commonly found on emulator images; any single match
        // returns true.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion") || Build.PRODUCT.contains("sdk")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"));
    }

    /**
     * True on a build signed with test keys or when an su binary is present.
     */
    public static boolean isRoot() {
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        // Only these fixed paths are checked, so an su binary anywhere else is not found.
        for (String path : new String[]{"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk"}) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
