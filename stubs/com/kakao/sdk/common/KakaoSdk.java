// Stand-in for the Kakao SDK's KakaoSdk (Kakao's servers are not here): keeps the app key.
package com.kakao.sdk.common;

import android.content.Context;

public class KakaoSdk {
    public static String appKey;

    public static void init(Context context, String appKey) {
        KakaoSdk.appKey = appKey;
    }
}
