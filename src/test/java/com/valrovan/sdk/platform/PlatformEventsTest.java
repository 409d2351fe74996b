/*
 * Calls the Unity bridge as the game does and checks what each tracking library recorded in its
 * static event lists. One list is checked per tracker: AppsFlyer, Firebase, Facebook, TikTok and
 * the trace-check log. GameRun.start launches the game first. GameRun.repackage, called before
 * start, switches the build's channel. Registration is provoked by a sign-in with a Google id that
 * the backend hasn't seen before.
 */
package com.valrovan.sdk.platform;

import static com.valrovan.common.GameRun.has;
import static com.valrovan.common.GameRun.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tiktok.TikTokBusinessSdk;
import com.unity3d.player.UnityPlayer;
import com.valrovan.backend.BackendServer;
import com.valrovan.common.GameRun;
import com.valrovan.official.activity.OverSeaLoginChooseActivity;
import com.valrovan.sdk.tracecheck.LNTraceCheckSDK;
import com.valrovan.unityplugins.ValroVanSdkBridge;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlatformEventsTest {
    /** A user signs in with a Google account not seen before. */
    private static void signInWithGoogle() {
        // The button is found by its resource name. receiveResult then hands the screen a
        // successful sign-in result carrying a fresh id, so the backend treats the user as new.
        Activity choose = Robolectric.buildActivity(OverSeaLoginChooseActivity.class).setup().get();
        choose.findViewById(choose.getResources().getIdentifier("btn_ovs_login_google", "id", choose.getPackageName())).performClick();
        shadowOf(choose).receiveResult(new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN"), Activity.RESULT_OK,
                new Intent().putExtra("id", "g-new-" + System.nanoTime()).putExtra("id_token", "t"));
    }

    @Test
    public void purchaseReportReachesEveryTracker() throws Exception {
        GameRun.start();
        // The data field is itself a JSON string inside the JSON, hence the doubled escaping.
        // Event name "value" with amount 4.99 is reported as a purchase.
        ValroVanSdkBridge.valrovanInvokeMethod("reportEvent", "{\"event_name\":\"value\",\"data\":\"{\\\"purchaseId\\\":\\\"pack_6\\\","
                + "\\\"amount\\\":\\\"4.99\\\",\\\"currency\\\":\\\"USD\\\",\\\"roleId\\\":\\\"r1\\\",\\\"roleName\\\":\\\"Ann\\\","
                + "\\\"orderId\\\":\\\"o-6\\\",\\\"goodsName\\\":\\\"Gems\\\",\\\"goodsId\\\":\\\"g6\\\"}\"}");
        // The same amount reaches each tracker under that tracker's own key, for example
        // af_revenue for AppsFlyer and value for Firebase.
        assertTrue(has(AppsFlyerLib.events, "af_revenue=4.99") && has(FirebaseAnalytics.events, "value=4.99"));
        assertTrue(has(AppEventsLogger.events, "fb_order_id=o-6") && has(LNTraceCheckSDK.traceInfos, "AF_LOG purchase_revenue"));
        // TikTok gets only currency and value, with the value as a number, not a string.
        assertTrue(TikTokBusinessSdk.events.contains("Purchase {\"currency\":\"USD\",\"value\":4.99}"));
    }

    @Test
    public void customEventReachesEveryTracker() throws Exception {
        GameRun.start();
        ValroVanSdkBridge.valrovanInvokeMethod("reportEvent", "{\"event_name\":\"open_shop\"}");
        assertTrue(AppsFlyerLib.events.contains("open_shop") && AppEventsLogger.events.contains("open_shop"));
        assertTrue(has(FirebaseAnalytics.events, "open_shop") && TikTokBusinessSdk.events.contains("open_shop"));
        assertTrue(has(LNTraceCheckSDK.traceInfos, "AF_LOG open_shop"));
    }

    @Test
    public void roleCreationIsReported() throws Exception {
        GameRun.start();
        // Type "1" with a creation time is reported as role creation. The event is named
        // creat_role for most trackers and CreateRole for TikTok.
        ValroVanSdkBridge.setRoleData("{\"type\":\"1\",\"role_create_time\":\"1700000000\",\"role_id\":\"r1\",\"role_name\":\"Ann\"}");
        assertTrue(AppsFlyerLib.events.contains("creat_role") && AppEventsLogger.events.contains("creat_role"));
        assertTrue(has(FirebaseAnalytics.events, "creat_role") && TikTokBusinessSdk.events.contains("CreateRole"));
    }

    @Test
    public void newUsersFirstLoginIsReportedAsRegistrationAndLogin() throws Exception {
        GameRun.repackage("hwleniu");
        GameRun.start();
        signInWithGoogle();
        // Waits on TikTok's Login event, then checks the other trackers without waiting.
        waitFor(() -> TikTokBusinessSdk.events.contains("Login"));
        assertTrue(AppsFlyerLib.events.contains("registration") && AppsFlyerLib.events.contains("login"));
        assertTrue(has(FirebaseAnalytics.events, "registration") && AppEventsLogger.events.contains("registration"));
        assertTrue(TikTokBusinessSdk.events.contains("Registration") && has(LNTraceCheckSDK.traceInfos, "AF_LOG registration"));
        // The game also hears of the login through a Unity message with action code 2.
        assertTrue(has(UnityPlayer.messages, "\"action_code\":\"2\""));
    }

    @Test
    public void googleBuildSendsGameLogOnceItHasTheUuidAndThePushTokenAfterLogin() throws Exception {
        GameRun.repackage("google");
        GameRun.start();
        // The device uuid is sent before sign-in, so the game log sent after login can carry it as
        // rd_device_id.
        ValroVanSdkBridge.valrovanInvokeMethod("sendGameDeviceUuid", "{\"uuid\":\"dev-77\"}");
        signInWithGoogle();
        waitFor(() -> has(BackendServer.get().requests, "rd_device_id=dev-77"));
        assertTrue(has(BackendServer.get().requests, "step_name=sdk_game google login"));
        ValroVanSdkBridge.getPushToken();
        // getPushToken answers through a Unity message. The token is read from the JSON that
        // starts at the message's first brace of the latest message, and must then reach the
        // server.
        String heard = UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
        String token = new JSONObject(heard.substring(heard.indexOf('{'))).getString("push_token");
        waitFor(() -> has(BackendServer.get().requests, "push_token=" + token));
    }
}
