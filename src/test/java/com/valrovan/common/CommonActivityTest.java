/*
 * Robolectric tests of the game activity's device methods: clipboard, brightness, battery,
 * hardware and disk space, immersive mode, APK install and restart, the permission check before a
 * photo, and PhotoTools' pick-and-crop flow. launch builds a fresh CommonActivity before each
 * test, and PhotoTools screens are built separately with a type extra.
 */
package com.valrovan.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.Settings;
import android.view.View;

import androidx.core.content.FileProvider;

import com.valrovan.photo.PhotoTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class CommonActivityTest {
    private CommonActivity game;

    @Before
    public void launch() {
        game = Robolectric.buildActivity(CommonActivity.class).setup().get();
    }

    @Test
    public void answersTheDeviceQuestions() {
        game.CopyTextToClipboard("gift-code");
        game.SetScreenBrightness(0.4f);
        // The battery broadcast carries level 45 of scale 50; the test expects 90, which is 45 of
        // 50 as a percentage.
        game.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50));
        // Manual mode with a system brightness of 120 sets what GetSystemScreenBrightness must
        // read back.
        Settings.System.putInt(game.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Settings.System.putInt(game.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 120);
        // Runs work that the calls above posted to the main thread before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("gift-code", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(0.4f, game.GetScreenBrightness(), 0f);
        assertEquals(90, game.GetBattteryValue());
        assertEquals(120, game.GetSystemScreenBrightness());
        assertEquals(Build.HARDWARE, game.GetHardwareInfo());
        // Free space is expected in megabytes, bytes divided by 1024 twice: 2,147,483,648 free
        // bytes give 2048.
        assertEquals(Environment.getDataDirectory().getFreeSpace() / 1024 / 1024, game.GetRomFreeDiskSpace());
        assertEquals(Environment.getExternalStorageDirectory().getFreeSpace() / 1024 / 1024, game.GetSDCardFreeDiskSpace());
    }

    @Test
    public void installsAndRestarts() {
        game.hideBar();
        shadowOf(Looper.getMainLooper()).idle();
        // The looper is idled first so any posted UI change has run before the immersive-sticky
        // flag is read.
        assertTrue((game.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0);
        game.InstallAPK("/sdcard/update.apk");
        Intent install = shadowOf(game).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The Uri must come from the FileProvider whose authority is the package name, and the
        // read-grant flag lets the installer open it.
        assertEquals(FileProvider.getUriForFile(game, game.getPackageName(), new File("/sdcard/update.apk")), install.getData());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Restart must finish this activity, start CommonActivity again and kill the process;
        // ShadowProcess records the kill instead of ending the test JVM.
        game.RestartAPK();
        assertTrue(game.isFinishing());
        assertEquals(CommonActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void takesAPhotoOnlyWithThePermissions() {
        // The three permissions TakePhoto asks for; the results below grant the first two and deny
        // the camera (-1).
        String[] asked = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        game.TakePhoto("takePhoto");
        assertEquals(3, shadowOf(game).getLastRequestedPermission().requestedPermissions.length);
        // With one of the three denied, the activity must show the 权限不足 toast.
        game.onRequestPermissionsResult(1, asked, new int[]{0, 0, -1});
        assertEquals("权限不足", ShadowToast.getTextOfLatestToast());
        // With all three granted, a second TakePhoto must start PhotoTools and pass the type on as
        // its type extra.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(asked);
        game.TakePhoto("takePhoto");
        Intent photo = shadowOf(game).getNextStartedActivity();
        assertEquals(PhotoTools.class.getName(), photo.getComponent().getClassName());
        assertEquals("takePhoto", photo.getStringExtra("type"));
    }

    @Test
    public void cropsAPictureFromAnyDocumentProvider() {
        // Two document Uris from different providers, external storage and downloads.
        String[] picked = {"content://com.android.externalstorage.documents/document/primary%3ADCIM%2Fa.jpg",
                "content://com.android.providers.downloads.documents/document/msf%3A42"};
        for (String uri : picked) {
            ResolveInfo provider = new ResolveInfo();
            provider.providerInfo = new ProviderInfo();
            provider.providerInfo.authority = Uri.parse(uri).getAuthority();
            // Each authority is registered as an answer to DocumentsContract.PROVIDER_INTERFACE,
            // so both Uris resolve to a document provider.
            shadowOf(game.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), provider);
        }
        for (String uri : picked) {
            PhotoTools photo = Robolectric.buildActivity(PhotoTools.class, new Intent().putExtra("type", "pick")).setup().get();
            // The picked Uri answers the picker PhotoTools started; the next request, the crop,
            // must carry that Uri unchanged.
            shadowOf(photo).receiveResult(shadowOf(photo).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
            assertEquals(uri, shadowOf(photo).getNextStartedActivityForResult().intent.getData().toString());
        }
    }

    @Test
    public void closesThePhotoScreenWhenTheCropCannotBeSaved() throws Exception {
        PhotoTools photo = Robolectric.buildActivity(PhotoTools.class, new Intent().putExtra("type", "pick")).setup().get();
        // The crop is started directly, and its result carries no data.
        photo.startPhotoZoom(Uri.parse("content://media/external/images/media/1"));
        shadowOf(photo).receiveResult(shadowOf(photo).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        assertTrue(photo.isFinishing()); // the crop wrote no picture

        File blocker = new File("/mnt/sdcard/Android/data/photo.blocked"); // a file where the picture's folder goes
        blocker.getParentFile().mkdirs();
        blocker.createNewFile();
        // The package manager now gives photo.blocked as the name for this uid, the name of the
        // blocker file made above.
        shadowOf(game.getPackageManager()).setNameForUid(Binder.getCallingUid(), blocker.getName());
        try {
            photo = Robolectric.buildActivity(PhotoTools.class, new Intent().putExtra("type", "pick")).setup().get();
            photo.startPhotoZoom(Uri.parse("content://media/external/images/media/1"));
            // A real image is copied to crop.jpg so the crop does produce a picture; finishing
            // then follows from the failed save, not from a missing picture.
            Files.copy(Paths.get("src/main/res/mipmap/app_icon.png"), new File(Environment.getExternalStorageDirectory(), "crop.jpg").toPath());
            shadowOf(photo).receiveResult(shadowOf(photo).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
            assertTrue(photo.isFinishing());
        } finally {
            // Deleted even when the assertion fails, so later tests find the path free.
            blocker.delete();
        }
    }
}
