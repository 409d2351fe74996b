package com.valrovan.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.valrovan.sdk.dto.LoginResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.vo.GameRoleBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Properties;

/**
 * A channel's SDK under the fusion layer. SdkAgent picks one by channel and forwards the game's
 * calls and the activity's lifecycle to it.
 */
public abstract class ThridPartyPlatform {

    public abstract void init(Activity activity, Properties properties, CallbackHandler.OnInitListener initListener);

    public abstract void login(Activity activity);

    public abstract void logout(Activity activity);

    public abstract void exit(Activity activity, CallbackHandler.OnExitListener onExitListener);

    public abstract void setRoleData(Context context, GameRoleBean gameRoleBean);

    /**
     * Pays for the fusion server's order (its reply, plus the game's own cp_* fields).
     */
    public abstract void parseOrderAndPay(Context context, JsonObject order, CallbackHandler.OnChargeListener onChargeListener);

    public abstract Object invokeMethod(Activity activity, String methodName, String json);

    /**
     * The channel's login as the fusion server's login fields.
     */
    protected abstract JSONObject getLoginParam(String... params) throws JSONException;

    public abstract void onCreate(Activity activity);

    public abstract void onStart(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onNewIntent(Intent intent);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * Repackage mode: logs the channel's user in on the fusion server and reports the fusion user
     * to the game (CallbackHandler), then tells the listener.
     */
    protected void doFusionSdkLogin(Activity activity, boolean isShowRetryDialog, final IResponse<LoginResponse> listener, String... params) {
        JSONObject loginParam;
        try {
            loginParam = getLoginParam(params);
        } catch (JSONException e) {
            CallbackHandler.onLoginFailure(-1, e.getMessage());
            return;
        }
        new OkHttpAsyncTask<LoginResponse>(new IResponse<LoginResponse>() {
            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onComplete(LoginResponse response) {
                CallbackHandler.onLoginSuccess(response.data.getAccount(), response.data.getUnion_uid(), response.data.getLogin_token());
                listener.onComplete(response);
            }

            @Override
            public void onError(ValroVanFusionException e) {
                CallbackHandler.onLoginFailure(e.getErrorCode(), e.getMessage());
                listener.onError(e);
            }
        }, LoginResponse.class, activity, isShowRetryDialog).execute(NetMsgHandler.createLoginRequest(loginParam));
    }
}
