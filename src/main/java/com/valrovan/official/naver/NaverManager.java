/*
 * Runs a Naver login through NaverIdLoginSDK and reports the result to NaverCallback. Each login
 * first initializes the SDK with three strings looked up by resource name at run time, then starts
 * authentication. On success the tokens, expiry, type and state are read back from the SDK
 * singleton. On error the SDK's last error code and description are passed on instead of the
 * callback's own arguments.
 */
package com.valrovan.official.naver;

import android.app.Activity;
import android.content.Context;

import com.navercorp.nid.NaverIdLoginSDK;
import com.navercorp.nid.oauth.OAuthLoginCallback;

/**
 * Naver login. The client id, secret and name come from the string resources naver_client_id,
 * naver_client_secret and naver_client_name.
 */
public class NaverManager {
    private static NaverManager sInstance;

    public static synchronized NaverManager getInstance() {
        if (sInstance == null) {
            sInstance = new NaverManager();
        }
        return sInstance;
    }

    public void login(Activity activity, final NaverCallback callback) {
        final NaverIdLoginSDK sdk = NaverIdLoginSDK.INSTANCE;
        sdk.initialize(activity, string(activity, "naver_client_id"), string(activity, "naver_client_secret"),
                string(activity, "naver_client_name"));
        sdk.authenticate(activity, new OAuthLoginCallback() {
            @Override
            public void onSuccess() {
                callback.loginSuccess(sdk.getAccessToken(), sdk.getRefreshToken(), sdk.getExpiresAt(),
                        sdk.getTokenType(), sdk.getState());
            }

            @Override
            public void onError(int errorCode, String message) {
                callback.loginFailure(sdk.getLastErrorCode(), sdk.getLastErrorDescription());
            }
        });
    }

    private static String string(Context context, String name) {
        // getIdentifier returns 0 for a missing name, and getString(0) then throws
        // Resources.NotFoundException, so all three strings must exist in the app.
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }

    public interface NaverCallback {
        void loginSuccess(String accessToken, String refreshToken, String expiresAt, String tokenType, String state);

        void loginFailure(String errorCode, String errorDesc);

        void logoutSuccess(String accessToken, String refreshToken, String expiresAt, String tokenType, String state);
    }
}
