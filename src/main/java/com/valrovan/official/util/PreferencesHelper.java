/*
 * Reads and writes one private SharedPreferences file named at construction. Each setter edits a
 * single key and commits with apply, which updates memory at once and writes to disk in the
 * background, so a read right after a set sees the new value.
 */
package com.valrovan.official.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One SharedPreferences file of the SDK.
 */
public class PreferencesHelper {
    private final SharedPreferences mPreferences;

    public PreferencesHelper(Context context, String fileName) {
        mPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public void setString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }
}
