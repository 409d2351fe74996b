/*
 * Shares one Gson instance; parse maps JSON text onto clazz, returns null for null or empty input
 * and throws JsonSyntaxException on malformed text.
 */
package com.valrovan.official.util;

import com.google.gson.Gson;

public class GsonUtil {
    private static GsonUtil sInstance;
    private final Gson mGson = new Gson();

    public static synchronized GsonUtil getInstance() {
        if (sInstance == null) {
            sInstance = new GsonUtil();
        }
        return sInstance;
    }

    public <T> T parse(Class<T> clazz, String json) {
        return mGson.fromJson(json, clazz);
    }
}
