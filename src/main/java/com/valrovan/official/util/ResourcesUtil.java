package com.valrovan.official.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.valrovan.official.common.ValroVanContext;

/**
 * Process-wide holder of the app's Resources for the official screens, in ValroVanContext.language.
 * Lookups return 0 when no resource of that name and type exists.
 */
public class ResourcesUtil {
    private final String mPackageName;
    private final Resources mResources;
    private static ResourcesUtil resourcesUtil;

    /**
     * Needs ValroVanContext's context to be set; without it this throws and keeps no instance.
     */
    public static ResourcesUtil get() {
        if (resourcesUtil == null) {
            resourcesUtil = new ResourcesUtil(ValroVanContext.applicationContext != null
                    ? ValroVanContext.applicationContext : ValroVanContext.context);
        }
        return resourcesUtil;
    }

    private ResourcesUtil(Context context) {
        mPackageName = context.getPackageName();
        mResources = context.getResources();
        setupLocale();
    }

    /**
     * Changes the Resources configuration in place; nothing changes for an empty language.
     */
    public void setupLocale() {
        if (!TextUtils.isEmpty(ValroVanContext.language)) {
            Configuration config = mResources.getConfiguration();
            config.locale = com.valrovan.sdk.util.ResourcesUtil.selectLocale(ValroVanContext.language);
            mResources.updateConfiguration(config, mResources.getDisplayMetrics());
        }
    }

    public int getId(String name) {
        return mResources.getIdentifier(name, "id", mPackageName);
    }

    public int getLayout(String name) {
        return mResources.getIdentifier(name, "layout", mPackageName);
    }

    public int getDrawable(String name) {
        return mResources.getIdentifier(name, "drawable", mPackageName);
    }

    public int getAnim(String name) {
        return mResources.getIdentifier(name, "anim", mPackageName);
    }

    public int getString(String name) {
        return mResources.getIdentifier(name, "string", mPackageName);
    }

    public int getColor(String name) {
        return mResources.getIdentifier(name, "color", mPackageName);
    }

    public int getStyle(String name) {
        return mResources.getIdentifier(name, "style", mPackageName);
    }

    public Resources getResources() {
        return mResources;
    }
}
