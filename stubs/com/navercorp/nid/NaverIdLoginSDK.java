// Stand-in for the Naver login SDK's NaverIdLoginSDK (Naver's servers are not here). The login runs in
// NidOAuthBridgeActivity, which answers through a ResultReceiver: RESULT_OK with extras
// "access_token", "refresh_token", "expires_at", "token_type" is a login; anything else an error,
// "error"/"error_description" (default "user_cancel").
package com.navercorp.nid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.navercorp.nid.oauth.NidOAuthBridgeActivity;
import com.navercorp.nid.oauth.OAuthLoginCallback;

public class NaverIdLoginSDK {
    public static final NaverIdLoginSDK INSTANCE = new NaverIdLoginSDK();
    private String clientId;
    private Bundle token = new Bundle();
    private String lastErrorCode;
    private String lastErrorDescription;

    /**
     * clientSecret and clientName are ignored in this stub, which keeps only clientId to hand to
     * NidOAuthBridgeActivity; the Naver login SDK keeps all three for its token requests.
     */
    public void initialize(Context context, String clientId, String clientSecret, String clientName) {
        this.clientId = clientId;
    }

    public void authenticate(Context context, OAuthLoginCallback callback) {
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle data) {
                if (resultCode == Activity.RESULT_OK && data != null && data.getString("access_token") != null) {
                    token = data;
                    callback.onSuccess();
                } else {
                    Bundle answer = data == null ? new Bundle() : data;
                    lastErrorCode = answer.getString("error", "user_cancel");
                    lastErrorDescription = answer.getString("error_description", "user_cancel");
                    callback.onError(-1, lastErrorDescription);
                }
            }
        };
        context.startActivity(new Intent(context, NidOAuthBridgeActivity.class).putExtra("client_id", clientId)
                .putExtra("result_receiver", receiver));
    }

    public String getAccessToken() {
        return token.getString("access_token");
    }

    public String getRefreshToken() {
        return token.getString("refresh_token");
    }

    public String getExpiresAt() {
        return token.getString("expires_at");
    }

    public String getTokenType() {
        return token.getString("token_type");
    }

    public String getState() {
        return getAccessToken() == null ? "NEED_LOGIN" : "OK";
    }

    public String getLastErrorCode() {
        return lastErrorCode;
    }

    public String getLastErrorDescription() {
        return lastErrorDescription;
    }
}
