package com.valrovan.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.valrovan.photo.PhotoTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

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
        game.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50));
        Settings.System.putInt(game.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Settings.System.putInt(game.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 120);
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("gift-code", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(0.4f, game.GetScreenBrightness(), 0f);
        assertEquals(90, game.GetBattteryValue());
        assertEquals(120, game.GetSystemScreenBrightness());
        assertEquals(Build.HARDWARE, game.GetHardwareInfo());
        assertEquals(Environment.getDataDirectory().getFreeSpace() / 1024 / 1024, game.GetRomFreeDiskSpace());
        assertEquals(Environment.getExternalStorageDirectory().getFreeSpace() / 1024 / 1024, game.GetSDCardFreeDiskSpace());
    }

    @Test
    public void installsAndRestarts() {
        game.hideBar();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue((game.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0);
        game.InstallAPK("/sdcard/update.apk");
        Intent install = shadowOf(game).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("/sdcard/update.apk", install.getData().getPath());
        game.RestartAPK();
        assertTrue(game.isFinishing());
        assertEquals(CommonActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void takesAPhotoOnlyWithThePermissions() {
        String[] asked = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        game.TakePhoto("takePhoto");
        assertEquals(3, shadowOf(game).getLastRequestedPermission().requestedPermissions.length);
        game.onRequestPermissionsResult(1, asked, new int[]{0, 0, -1});
        assertEquals("权限不足", ShadowToast.getTextOfLatestToast());
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(asked);
        game.TakePhoto("takePhoto");
        Intent photo = shadowOf(game).getNextStartedActivity();
        assertEquals(PhotoTools.class.getName(), photo.getComponent().getClassName());
        assertEquals("takePhoto", photo.getStringExtra("type"));
    }
}
