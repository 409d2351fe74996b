// Stand-in for the Kakao SDK's UserApiClient (Kakao's servers are not here). The login runs in
// AuthCodeHandlerActivity, which answers through a ResultReceiver: RESULT_OK with extra
// "access_token" is a login, anything else a cancel.
package com.kakao.sdk.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.kakao.sdk.auth.AuthCodeHandlerActivity;
import com.kakao.sdk.auth.model.OAuthToken;
import com.kakao.sdk.common.KakaoSdk;

import java.util.function.BiConsumer;

public class UserApiClient {
    private static final UserApiClient instance = new UserApiClient();

    public static UserApiClient getInstance() {
        return instance;
    }

    public void loginWithKakaoAccount(Context context, BiConsumer<OAuthToken, Throwable> callback) {
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle data) {
                if (resultCode == Activity.RESULT_OK && data != null && data.getString("access_token") != null) {
                    callback.accept(new OAuthToken(data.getString("access_token")), null);
                } else {
                    callback.accept(null, new Exception("user cancelled"));
                }
            }
        };
        context.startActivity(new Intent(context, AuthCodeHandlerActivity.class).putExtra("client_id", KakaoSdk.appKey)
                .putExtra("result_receiver", receiver));
    }
}
