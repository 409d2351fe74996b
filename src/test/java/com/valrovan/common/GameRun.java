/*
 * Helpers for tests that run the whole game. start clears the SDK singletons, starts the backend
 * server, empties the recorded events and messages, builds the game activity, calls the bridge's
 * init, accepts the protocol page and waits for action code 1. waitFor polls a condition while
 * draining the main looper and fails the test if it never holds; started uses it to find a screen
 * the SDK opened. repackage points the app at a small APK file carrying a channel code, and forget
 * clears the singletons so the next getInstance builds them again.
 */
package com.valrovan.common;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tiktok.TikTokBusinessSdk;
import com.unity3d.player.UnityPlayer;
import com.valrovan.activity.ProtocolDialogActivity;
import com.valrovan.backend.BackendServer;
import com.valrovan.official.open.Api;
import com.valrovan.sdk.logic.CommentManager;
import com.valrovan.sdk.open.ValroVanSdk;
import com.valrovan.sdk.tracecheck.LNTraceCheckSDK;
import com.valrovan.unityplugins.ValroVanSdkBridge;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

/** The game's part in a test: start it and init the SDK as Unity does; read what reached the stand-ins. */
public class GameRun {
    /**
     * Checks once before sleeping, then up to 250 more times 20 ms apart (about 5 s), idling the
     * main looper each time; unlike PayTestSupport.await, a condition still false at the end fails
     * the test.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        boolean done = condition.getAsBoolean();
        for (int i = 0; i < 250 && !done; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            done = condition.getAsBoolean();
        }
        assertTrue(done);
    }

    public static boolean has(List<String> lines, String part) {
        // Locks the list while scanning it; another thread that adds under the same lock waits
        // until the scan ends.
        synchronized (lines) {
            return lines.stream().anyMatch(m -> m.contains(part));
        }
    }

    /** Launches the game and inits the SDK, the user accepting the protocol; the stand-ins start empty. */
    public static void start() throws Exception {
        // Singletons are cleared before init, so init builds a fresh SDK.
        forget();
        BackendServer.start(port());
        // Emptied so the test sees only what happens from this start onward.
        for (List<String> l : List.of(UnityPlayer.messages, AppsFlyerLib.events, FirebaseAnalytics.events,
                AppEventsLogger.events, TikTokBusinessSdk.events, LNTraceCheckSDK.traceInfos)) {
            l.clear();
        }
        Robolectric.buildActivity(CommonActivity.class).setup();
        ValroVanSdkBridge.init("{\"appId\":\"1001\",\"appSecret\":\"demo-app-key\"}");
        // started waits for the protocol page that init opened; building it from that Intent and
        // clicking agree accepts the protocol as the user would.
        Activity page = Robolectric.buildActivity(ProtocolDialogActivity.class, started(ProtocolDialogActivity.class.getName())).setup().get();
        page.findViewById(page.getResources().getIdentifier("ln_ovs_protocal_agree", "id", page.getPackageName())).performClick();
        // start ends once a message with action code 1 arrives; waitFor fails the test if none
        // comes.
        waitFor(() -> has(UnityPlayer.messages, "\"action_code\":\"1\""));
    }

    /** The port of ln_host in channel.properties, where the SDK looks for its backend. */
    public static int port() throws Exception {
        Properties settings = new Properties();
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("channel.properties")) {
            settings.load(in);
        }
        return URI.create(settings.getProperty("ln_host")).getPort();
    }

    /** Waits for the SDK to start this screen and returns its Intent. */
    public static Intent started(String className) throws InterruptedException {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Drains the queue and drops each Intent for another class; it stops at the first
            // match and leaves later Intents queued.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && className.equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        // Set by the lambda; if no match came, waitFor has already failed the test.
        return found[0];
    }

    /** Makes the APK a repackaged (fusion) build of the channel. */
    public static void repackage(String channel) throws Exception {
        // The file holds only the channel code between fixed bytes, two of them derived from its
        // length: for "abc", n is 3, giving 13 at the start and 3 after the closing brace.
        File apk = File.createTempFile("game", ".apk");
        int n = channel.length();
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[]{(byte) (10 + n), 0, 0, '@', 'l', 'n', '{'});
            out.write(channel.getBytes());
            out.write(new byte[]{'}', (byte) n, '@', 'l', 'n'});
        }
        // Pointing sourceDir at the temp file makes code that opens the app's APK read this file.
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = apk.getPath();
    }

    /** Drops the SDK, Api and APK-comment singletons so the game starts afresh. */
    public static void forget() throws Exception {
        // Each class must declare a static field named sInstance, or getDeclaredField throws
        // NoSuchFieldException; nulling it lets the next getInstance build a new instance.
        for (Class<?> c : new Class<?>[]{CommentManager.class, ValroVanSdk.class, Api.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("sInstance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }
}
