/*
 * Static helpers that write at info level through android.util.Log. Info and Network behave the
 * same and differ only in the name a caller picks.
 */
package com.valrovan.official.util;

import android.util.Log;

import java.util.Map;

/**
 * Logs by topic; a null message is logged as "null".
 */
public class LogUtil {

    public static class Info {
        public static void i(String tag, String msg) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static class Network {
        public static void i(String tag, String msg) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static class Data {
        public static boolean DEBUG = false;

        public static void iMap(String tag, String title, Map<String, String> map) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // Writes one line per entry: title "req" and {a=1} give "req: a = 1", and an empty
                // map logs nothing.
                Log.i(tag, title + ": " + entry.getKey() + " = " + entry.getValue());
            }
        }
    }
}
