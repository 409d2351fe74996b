/*
 * Keeps one shared language setting for the SDK. setLanguage copies the value into two static
 * context fields and stores it in the "config" preferences. getLanguage resolves the language by
 * falling back from the stored value to FusionSdkContext.language, then to the ln_lang entry of
 * bundled asset property files.
 */
package com.valrovan.sdk.logic;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.util.PreferencesHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * @description :语言管理类
 */
public class LanguageManger {

    private static LanguageManger INSTANCE;
    private static final String TAG = "LanguageManger";
    private static final String KEY_LANGUAGE = "language";
    public final static String CONFIG_FILE = "config";

    private LanguageManger() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized LanguageManger getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new LanguageManger();
        }
        return INSTANCE;
    }

    /**
     * 设置语言
     */
    public void setLanguage(Activity activity, String language) {
        FusionSdkContext.language = language;
        ValroVanContext.language = language;
        // getLanguage reads this stored value before it checks FusionSdkContext.language.
        PreferencesHelper helper = new PreferencesHelper(activity, CONFIG_FILE);
        helper.setString(KEY_LANGUAGE, language);
        Log.d(TAG, "setLanguage: " + language);
    }

    /**
     * 获取语言
     * 优先级：自定义语言>FusionSdkContext语言>版本参数语言配置>渠道参数语言配置
     */
    public String getLanguage(Activity activity) {
        String language;
        //首先获取自己设置的语言
        PreferencesHelper helper = new PreferencesHelper(activity, CONFIG_FILE);
        language = helper.getString(KEY_LANGUAGE, "");
        if (TextUtils.isEmpty(language)) {
            language = FusionSdkContext.language;
        }
        if (TextUtils.isEmpty(language)) {
            Properties properties = new Properties();
            try {
                // ln_version.properties is loaded after channel.properties so that its ln_lang
                // replaces the channel value.
                InputStream is = activity.getAssets().open("channel.properties");
                properties.load(is);
                is.close();

                is = activity.getAssets().open("ln_version.properties");
                properties.load(is);
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The default of "" means the result is never null, even when no file could be opened.
            language = properties.getProperty("ln_lang", "");
        }
        Log.d(TAG, "getLanguage: " + language);
        return language;
    }
}
