/*
 * Calls the bridge's static methods as Unity does and reads the replies from UnityPlayer.messages.
 * Each reply is found by its action code. Each test starts the backend, clears shared state and
 * messages, launches CommonActivity, and usually inits by answering the protocol page. Robolectric
 * records started screens without launching them, so awaitStarted drains the recorded intents. The
 * test then builds the protocol page itself and clicks its buttons by resource name.
 */
package com.valrovan.unityplugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.unity3d.player.UnityPlayer;
import com.valrovan.activity.ProtocolDialogActivity;
import com.valrovan.backend.BackendServer;
import com.valrovan.common.CommonActivity;
import com.valrovan.common.GameRun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** Calls the bridge as Unity does and reads what the stand-in Unity received. */
@RunWith(RobolectricTestRunner.class)
public class ValroVanSdkBridgeTest {
    /**
     * appId 1001 is the app id the init request is expected to carry.
     */
    private static final String APP = "{\"appId\":\"1001\",\"appSecret\":\"k\"}";
    /**
     * Resource name of the protocol page's agree button.
     */
    private static final String AGREE = "ln_ovs_protocal_agree";
    private CommonActivity activity;

    @Before
    public void setUp() throws Exception {
        BackendServer.start(GameRun.port());
        GameRun.forget();
        // Cleared so that await can't match a reply left by an earlier test.
        UnityPlayer.messages.clear();
    }

    /** Starts the game's activity; a channel code puts it in the APK comment (a repackaged build). */
    private void launch(String channelCode) throws Exception {
        // null keeps the default build, with no channel in the APK comment.
        if (channelCode != null) {
            GameRun.repackage(channelCode);
        }
        activity = Robolectric.buildActivity(CommonActivity.class).setup().get();
    }

    /** Waits (at most 5 s) for Unity's message of this action and returns it. */
    private static String await(String action) throws InterruptedException {
        String key = "\"action_code\":\"" + action + "\"";
        // 250 rounds of 20 ms bound the wait at 5 s.
        for (int i = 0; i < 250; i++) {
            // The list is locked while it is scanned, so a message added meanwhile can't break the
            // iteration, provided that writers lock the same list.
            synchronized (UnityPlayer.messages) {
                for (String message : UnityPlayer.messages) {
                    if (message.contains(key)) {
                        return message;
                    }
                }
            }
            Thread.sleep(20);
            // Runs the main looper's pending work, which is where many replies are produced.
            shadowOf(Looper.getMainLooper()).idle();
        }
        fail("no action " + action + " in " + UnityPlayer.messages);
        return null;
    }

    /** Waits (at most 5 s) for the SDK to start this screen and returns its intent. */
    private Intent awaitStarted(Class<?> screen) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            // Every recorded start is taken off the queue. Intents for other screens, or without a
            // component, are dropped, not kept.
            for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (started.getComponent() != null && started.getComponent().getClassName().equals(screen.getName())) {
                    return started;
                }
            }
        }
        fail("not started: " + screen);
        return null;
    }

    /** Init as the game calls it; the user answers the protocol page that the manifest asks for. */
    private String init(String agreeOrRefuse) throws Exception {
        ValroVanSdkBridge.init(APP);
        // The SDK only asks for the protocol page to start, so the test builds the page from that
        // intent itself.
        Activity page = Robolectric.buildActivity(ProtocolDialogActivity.class, awaitStarted(ProtocolDialogActivity.class)).setup().get();
        page.findViewById(page.getResources().getIdentifier(agreeOrRefuse, "id", page.getPackageName())).performClick();
        return await(ValroVanSdkBridge.INIT);
    }

    private void initAndLogin() throws Exception {
        launch(null);
        // result_code "0" means success; the refused and failing cases answer "-1".
        assertTrue(init(AGREE).contains("\"result_code\":\"0\""));
        ValroVanSdkBridge.login();
        await(ValroVanSdkBridge.LOGIN);
    }

    @Test
    public void initSucceedsOnceTheProtocolIsAccepted() throws Exception {
        launch(null);
        assertTrue(init(AGREE).contains("\"result_code\":\"0\""));
    }

    @Test
    public void initFailsWhenTheProtocolIsRefused() throws Exception {
        launch(null);
        assertTrue(init("ln_ovs_protocal_cancel").contains("\"result_code\":\"-1\""));
    }

    @Test
    public void initReportsTheServersRefusal() throws Exception {
        launch(null);
        // An empty appId makes the server refuse init. Its code, 1001, arrives as an unquoted
        // number in error_code.
        ValroVanSdkBridge.init("{\"appId\":\"\",\"appSecret\":\"k\"}");
        String message = await(ValroVanSdkBridge.INIT);
        assertTrue(message, message.contains("\"result_code\":\"-1\"") && message.contains("\"error_code\":1001"));
    }

    @Test
    public void loginReportsTheOfficialUser() throws Exception {
        initAndLogin();
        // Messages aren't cleared after initAndLogin, so this returns the login reply that is
        // already there.
        String message = await(ValroVanSdkBridge.LOGIN);
        assertTrue(message, message.contains("\"result_code\":\"0\"") && message.contains("\"union_id\""));
    }

    @Test
    public void logoutIsReported() throws Exception {
        initAndLogin();
        ValroVanSdkBridge.logout();
        assertTrue(await(ValroVanSdkBridge.LOGOUT).contains("\"result_code\":\"0\""));
    }

    @Test
    public void exitLetsTheGameExit() throws Exception {
        initAndLogin();
        ValroVanSdkBridge.exit();
        assertTrue(await(ValroVanSdkBridge.EXIT).contains("\"exit_type\":1"));
    }

    @Test
    public void deviceQueriesAreAnsweredByTheSdk() throws Exception {
        launch(null);
        // getUuid returns the uuid and also sends it to Unity; a second call must give the same
        // value.
        String uuid = ValroVanSdkBridge.getUuid();
        assertTrue(await(ValroVanSdkBridge.UUID).contains(uuid));
        assertEquals(uuid, ValroVanSdkBridge.getUuid());
        assertFalse(ValroVanSdkBridge.isRoot());
        assertFalse(ValroVanSdkBridge.isEmulator());
    }

    @Test
    public void pushTokenIsSent() throws Exception {
        initAndLogin();
        ValroVanSdkBridge.getPushToken();
        assertTrue(await(ValroVanSdkBridge.PUSH).contains("\"push_token\":\""));
    }

    @Test
    public void backKeyIsSent() throws Exception {
        launch(null);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        await(ValroVanSdkBridge.BACK);
    }

    @Test
    public void scanAsksAScannerAndSendsItsResult() throws Exception {
        launch(null);
        init(AGREE);
        ValroVanSdkBridge.scan("QR_CODE");
        // The scan is started for a result, with the requested formats passed as SCAN_FORMATS.
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("QR_CODE", scan.getStringExtra("SCAN_FORMATS"));
        // The scanner's SCAN_RESULT is sent back to the game through the compat callback.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "hello"));
        assertTrue(await(ValroVanSdkBridge.COMPAT_CALLBACK).contains("hello"));
    }

    @Test
    public void channelPicksThePlatform() throws Exception {
        // The google channel makes platform-only calls such as openGoogleGrade answer from
        // GooglePlatform.
        launch("google");
        init(AGREE);
        ValroVanSdkBridge.valrovanInvokeMethod("openGoogleGrade", "");
        assertTrue(await(ValroVanSdkBridge.COMPAT_CALLBACK).contains("GooglePlatform"));
    }

    @Test
    public void repackagedBuildReportsTheFusionUser() throws Exception {
        // The hwleniu channel routes login through /sdk/login, and the union id it reports starts
        // with "fu".
        launch("hwleniu");
        init(AGREE);
        ValroVanSdkBridge.login();
        String message = await(ValroVanSdkBridge.LOGIN);
        assertTrue(message, message.contains("\"union_id\":\"fu"));
        assertTrue(BackendServer.get().requests.stream().anyMatch(r -> r.startsWith("/sdk/login ")));
    }
}
