/*
 * Checks that starting the app under Robolectric uses CompatApplication, logs an AppsFlyer launch
 * event, sets AppsFlyer's customer user id to AndroidUtil's unique device ID and sets Kakao's app
 * key.
 */
package com.valrovan.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerLib;
import com.kakao.sdk.common.KakaoSdk;
import com.valrovan.sdk.util.AndroidUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AfApplicationTest {
    @Test
    public void startingTheAppLogsLaunchForThisDeviceAndSetsUpKakao() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof CompatApplication);
        assertTrue(AppsFlyerLib.events.contains("launch"));
        // The expected id is computed from AndroidUtil at test time, so the test holds for any
        // device.
        assertEquals(AndroidUtil.getUniqueID(RuntimeEnvironment.getApplication()), AppsFlyerLib.getInstance().customerUserId);
        assertEquals("demo-kakao-key", KakaoSdk.appKey);
    }
}
