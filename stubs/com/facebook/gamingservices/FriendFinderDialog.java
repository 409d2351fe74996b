// Stand-in for the Facebook SDK's FriendFinderDialog (Facebook's servers are not here): the Intent goes out through
// startActivityForResult; a RESULT_OK result is a success.
package com.facebook.gamingservices;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

public class FriendFinderDialog {
    public static final int REQUEST_CODE = 64215;
    private final Activity activity;

    public FriendFinderDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        callbackManager.register(REQUEST_CODE, callback, data -> new Result());
    }

    public void show() {
        activity.startActivityForResult(new Intent("com.facebook.FRIEND_FINDER"), REQUEST_CODE);
    }

    public static class Result {
    }
}
