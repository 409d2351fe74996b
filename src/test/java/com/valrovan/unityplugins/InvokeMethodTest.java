/*
 * Calls invokeMethod names through the Unity bridge as the game does and checks each effect. The
 * effects checked are the language round trip, the help desk, the bind-email web page with its
 * file picker, icon cropping, and a Google build tagging game logs with the device uuid. The
 * language and the help desk's shown entry are static, so they are reset after each test.
 */
package com.valrovan.unityplugins;

import static com.valrovan.common.GameRun.has;
import static com.valrovan.common.GameRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.unity3d.player.UnityPlayer;
import com.valrovan.backend.BackendServer;
import com.valrovan.common.GameRun;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.google.ReportGameLogManager;
import com.valrovan.sdk.common.FusionSdkContext;
import com.yalantis.ucrop.UCropActivity;

import net.aihelp.init.AIHelpSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** The invokeMethod names the platforms answer, called as Unity calls them. */
@RunWith(RobolectricTestRunner.class)
public class InvokeMethodTest {
    @After
    public void forget() {
        // Both contexts keep the language statically and AIHelpSupport.shown survives between
        // tests, so all three are cleared to stop one test's values reaching the next.
        FusionSdkContext.language = ValroVanContext.language = null;
        AIHelpSupport.shown = null;
    }

    @Test
    public void theLanguageSetIsTheLanguageGot() throws Exception {
        GameRun.start();
        ValroVanSdkBridge.valrovanInvokeMethod("setLanguage", "{\"language\":\"ko\"}");
        ValroVanSdkBridge.valrovanInvokeMethod("getLanguage", "");
        // The params reach Unity as a JSON string embedded in the message, so the expected text
        // carries escaped quotes.
        assertTrue(has(UnityPlayer.messages, "\\\"method\\\":\\\"getLanguage\\\",\\\"params\\\":{\\\"language\\\":\\\"ko\\\"}"));
    }

    @Test
    public void opensTheHelpDeskAndTheBindEmailPageWhichPicksFiles() throws Exception {
        GameRun.start();
        ValroVanSdkBridge.valrovanInvokeMethod("openAiHelp", "");
        assertEquals("E001", AIHelpSupport.shown.entranceId);
        // The bind page loads the h5_url taken from the init result, so that URL must already be
        // set here.
        assertNotNull("the init result's h5_url", ValroVanContext.floatUrl);
        ValroVanSdkBridge.valrovanInvokeMethod("gotoBindEmail", "");
        // The dialog is shown through the main looper, which must run before the dialog can be
        // found.
        shadowOf(Looper.getMainLooper()).idle();
        Activity game = UnityPlayer.currentActivity;
        WebView page = ShadowDialog.getLatestDialog().findViewById(game.getResources().getIdentifier("ln_ovs_webview", "id", game.getPackageName()));
        assertEquals(ValroVanContext.floatUrl, shadowOf(page).getLastLoadedUrl());
        Uri[][] picked = new Uri[1][];
        // Simulates the page asking for an image. createIntent gives the GET_CONTENT intent that
        // the SDK is expected to start for a result.
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, uris -> picked[0] = uris, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        });
        Intent chooser = shadowOf(game).getNextStartedActivityForResult().intent;
        // The picked URI must come back unchanged through the page's callback.
        shadowOf(game).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/7")));
        assertEquals("content://media/7", picked[0][0].toString());
    }

    @Test
    public void cropsTheCentreSquareToTheIcon() throws Exception {
        GameRun.start();
        Activity game = UnityPlayer.currentActivity;
        File photo = new File(game.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // 300 × 200 is wider than tall, so a centre square has to be cut out. The saved icon
            // must be 100 × 100.
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ValroVanSdkBridge.valrovanInvokeMethod("doCrop", "{\"cropUriStr\":\"" + Uri.fromFile(photo) + "\"}");
        Intent crop = shadowOf(game).getNextStartedActivityForResult().intent;
        // Creating the crop screen from the SDK's intent is enough here for icon.jpg to appear in
        // the external files directory.
        Robolectric.buildActivity(UCropActivity.class, crop).create();
        byte[] jpeg = Files.readAllBytes(new File(game.getExternalFilesDir(null), "icon.jpg").toPath());
        Bitmap icon = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(100, icon.getWidth());
        assertEquals(100, icon.getHeight());
    }

    @Test
    public void googleOpensItsHelpDeskAndTagsLogsWithTheGameDevice() throws Exception {
        GameRun.repackage("google");
        GameRun.start();
        ValroVanSdkBridge.valrovanInvokeMethod("openAiHelp", "");
        assertEquals("E001", AIHelpSupport.shown.entranceId);
        // The uuid is sent before the report, so the game-log request must carry it as
        // rd_device_id.
        ValroVanSdkBridge.valrovanInvokeMethod("sendGameDeviceUuid", "{\"uuid\":\"game-device-7\"}");
        ReportGameLogManager.getInstance().report(1, "sdk_game guest login");
        waitFor(() -> has(BackendServer.get().requests, "rd_device_id=game-device-7"));
    }
}
