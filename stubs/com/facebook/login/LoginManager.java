// Stand-in for the Facebook SDK's LoginManager (Facebook's servers are not here). The login Intent goes out through
// startActivityForResult; the token comes from the result Intent handed back: extras
// "access_token" and "graph_domain" (default "facebook").
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final int REQUEST_CODE = 64206;
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.register(REQUEST_CODE, callback, data -> {
            String domain = data.getStringExtra("graph_domain");
            AccessToken.setCurrentAccessToken(new AccessToken(data.getStringExtra("access_token"),
                    domain == null ? "facebook" : domain));
            return new LoginResult(AccessToken.getCurrentAccessToken());
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent("com.facebook.LOGIN")
                .putStringArrayListExtra("permissions", new ArrayList<>(permissions)), REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
