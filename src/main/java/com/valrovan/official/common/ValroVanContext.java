package com.valrovan.official.common;

import android.content.Context;

import com.valrovan.official.vo.AppInfo;
import com.valrovan.official.vo.InitialResult;
import com.valrovan.official.vo.UserBean;

/**
 * Process-wide state of the official SDK: contexts and settings from init, the init result and
 * the logged-in user.
 */
public class ValroVanContext {
    public static Context context;
    public static Context applicationContext;
    public static AppInfo appInfo;
    public static String host;
    public static String language;
    public static String source_language;
    public static String clound_game;
    public static boolean isLogin;
    /**
     * Null until the init request succeeds.
     */
    public static InitialResult initResultBean;
    /**
     * Set by UserManager on every successful login, cleared by logoutUser.
     */
    public static UserBean currentUser;
    public static String floatUrl;
    public static String is_mail = "0";

    public static boolean isInitSucc() {
        return initResultBean != null;
    }
}
