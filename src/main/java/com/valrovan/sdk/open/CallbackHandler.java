package com.valrovan.sdk.open;

import com.valrovan.sdk.vo.PayResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's listeners. The user and compat listeners are kept for the whole process (a new one
 * replaces the old); the others are handed to each call.
 */
public class CallbackHandler {
    private static OnUserListener onUserListener;
    private static ValroVanCompatListener compatListener;

    public static void setOnUserListener(OnUserListener onUserListener) {
        CallbackHandler.onUserListener = onUserListener;
    }

    public static void setCompatListener(ValroVanCompatListener compatListener) {
        CallbackHandler.compatListener = compatListener;
    }

    public static void onLoginSuccess(String account, String unionUid, String loginToken) {
        if (null != onUserListener) {
            onUserListener.onLoginSuccess(account, unionUid, loginToken);
        }
    }

    public static void onLoginFailure(int code, String msg) {
        if (null != onUserListener) {
            onUserListener.onLoginFailure(code, msg);
        }
    }

    public static void onLogoutSuccess() {
        if (null != onUserListener) {
            onUserListener.onLogout();
        }
    }

    /**
     * Hands a result that has no callback of its own to the game as one JSON string:
     * {"sdk":..., "class":..., "method":..., "params":{...}}. Returns what the game answers.
     */
    public static Object compatCallback(String sdkName, String className, String methodName, JSONObject params) throws JSONException {
        if (null == compatListener) {
            return null;
        }
        JSONObject json = new JSONObject().put("sdk", sdkName).put("class", className)
                .put("method", methodName).put("params", params);
        return compatListener.callback(json.toString());
    }

    public interface OnInitListener {
        void onSuccess();

        void onFailure(int code, String msg);
    }

    public interface OnUserListener {
        void onLoginSuccess(String account, String unionId, String token);

        void onLoginFailure(int code, String msg);

        void onLogout();
    }

    public interface OnExitListener {
        void onGameExit();

        void onChannelExit();
    }

    public interface OnChargeListener {
        void onSuccess(PayResult payResult);

        void onFailure(int code, String msg);
    }

    public interface ValroVanCompatListener {
        Object callback(String json);
    }
}
