/*
 * Connects Unity scripts to the SDK through static methods: Unity calls these methods, and results
 * return asynchronously as JSON strings sent with UnitySendMessage to the receiver named by
 * GAME_OBJ_NAME and CALLBACK_FUNC. Each message carries an action_code, one of the string codes
 * INIT through UUID, and a result_code of "0" for success or "-1" for failure, in which case
 * error_code and error_msg are added. Every SDK call uses UnityPlayer.currentActivity as its
 * context. The login and logout callbacks belong to the listener that init registers, so init is
 * called before login() so that their results can reach Unity.
 */
package com.valrovan.unityplugins;

import com.valrovan.push.ValroVanPush;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.open.ValroVanSdk;
import com.valrovan.sdk.vo.AppInfo;
import com.valrovan.sdk.vo.GameRoleBean;
import com.valrovan.sdk.vo.PayResult;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class ValroVanSdkBridge {
    public static final String ACCOUNT_KEY = "account";
    public static final String ACTION_CODE_KEY = "action_code";
    public static final String AMOUNT_KEY = "amount";
    public static final String BALANCE_KEY = "balance";
    /**
     * UnitySendMessage finds its target by these two strings, so the Unity scene needs a
     * GameObject and method with exactly these names, or every callback is dropped.
     */
    public static final String CALLBACK_FUNC = "onValroVanMessageCallback";
    public static final String CHANNEL = "channel";
    public static final String COLLECT_TYPE = "type";
    /**
     * The JSON key sent is the string value, not the constant name, so the Unity side reads
     * "campat_callback_key".
     */
    public static final String COMPAT_CALLBACK_KEY = "campat_callback_key";
    public static final String ERROR_CODE_KEY = "error_code";
    public static final String ERROR_MSG_KEY = "error_msg";
    /**
     * The exit_type values that exit() sends.
     */
    public static final int EXIT_TYPE_CHANNEL = 2;
    public static final int EXIT_TYPE_GAME = 1;
    public static final String EXIT_TYPE_KEY = "exit_type";
    public static final String EXTENSION_KEY = "extension";
    public static final String FLAG = "flag";
    public static final String GAME_OBJ_NAME = "ValroVanSdkCallback";
    public static final String GOOD_NAME_KEY = "good_name";
    public static final String ORDER_ID_KEY = "order_id";
    public static final String PUSH_TOKEN = "push_token";
    public static final String P_CALLBACK = "p_callback";
    public static final String RET_CODE_KEY = "result_code";
    public static final String ROLE_CREATE_TIME = "role_create_time";
    public static final String ROLE_ID_KEY = "role_id";
    public static final String ROLE_LEVEL_KEY = "role_level";
    public static final String ROLE_NAME_KEY = "role_name";
    public static final String SERVER_ID_KEY = "server_id";
    public static final String SERVER_NAME_KEY = "server_name";
    public static final String SWORD = "sword";
    public static final String TOKEN_KEY = "token";
    public static final String UNION_ID_KEY = "union_id";
    public static final String UUID_KEY = "uuid";
    public static final String VIP = "vip";
    /**
     * Action codes are sent as JSON strings ("1" to "8" and "16"), not numbers, so the Unity side
     * compares them as text.
     */
    public static final String INIT = String.valueOf(1);
    public static final String LOGIN = String.valueOf(2);
    public static final String LOGOUT = String.valueOf(3);
    public static final String PAY = String.valueOf(4);
    public static final String EXIT = String.valueOf(5);
    public static final String PUSH = String.valueOf(6);
    public static final String COMPAT_CALLBACK = String.valueOf(7);
    public static final String BACK = String.valueOf(8);
    public static final String UUID = String.valueOf(16);

    /**
     * The SDK decides which listener method runs. Both send result_code "0" and differ only in
     * exit_type, which is 2 for the channel and 1 for the game.
     */
    public static void exit() {
        ValroVanSdk.getInstance(UnityPlayer.currentActivity)
                .ValroVanExit(UnityPlayer.currentActivity, new CallbackHandler.OnExitListener() {
                    @Override  //渠道退出
                    public void onChannelExit() {
                        try {
                            JSONObject json = new JSONObject();
                            json.put(ACTION_CODE_KEY, ValroVanSdkBridge.EXIT);
                            // result_code is the string "0", while exit_type is added as an int.
                            json.put(RET_CODE_KEY, "0");
                            // The exit came from the channel.
                            json.put(EXIT_TYPE_KEY, EXIT_TYPE_CHANNEL);
                            UnityPlayer.UnitySendMessage(GAME_OBJ_NAME, CALLBACK_FUNC, json.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    //游戏自行退出
                    @Override
                    public void onGameExit() {
                        try {
                            JSONObject json = new JSONObject();
                            json.put(ACTION_CODE_KEY, ValroVanSdkBridge.EXIT);
                            json.put(RET_CODE_KEY, "0");
                            // The game handles its own exit.
                            json.put(EXIT_TYPE_KEY, EXIT_TYPE_GAME);
                            UnityPlayer.UnitySendMessage(GAME_OBJ_NAME, CALLBACK_FUNC, json.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 获得pushId
     */
    public static void getPushToken() {

        try {
            JSONObject json = new JSONObject();
            json.put(ACTION_CODE_KEY, ValroVanSdkBridge.PUSH);
            json.put(RET_CODE_KEY, "0");
            // With org.json, putting a null value removes the key, so if getPushId returns null
            // the message has no push_token field.
            json.put(PUSH_TOKEN, ValroVanPush.getPushId(UnityPlayer.currentActivity));
            UnityPlayer.UnitySendMessage(GAME_OBJ_NAME, CALLBACK_FUNC, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the UUID to Unity and also returns it to the direct caller. If the invoked method
     * returns null, "unknown" is used; a non-String result makes the cast throw ClassCastException
     * before anything is sent.
     */
    public static String getUuid() {
        String uuid = "unknown";
        Object uuidObj = ValroVanSdk.getInstance(UnityPlayer.currentActivity).valroVanInvokeMethod(UnityPlayer.currentActivity, "getDeviceUUIDSpec", "");
        if (uuidObj != null) {
            uuid = (String) uuidObj;
        }

        try {
            JSONObject json = new JSONObject();
            json.put(ACTION_CODE_KEY, ValroVanSdkBridge.UUID);
            json.put(RET_CODE_KEY, "0");
            json.put(UUID_KEY, uuid);
            UnityPlayer.UnitySendMessage(GAME_OBJ_NAME, CALLBACK_FUNC, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return uuid;
    }

    /**
     * If the JSON is malformed, appInfo stays null; if only appSecret is missing, appInfo is left
     * with just appId set. In both cases valroVanInit is still called. The user and compat listeners
     * are registered after the valroVanInit call.
     */
    public static void init(String initDataJson) {
        AppInfo appInfo = null;
        try {
            JSONObject json = new JSONObject(initDataJson);
            appInfo = new AppInfo();
            appInfo.setAppId(json.getString("appId"));
            appInfo.setAppSeceret(json.getString("appSecret"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ValroVanSdk.getInstance(UnityPlayer.currentActivity).valroVanInit(UnityPlayer.currentActivity, appInfo, new CallbackHandler.OnInitListener() {
            @Override
            public void onFailure(int code, String msg) {
                // Failures go through unitySendErrorMessage with action code INIT, so Unity
                // receives result_code "-1" plus the SDK's code and message.
                unitySendErrorMessage(INIT, code, msg);
            }

            @Override
            public void onSuccess() {
                try {
                    JSONObject json = new JSONObject();
                    json.put(ACTION_CODE_KEY, ValroVanSdkBridge.INIT);
                    json.put(RET_CODE_KEY, "0");
                    UnityPlayer.UnitySendMessage(GAME_OBJ_NAME, CALLBACK_FUNC, json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        CallbackHandler.setOnUserListener(new CallbackHandler.OnUserListener() {
            @Override
            public void onLoginFailure(int code, String msg) {
                unitySendErrorMessage(LOGIN, code, msg);
            }

            @Override
            public void onLoginSuccess(String account, String unionId, String token) {
                try {
                    JSONObject json = new JSONObject();
                    json.put(ACTION_CODE_KEY, ValroVanSdkBridge.LOGIN);
                    json.put(RET_CODE_KEY, "0");
                    // The login message carries union_id, token and account; any of them that is
                    // null is left out of the JSON rather than sent as null.
                    json.put(UNION_ID_KEY, unionId);
                    json.put(TOKEN_KEY, token);
                    json.put(ACCOUNT_KEY, account);
                    UnityPlayer.UnitySendMessage(GAME_OBJ_NAME, CALLBACK_FUNC, json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLogout() {
                try {
                    JSONObject json = new JSONObject();
                    json.put(ACTION_CODE_KEY, ValroVanSdkBridge.LOGOUT);
                    json.put(RET_CODE_KEY, "0");
                    UnityPlayer.UnitySendMessage(GAME_OBJ_NAME, CALLBACK_FUNC, json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        CallbackHandler.setCompatListener(new CallbackHandler.ValroVanCompatListener() {
            @Override
            public Object callback(String s) {
                try {
                    JSONObject json = new JSONObject();
                    json.put(ACTION_CODE_KEY, ValroVanSdkBridge.COMPAT_CALLBACK);
                    json.put(RET_CODE_KEY, "0");
                    // The SDK's string is forwarded unchanged, and null is returned to the SDK,
                    // because this bridge has no reply to give.
                    json.put(COMPAT_CALLBACK_KEY, s);
                    UnityPlayer.UnitySendMessage(GAME_OBJ_NAME, CALLBACK_FUNC, json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    /**
     * Returns false when the invoked method gives null; a result that is not a Boolean makes the
     * unboxing cast throw ClassCastException.
     */
    public static boolean isEmulator() {
        Object simulatorObj = ValroVanSdk.getInstance(UnityPlayer.currentActivity).valroVanInvokeMethod(UnityPlayer.currentActivity, "isEmulatorSpec", "");
        if (simulatorObj != null) {
            return (boolean) simulatorObj;
        }
        return false;
    }

    /**
     * Follows the same null-means-false rule as isEmulator.
     */
    public static boolean isRoot() {
        Object isRootObj = ValroVanSdk.getInstance(UnityPlayer.currentActivity).valroVanInvokeMethod(UnityPlayer.currentActivity, "isRoot", "");
        if (isRootObj != null) {
            return (boolean) isRootObj;
        }
        return false;
    }

    /**
     * Any value returned by the SDK is discarded here, unlike getUuid, isEmulator and isRoot,
     * which use it.
     */
    public static void valrovanInvokeMethod(String method, String param) {
        ValroVanSdk.getInstance(UnityPlayer.currentActivity).valroVanInvokeMethod(UnityPlayer.currentActivity, method, param);
    }

    public static void login() {
        ValroVanSdk.getInstance(UnityPlayer.currentActivity).valroVanLogin(UnityPlayer.currentActivity);
    }

    public static void logout() {
        ValroVanSdk.getInstance(UnityPlayer.currentActivity).valroVanLogout(UnityPlayer.currentActivity);
    }

    /**
     * Every key read with getString or getLong is required. If one is missing, JSONException is
     * caught below, valroVanCharge is never called and no message of any kind is sent to Unity.
     * flag and p_callback are optional and default to "".
     */
    public static void pay(String payData) {
        try {
            JSONObject json = new JSONObject(payData);
            String orderId = json.getString(ORDER_ID_KEY);
            String goodName = json.getString(GOOD_NAME_KEY);
            // org.json's getLong also accepts a numeric string, so both 600 and "600" give 600.
            long amount = json.getLong(AMOUNT_KEY);
            String serverId = json.getString(SERVER_ID_KEY);
            String roleName = json.getString(ROLE_NAME_KEY);
            String roleLevel = json.getString(ROLE_LEVEL_KEY);
            String extension = json.getString(EXTENSION_KEY);
            String flag = json.optString(FLAG, "");
            String pCallback = json.optString(P_CALLBACK, "");
            ValroVanSdk.getInstance(UnityPlayer.currentActivity).valroVanCharge(UnityPlayer.currentActivity, orderId, goodName, amount, serverId, roleName, roleLevel, true, extension, flag, pCallback, new CallbackHandler.OnChargeListener() {
                @Override
                public void onFailure(int code, String msg) {
                    unitySendErrorMessage(PAY, code, msg);
                }

                @Override
                public void onSuccess(PayResult payResult) {
                    try {
                        JSONObject json = new JSONObject();
                        json.put(ACTION_CODE_KEY, ValroVanSdkBridge.PAY);
                        json.put(RET_CODE_KEY, "0");
                        UnityPlayer.UnitySendMessage(GAME_OBJ_NAME, CALLBACK_FUNC, json.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void scan(String scanFormat) {
        ValroVanSdk.getInstance(UnityPlayer.currentActivity).scan(UnityPlayer.currentActivity, scanFormat);
    }

    /**
     * type and role_create_time are required through getString: if either is missing, the catch
     * below skips the SDK call silently. Every other field falls back to "", and mount, partyname
     * and sex are always fixed at "", "" and "0".
     */
    public static void setRoleData(String roleData) {
        try {
            JSONObject json = new JSONObject(roleData);
            GameRoleBean gameRoleBean = new GameRoleBean();
            gameRoleBean.setBalance(json.optString(BALANCE_KEY, ""));
            gameRoleBean.setLevel(json.optString(ROLE_LEVEL_KEY, ""));
            gameRoleBean.setMount("");
            gameRoleBean.setPartyname("");
            gameRoleBean.setRoleid(json.optString(ROLE_ID_KEY, ""));
            gameRoleBean.setRolename(json.optString(ROLE_NAME_KEY, ""));
            gameRoleBean.setServer_id(json.optString(SERVER_ID_KEY, ""));
            gameRoleBean.setServer_name(json.optString(SERVER_NAME_KEY, ""));
            gameRoleBean.setSex("0");
            gameRoleBean.setSword(json.optString(SWORD, ""));
            gameRoleBean.setType(json.getString(COLLECT_TYPE));
            // optString without a default also returns "" for a missing key, so vip behaves like
            // the fields around it.
            gameRoleBean.setVip(json.optString(VIP));
            gameRoleBean.setRoleCreateTime(json.getString(ROLE_CREATE_TIME));
            gameRoleBean.setChannel(json.optString(CHANNEL, ""));
            ValroVanSdk.getInstance(UnityPlayer.currentActivity).setRoleData(UnityPlayer.currentActivity, gameRoleBean);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared failure path for INIT, LOGIN and PAY: result_code is the string "-1", while
     * error_code is added as an int.
     */
    private static void unitySendErrorMessage(String actionCode, int errorCode, String errorMsg) {
        try {
            JSONObject json = new JSONObject();
            json.put(ACTION_CODE_KEY, actionCode);
            json.put(RET_CODE_KEY, "-1");
            json.put(ERROR_CODE_KEY, errorCode);
            json.put(ERROR_MSG_KEY, errorMsg);
            UnityPlayer.UnitySendMessage(GAME_OBJ_NAME, CALLBACK_FUNC, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
