// Stand-in for the Kakao SDK's Utility (Kakao's servers are not here): the key hash is the Base64 of the SHA-1
// of the package's first signature (null for an unsigned package).
package com.kakao.sdk.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;

public class Utility {
    public static final Utility INSTANCE = new Utility();

    public String getKeyHash(Context context) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null || signatures.length == 0) {
                return null;
            }
            MessageDigest md = MessageDigest.getInstance("SHA");
            return Base64.encodeToString(md.digest(signatures[0].toByteArray()), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
