/*
 * Wraps the Kakao SDK behind a lazily created singleton. init must run with the app key before
 * login is called, and login reports either the access token or the error message through
 * KaKaoCallback.
 */
package com.valrovan.official.kakao;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.kakao.sdk.common.KakaoSdk;
import com.kakao.sdk.user.UserApiClient;

/**
 * Kakao login: init hands the app key to the Kakao SDK; login opens the Kakao account sign-in and
 * passes its access token to the callback.
 */
public class KaKaoLoginManager {
    private static final String TAG = "KaKaoLoginManager";
    private static KaKaoLoginManager sInstance;

    /**
     * Synchronized so two threads cannot each create an instance.
     */
    public static synchronized KaKaoLoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new KaKaoLoginManager();
        }
        return sInstance;
    }

    public void init(Context context, String appKey) {
        KakaoSdk.init(context, appKey);
    }

    public void login(Activity activity, final KaKaoCallback callback) {
        // The SDK calls back with a token or an error; any non-null error counts as failure,
        // otherwise token is read without a null check.
        UserApiClient.getInstance().loginWithKakaoAccount(activity, (token, error) -> {
            if (error != null) {
                Log.e(TAG, "kakao login failed: " + error);
                callback.loginFailure(error.getMessage());
            } else {
                callback.loginSuccess(token.getAccessToken());
            }
        });
    }

    public interface KaKaoCallback {
        void loginSuccess(String accessToken);

        void loginFailure(String errorMsg);

        /**
         * Only the two login methods are called in this class; the logout methods are left to
         * other code.
         */
        void logoutSuccess();

        void logoutFail(String errorMsg);
    }
}
