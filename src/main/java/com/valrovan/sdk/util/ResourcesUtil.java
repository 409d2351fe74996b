/*
 * Resolves resource ids by name and type within the app's own package, and forces the app's
 * resources to a locale chosen from FusionSdkContext.language. A single shared instance is created
 * lazily by whichever get overload runs first. It takes its package name and Resources from the
 * given context or from FusionSdkContext.initContext and applies the locale when constructed.
 */
package com.valrovan.sdk.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.valrovan.sdk.common.FusionSdkContext;

import java.util.Locale;

public class ResourcesUtil {
    private String mPackageName;
    private Resources mResources;
    /**
     * The first caller's context decides the package and Resources; a context passed to
     * get(Context) after the instance exists is ignored.
     */
    private static ResourcesUtil resourcesUtil;
    public static ResourcesUtil get() {
        if (resourcesUtil == null) {
            resourcesUtil = new ResourcesUtil();
        }
        return resourcesUtil;
    }
    public static ResourcesUtil get(Context context) {
        if (resourcesUtil == null) {
            resourcesUtil = new ResourcesUtil(context);
        }
        return resourcesUtil;
    }
    public ResourcesUtil(Context context) {
        mPackageName = context.getPackageName();
        mResources = context.getResources();
        setupLocale();
    }

    public ResourcesUtil() {
        mPackageName = FusionSdkContext.initContext.getPackageName();
        mResources = FusionSdkContext.initContext.getResources();
        setupLocale();
    }

    /**
     * Runs only when a language is set, overwriting the locale in the shared Resources
     * configuration so that later lookups through these Resources follow that language.
     */
    public void setupLocale() {
        Log.i("Language", "FusionSdkContext.setupLocale " + FusionSdkContext.language);
        if(!TextUtils.isEmpty(FusionSdkContext.language)) {
            Log.i("Language", "FusionSdkContext.selectLocale");
            Configuration config = mResources.getConfiguration();
            config.locale = selectLocale(FusionSdkContext.language);
            mResources.updateConfiguration(config, mResources.getDisplayMetrics());
        }
    }
    /**
     * Each getter asks Resources.getIdentifier for the named entry of one resource type in the
     * stored package. It returns 0 when no such entry exists.
     */
    public int getId(String name) {
        return mResources.getIdentifier(name, "id", mPackageName);
    }

    public int getLayout(String name) {
        return mResources.getIdentifier(name, "layout", mPackageName);
    }

    public int getDrawable(String name) {
        return mResources.getIdentifier(name, "drawable", mPackageName);
    }

    public int getStyleable(String name) {
        return mResources.getIdentifier(name, "styleable", mPackageName);
    }

    public int getDimen(String name) {
        return mResources.getIdentifier(name, "dimen", mPackageName);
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

    public int getRaw(String name) {
        return mResources.getIdentifier(name, "raw", mPackageName);
    }

    public int getXml(String name) {
        return mResources.getIdentifier(name, "xml", mPackageName);
    }

    public Resources getResources() {
        return mResources;
    }


    /**
     * Maps a language code to a Locale. "zh", "tw" and "en" map to fixed locales; any other code
     * splits at its first hyphen into language and country, dropping a leading "r" from the
     * country as in Android resource qualifiers. For example, "pt-rBR" gives language "pt" and
     * country "BR", and "fr" gives "fr" with no country.
     */
    public static Locale selectLocale(String languageCode) {
        String country = "";

        // An empty code keeps the device default, except for the two listed channels. For those,
        // any default that does not start with the simplified or traditional Chinese locale string
        // falls back to English; for example, en_US or fr_FR yields English.
        if ("".equals(languageCode)) {
            if ("hwleniu".equals(FusionSdkContext.channel) ||"google".equals(FusionSdkContext.channel)) {
                String language = Locale.getDefault().toString();
                if (!language.startsWith(Locale.SIMPLIFIED_CHINESE.toString()) && !language.startsWith(Locale.TRADITIONAL_CHINESE.toString())) {
                    Log.i("Language", "return " + Locale.ENGLISH);
                    return Locale.ENGLISH;
                }else {
                    Log.i("Language", "return " + Locale.getDefault());
                    return Locale.getDefault();
                }
            }
            return Locale.getDefault();
        }
        if ("zh".equals(languageCode)) {
            return Locale.SIMPLIFIED_CHINESE;
        }
        if ("tw".equals(languageCode)) {
            return Locale.TRADITIONAL_CHINESE;
        }
        if ("en".equals(languageCode)) {
            return Locale.ENGLISH;
        }
        int index = languageCode.indexOf("-");

        // A hyphen at position 0 is not treated as a separator, so the whole code becomes the
        // language.
        if (0 < index) {
            country = languageCode.substring(index + 1);
            languageCode = languageCode.substring(0, index);

            if (('r' == country.charAt(0))) {
                country = country.substring(1);
            }
        }
        return new Locale(languageCode, country);
    }
}
