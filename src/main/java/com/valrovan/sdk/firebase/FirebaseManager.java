/*
 * Keeps one process-wide holder of the Firebase Cloud Messaging token and registers that token
 * with the fusion server. getToken asks Firebase for the token, stores the answer in mToken and
 * posts it with the app id, device uuid and access token to /sdk/push/token through
 * OkHttpAsyncTask. firebaseToken returns whatever mToken holds, and while it is null it starts a
 * background request that fills it later. requestPermission stands apart and only asks for the
 * notification permission. getToken reads FusionSdkContext.initResult, so it has to run after init
 * has set that value.
 */
package com.valrovan.sdk.firebase;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.common.IResponse;
import com.valrovan.sdk.dto.BaseRequest;
import com.valrovan.sdk.dto.BaseResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.util.AndroidUtil;

/**
 * Firebase Cloud Messaging: the device's push token, its upload to the fusion server, and the
 * notification permission.
 */
public class FirebaseManager {
    private static final String TAG = "FirebaseManager";
    /**
     * Request code passed to requestPermissions; the user's answer comes back to the activity's
     * onRequestPermissionsResult under this number.
     */
    private static final int REQUEST_NOTIFICATION = 10086;
    private static FirebaseManager sInstance;
    /**
     * Last token Firebase returned; it is written by both getToken and firebaseToken's listener,
     * and stays null until one of them succeeds.
     */
    private String mToken;

    /**
     * Creates the single instance lazily; synchronized so that two threads calling at once cannot
     * each make their own.
     */
    public static synchronized FirebaseManager getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseManager();
        }
        return sInstance;
    }

    /**
     * The token held so far; when none is held yet it is asked for, so it may be null until
     * Firebase answers.
     */
    public String firebaseToken() {
        if (mToken == null) {
            // The listener runs later, so this call still returns null, and a later call sees the
            // token once the task has succeeded. A failed task leaves mToken null, so the next
            // call asks again.
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    if (task.isSuccessful()) {
                        mToken = task.getResult();
                    }
                }
            });
        }
        return mToken;
    }

    /**
     * Asks Firebase for the token and sends it to the fusion server for this device.
     */
    public void getToken(final Activity activity) {
        // Registering the listener with the activity ties it to that activity's lifecycle: Play
        // services removes it when the activity stops, so the upload does not happen if the
        // activity stops before Firebase answers.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(activity, new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                // On failure nothing is uploaded and mToken keeps its previous value.
                if (!task.isSuccessful()) {
                    Log.e(TAG, "firebase token failed: " + task.getException());
                    return;
                }
                mToken = task.getResult();
                // Unlike the requests NetMsgHandler builds, this one carries no channel field, and
                // it sends uuid, push_token and push_platform instead.
                BaseRequest request = new BaseRequest();
                request.setApiUrl("/sdk/push/token");
                request.setAppsecret(FusionSdkContext.fusionAppKey);
                request.setAccess_token(FusionSdkContext.initResult.getAccessToken());
                // Timestamp in milliseconds since the epoch, sent as a decimal string.
                request.setTime(String.valueOf(System.currentTimeMillis()));
                request.put("app_id", FusionSdkContext.fusionAppId).put("uuid", AndroidUtil.getUniqueID(activity))
                        .put("push_token", mToken).put("push_platform", "Firebase");
                // Because the activity is passed as the context, OkHttpAsyncTask shows a progress
                // dialog during the upload. Both outcomes are only logged, so the game hears
                // nothing either way.
                new OkHttpAsyncTask<BaseResponse>(new IResponse<BaseResponse>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(BaseResponse response) {
                        Log.d(TAG, "firebase token saved");
                    }

                    @Override
                    public void onError(ValroVanFusionException e) {
                        Log.e(TAG, "firebase token not saved: " + e.getMessage());
                    }
                }, BaseResponse.class, activity).execute(request);
            }
        });
    }

    /**
     * From Android 13 on, notifications need the user's permission.
     */
    public void requestPermission(Activity activity) {
        // Both checks are needed: POST_NOTIFICATIONS exists only from API 33 (TIRAMISU), and below
        // that version notifications need no runtime grant, so nothing is asked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_NOTIFICATION);
        }
    }
}
