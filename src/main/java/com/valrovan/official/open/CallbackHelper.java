/*
 * Static hub for SDK outcomes: it holds at most one user, one charge and one register listener,
 * and each on... method forwards to the current listener, doing nothing when none is set. Calling
 * a setter again replaces the earlier listener, and passing null silences that kind of callback.
 */
package com.valrovan.official.open;

import com.valrovan.official.vo.PayResult;

import org.json.JSONObject;

public class CallbackHelper {

    /**
     * Process-wide and shared by every caller; the last setter call wins.
     */
    private static OnUserListener onUserListener;
    private static OnChargeListener onChargeListener;
    private static OnRegisterListener onRegisterListener;

    public static void onLoginSuccess(String account, String unionUid, String loginToken) {
        // callback
        if (null != onUserListener) {
            onUserListener.onLoginSuccess(account, unionUid, loginToken);
        }
    }

    public static void onLoginFailure(int code, String msg) {
        // callback
        if (null != onUserListener) {
            onUserListener.onLoginFailure(code, msg);
        }
    }

    /**
     * Forwards to onLogout on the same user listener that receives login results.
     */
    public static void onLogoutSuccess() {
        if (null != onUserListener) {
            onUserListener.onLogout();
        }
    }

    public static void setOnUserListener(OnUserListener onUserListener) {
        CallbackHelper.onUserListener = onUserListener;
    }

    public static void setOnChargeListener(OnChargeListener onChargeListener) {
        CallbackHelper.onChargeListener = onChargeListener;
    }

    /**
     * Unlike the other setters, this one's name drops the Listener suffix.
     */
    public static void setOnRegister(OnRegisterListener onRegisterListener) {
        CallbackHelper.onRegisterListener = onRegisterListener;
    }

    public static void onRegisterSuccess(String userName, JSONObject ext) {
        if (null != onRegisterListener) {
            onRegisterListener.onRegister(userName, ext);
        }
    }

    /**
     * Charge results go to the listener set here, not to a listener passed with an individual
     * Api.valroVanCharge call.
     */
    public static void onChargeSuccess(PayResult payResult) {
        if (null != onChargeListener) {
            onChargeListener.onSuccess(payResult);
        }
    }

    public static void onChargeFailure(int code, String msg) {
        if (null != onChargeListener) {
            onChargeListener.onFailure(code, msg);
        }
    }

    /**
     * 登录回调接口
     */
    public interface OnUserListener {
        void onLoginSuccess(String account, String unionUid, String loginToken);

        void onLoginFailure(int code, String msg);

        void onLogout();
    }

    /**
     * 支付回调接口
     */
    public interface OnChargeListener {
        void onSuccess(PayResult payResult);

        void onFailure(int code, String msg);
    }

    /**
     * 注册回调接口
     */
    public interface OnRegisterListener {
        void onRegister(String name, JSONObject params);
    }

    /**
     * Not stored here; it is passed straight to Api.valroVanInit.
     */
    public interface OnInitListener {
        void onSuccess();

        void onFailure(int code, String msg);
    }

    /**
     * Not stored here; it is passed straight to Api.ValroVanExit.
     */
    public interface OnExitListener {
        void onGameExit();

        void onChannelExit();
    }
}
