/*
 * Checks the float button's red dot across a login. GameRun starts the game with a float URL from
 * init, and the Unity login succeeds with an action_code 2 message. The dot on the game activity
 * then becomes visible. After the read endpoint is called for the logged-in union_uid and looper
 * time passes, the dot disappears.
 */
package com.valrovan.official.logic;

import static com.valrovan.common.GameRun.has;
import static com.valrovan.common.GameRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.unity3d.player.UnityPlayer;
import com.valrovan.common.GameRun;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.unityplugins.ValroVanSdkBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OverseaFloatManagerTest {
    @Test
    public void floatButtonAfterLoginShowsTheRedDotUntilThePageIsRead() throws Exception {
        GameRun.start();
        // The assert fails with this label if init gave no float URL.
        assertNotNull("the init result's h5_url", ValroVanContext.floatUrl);
        ValroVanSdkBridge.login();
        waitFor(() -> has(UnityPlayer.messages, "\"action_code\":\"2\""));
        Activity game = UnityPlayer.currentActivity;
        View dot = game.findViewById(game.getResources().getIdentifier("img_float_red_dot", "id", game.getPackageName()));
        waitFor(() -> dot.getVisibility() == View.VISIBLE);
        // the user-centre page tells the server its news was seen
        HttpURLConnection read = (HttpURLConnection) new URL(ValroVanContext.host + "/official/float/read").openConnection();
        // setDoOutput makes HttpURLConnection send a POST, with the form body written next.
        read.setDoOutput(true);
        read.getOutputStream().write(("union_uid=" + ValroVanContext.currentUser.getUnion_uid()).getBytes());
        // Reading the response code sends the request and confirms the server accepted it.
        assertEquals(200, read.getResponseCode());
        // A minute of looper time lets delayed main-looper work run, after which the dot is
        // expected to be hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        waitFor(() -> dot.getVisibility() == View.GONE);
    }
}
