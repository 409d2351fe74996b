package com.valrovan.push;

import android.content.Context;

import com.valrovan.sdk.firebase.FirebaseManager;

/**
 * The device's push token (Firebase Cloud Messaging), or null before Firebase has issued one.
 */
public class ValroVanPush {
    public static String getPushId(Context context) {
        return FirebaseManager.getInstance().firebaseToken();
    }
}
