/*
 * Checks each third-party sign-in on the login choose screen end to end. A provider button is
 * clicked, and the provider's answer is fed back as an activity result. The test then waits for a
 * Unity message carrying that provider's account and for a /official/user/third request holding
 * the token. Google and Facebook answer on the choose screen itself; Kakao and Naver answer on
 * their SDK's screen, built from the intent that GameRun recorded.
 */
package com.valrovan.official.contract.impl;

import static com.valrovan.common.GameRun.has;
import static com.valrovan.common.GameRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.kakao.sdk.auth.AuthCodeHandlerActivity;
import com.navercorp.nid.oauth.NidOAuthBridgeActivity;
import com.unity3d.player.UnityPlayer;
import com.valrovan.backend.BackendServer;
import com.valrovan.common.GameRun;
import com.valrovan.official.activity.OverSeaLoginChooseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ThirdLoginPresenterTest {
    private Activity choose;

    @Before
    public void startGameAndChooseScreen() throws Exception {
        GameRun.start();
        // The choose screen is built directly rather than reached through Api login.
        choose = Robolectric.buildActivity(OverSeaLoginChooseActivity.class).setup().get();
    }

    private void click(String button) {
        // Ids are resolved by name in the screen's own package.
        choose.findViewById(choose.getResources().getIdentifier(button, "id", choose.getPackageName())).performClick();
    }

    /** Kakao and Naver sign in from their SDK's own screen, whose sign-in the user answers. */
    private static void answer(Class<? extends Activity> sdkScreen, String action, int resultCode, Intent data) throws Exception {
        // The SDK screen is built with the intent its button started, so it sees the same extras.
        Activity page = Robolectric.buildActivity(sdkScreen, GameRun.started(sdkScreen.getName())).setup().get();
        // receiveResult delivers the answer to the SDK screen as if the activity it started with
        // this action had returned.
        shadowOf(page).receiveResult(new Intent(action), resultCode, data);
    }

    private void assertGameHearsLoginOf(String provider, String token) throws Exception {
        // The account in the Unity message starts with the provider name, for example
        // "account":"google.
        waitFor(() -> has(UnityPlayer.messages, "\"account\":\"" + provider));
        // The token argument is matched anywhere in the request: for Google that is the id g-1001,
        // for the others the access token.
        assertTrue(BackendServer.get().requests.stream()
                .anyMatch(r -> r.startsWith("/official/user/third") && r.contains("provider=" + provider) && r.contains(token)));
    }

    @Test
    public void googleSignInLogsTheGameIn() throws Exception {
        click("btn_ovs_login_google");
        // Google's result is delivered to the choose screen itself, which started the sign-in.
        shadowOf(choose).receiveResult(new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN"), Activity.RESULT_OK,
                new Intent().putExtra("id", "g-1001").putExtra("id_token", "g-token"));
        assertGameHearsLoginOf("google", "g-1001");
    }

    @Test
    public void facebookLoginLogsTheGameIn() throws Exception {
        click("btn_ovs_login_facebook");
        shadowOf(choose).receiveResult(new Intent("com.facebook.LOGIN"), Activity.RESULT_OK,
                new Intent().putExtra("access_token", "fb-token-7"));
        assertGameHearsLoginOf("facebook", "fb-token-7");
    }

    @Test
    public void kakaoLoginLogsTheGameIn() throws Exception {
        click("btn_ovs_login_kakao");
        answer(AuthCodeHandlerActivity.class, "com.kakao.sdk.LOGIN", Activity.RESULT_OK, new Intent().putExtra("access_token", "kakao-token-3"));
        assertGameHearsLoginOf("kakao", "kakao-token-3");
    }

    @Test
    public void naverLoginLogsTheGameIn() throws Exception {
        click("btn_ovs_login_naver");
        answer(NidOAuthBridgeActivity.class, "com.navercorp.nid.LOGIN", Activity.RESULT_OK,
                new Intent().putExtra("access_token", "naver-token-5").putExtra("refresh_token", "naver-refresh-5"));
        assertGameHearsLoginOf("naver", "naver-token-5");
        // Naver's refresh token is forwarded to the backend as well.
        assertTrue(BackendServer.get().requests.stream().anyMatch(r -> r.contains("refresh_token=naver-refresh-5")));
    }

    @Test
    public void cancelledKakaoSignInShowsTheFailure() throws Exception {
        click("btn_ovs_login_kakao");
        answer(AuthCodeHandlerActivity.class, "com.kakao.sdk.LOGIN", Activity.RESULT_CANCELED, null);
        // A cancelled sign-in produces no login; the failure text appears in a toast with a msg:
        // prefix.
        assertEquals("msg:user cancelled", ShadowToast.getTextOfLatestToast());
    }
}
