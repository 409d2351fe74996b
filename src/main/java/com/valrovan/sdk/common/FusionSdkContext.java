package com.valrovan.sdk.common;

import android.content.Context;

import com.valrovan.sdk.vo.InitResult;

/**
 * Process-wide state of the fusion layer, set by SdkAgent from the settings and the game's init.
 */
public class FusionSdkContext {
    public static Context initContext;
    public static String host;
    public static String channel;
    public static String language;
    public static String fusionAppId;
    public static String fusionAppKey;
    public static String fusionVer;
    public static String clound_game = "0";
    public static boolean isNotAutoLogin;
    public static InitResult initResult;
}
