package com.valrovan.sdk.open;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.valrovan.sdk.agent.SdkAgent;
import com.valrovan.sdk.vo.AppInfo;
import com.valrovan.sdk.vo.GameRoleBean;

/**
 * The game's entry to the fusion SDK. Every call is handed to one SdkAgent; the game's activity
 * forwards its lifecycle here.
 */
public class ValroVanSdk {
    private static ValroVanSdk sInstance;
    private final SdkAgent mAgent;

    /**
     * The first caller's activity sets the SDK up (settings, channel, platform).
     */
    public static synchronized ValroVanSdk getInstance(Activity activity) {
        if (sInstance == null) {
            sInstance = new ValroVanSdk(activity);
        }
        return sInstance;
    }

    private ValroVanSdk(Activity activity) {
        mAgent = new SdkAgent(activity);
    }

    public void valroVanInit(Activity activity, AppInfo appInfo, CallbackHandler.OnInitListener initListener) {
        mAgent.valroVanInit(activity, appInfo, initListener);
    }

    public void valroVanLogin(Activity activity) {
        mAgent.valroVanLogin(activity);
    }

    public void valroVanLogout(Activity activity) {
        mAgent.valroVanLogout(activity);
    }

    public void ValroVanExit(Activity activity, CallbackHandler.OnExitListener onExitListener) {
        mAgent.ValroVanExit(activity, onExitListener);
    }

    /**
     * amount is in the game's currency units; pCallback is the game server's notify url.
     */
    public void valroVanCharge(Activity activity, String orderId, String goodName, long amount, String serverId,
                               String roleName, String roleLevel, boolean isFixed, String extension, String flag,
                               String pCallback, CallbackHandler.OnChargeListener onChargeListener) {
        mAgent.valroVanCharge(activity, orderId, goodName, amount, serverId, roleName, roleLevel, isFixed, extension,
                flag, pCallback, onChargeListener);
    }

    public void setRoleData(Activity activity, GameRoleBean gameRoleBean) {
        mAgent.setRoleData(activity, gameRoleBean);
    }

    /**
     * Answers getDeviceUUIDSpec (String), isEmulatorSpec and isRoot (Boolean) itself; other names go
     * to the channel's platform.
     */
    public Object valroVanInvokeMethod(Activity activity, String method, String json) {
        return mAgent.valroVanInvokeMethod(activity, method, json);
    }

    public void scan(Activity activity, String scanFormat) {
        mAgent.scan(activity, scanFormat);
    }

    public void onCreate(Activity activity) {
        mAgent.onCreate(activity);
    }

    public void onStart(Activity activity) {
        mAgent.onStart(activity);
    }

    public void onRestart(Activity activity) {
        mAgent.onRestart(activity);
    }

    public void onResume(Activity activity) {
        mAgent.onResume(activity);
    }

    public void onPause(Activity activity) {
        mAgent.onPause(activity);
    }

    public void onStop(Activity activity) {
        mAgent.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        mAgent.onDestroy(activity);
    }

    public void onNewIntent(Intent intent) {
        mAgent.onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mAgent.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        mAgent.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        mAgent.onConfigurationChanged(newConfig);
    }

    /**
     * The SDK keeps no state of its own in the activity's bundle.
     */
    public void onSaveInstanceState(Bundle outState) {
    }
}
