/*
 * Holds process-wide static values for package name, code path, version, a Resources object and a
 * patch flag, all set together by setTo. The getters that take a Context fall back to that
 * context's own values when setTo has not supplied one. They cache the fallback, so later calls
 * return it unchanged.
 */
package com.valrovan.official.fix;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class LnPatchBridge {

    protected static String packageName;
    protected static String codePath;
    /**
     * Defaults to an empty string rather than null, so getVersion() returns "" until setTo runs,
     * while hasPatch() returns false.
     */
    protected static String version = "";
    protected static Resources resources;
    protected static boolean hasPatch;

    public static void setTo(String packageName, String version,
                             Resources res, boolean hasPatch, String codePath) {
        LnPatchBridge.packageName = packageName;
        LnPatchBridge.version = version;
        LnPatchBridge.resources = res;
        LnPatchBridge.hasPatch = hasPatch;
        LnPatchBridge.codePath = codePath;
    }

    public static Resources getResources(Context target) {
        if (resources == null) {
            Resources targetResouce = target.getResources();
            DisplayMetrics dm = new DisplayMetrics();
            // Metrics and configuration are copied into new objects, so the built Resources shares
            // the target's assets but not its metrics or configuration instances.
            dm.setTo(targetResouce.getDisplayMetrics());
            Configuration conf = new Configuration(targetResouce.getConfiguration());
            resources = new Resources(targetResouce.getAssets(), dm, conf);
        }
        return resources;
    }

    public static boolean hasPatch() {
        return hasPatch;
    }

    /**
     * Get the version
     *
     * @return The version
     */
    public static String getVersion() {
        return version;
    }

    public static String getPackageName(Context context) {
        // Only null triggers the fallback; an empty string passed to setTo is kept as it is.
        if (LnPatchBridge.packageName == null) {
            LnPatchBridge.packageName = context.getPackageName();
        }
        return LnPatchBridge.packageName;
    }

    public static String getCodePath(Context context) {
        if (LnPatchBridge.codePath == null) {
            LnPatchBridge.codePath = context.getPackageCodePath();
        }
        return LnPatchBridge.codePath;
    }
}
