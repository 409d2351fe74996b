package com.valrovan.sdk.util;

import android.util.Log;

public class LogUtil {
    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    /**
     * Information the SDK always logs (kept apart from the debug output above).
     */
    public static class Info {
        public static void i(String tag, String msg) {
            Log.i("ValroVan-" + tag, String.valueOf(msg));
        }
    }
}
