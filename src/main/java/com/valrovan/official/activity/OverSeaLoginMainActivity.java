/*
 * The main login entry only forwards to the login-method choice screen, passing isSwitch on
 * unchanged.
 */
package com.valrovan.official.activity;

import android.app.Activity;

/**
 * 主登录入口：打开登录方式选择界面
 */
public class OverSeaLoginMainActivity {

    /**
     * @param isSwitch 是否切换登录（显示关闭按钮）
     */
    public static void startMainLogin(Activity activity, boolean isSwitch) {
        OverSeaLoginChooseActivity.startChooseLogin(activity, isSwitch);
    }
}
