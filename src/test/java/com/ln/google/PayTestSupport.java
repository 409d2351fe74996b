/*
 * Helpers the pay tests share: launch starts the backend server on ln_host's port, clears the SDK
 * singletons, can point the app at a channel APK, then builds the game activity and creates the
 * SDK. init and message read replies from UnityPlayer.messages, polling through await, which
 * sleeps and drains the main looper. next and started take screens the app opened off
 * Robolectric's queue of started activities, and sent checks the requests the server recorded.
 * launch must run before sent, since only launch sets server.
 */
package com.ln.google;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.valrovan.activity.ProtocolDialogActivity;
import com.valrovan.backend.BackendServer;
import com.valrovan.common.CommonActivity;
import com.valrovan.common.GameRun;
import com.valrovan.sdk.open.ValroVanSdk;
import com.valrovan.unityplugins.ValroVanSdkBridge;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** What the pay tests share: the game's activity with a fresh SDK, init as Unity calls it, Unity's messages, started screens. */
public class PayTestSupport {
    /**
     * An order as JSON with the fields a pay call takes: order id, goods name, amount 600, server,
     * role name and level, and an extension.
     */
    public static final String PAY = "{\"order_id\":\"cp1\",\"good_name\":\"60 gold\",\"amount\":600,\"server_id\":\"s1\","
            + "\"role_name\":\"Ann\",\"role_level\":\"3\",\"extension\":\"x\"}";
    /**
     * Set by each launch and null until then; sent reads its recorded requests.
     */
    public static BackendServer server;

    /** A channel code puts it in the APK comment (a repackaged build); null keeps channel.properties. */
    public static void launch(String channelCode) throws Exception {
        server = BackendServer.start(GameRun.port());
        // Clears sInstance on CommentManager, ValroVanSdk and Api, so the getInstance below builds
        // a new SDK rather than reusing one from an earlier test.
        GameRun.forget();
        if (channelCode != null) {
            GameRun.repackage(channelCode);
        }
        // The activity is built before ValroVanSdk.getInstance, which is passed
        // UnityPlayer.currentActivity.
        Robolectric.buildActivity(CommonActivity.class).setup();
        ValroVanSdk.getInstance(UnityPlayer.currentActivity);
    }

    /** Init as Unity calls it; the user agrees to the protocol page when it shows. */
    public static String init() throws InterruptedException {
        // Clearing first makes message return this init's reply, not one left from an earlier run.
        UnityPlayer.messages.clear();
        ValroVanSdkBridge.init("{\"appId\":\"1001\",\"appSecret\":\"k\"}");
        // Each poll builds the protocol page if it is next in the started queue and clicks agree;
        // polling stops once an INIT message has arrived.
        await(() -> {
            Intent page = next(ProtocolDialogActivity.class);
            if (page != null) {
                Activity a = Robolectric.buildActivity(ProtocolDialogActivity.class, page).setup().get();
                a.findViewById(a.getResources().getIdentifier("ln_ovs_protocal_agree", "id", a.getPackageName())).performClick();
            }
            return has(ValroVanSdkBridge.INIT);
        });
        // If no INIT message comes before await gives up, message returns "none" rather than
        // failing.
        return message(ValroVanSdkBridge.INIT);
    }

    /**
     * Polls at most 250 times, 20 ms apart (about 5 s), idling the main looper so posted callbacks
     * run; it returns quietly when time runs out, so callers must check the outcome.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static boolean has(String action) {
        synchronized (UnityPlayer.messages) {
            // Matches the quoted field, so action "1" finds "action_code":"1" but not
            // "action_code":"10".
            return UnityPlayer.messages.stream().anyMatch(m -> m.contains("\"action_code\":\"" + action + "\""));
        }
    }

    public static String message(String action) throws InterruptedException {
        await(() -> has(action));
        synchronized (UnityPlayer.messages) {
            return UnityPlayer.messages.stream().filter(m -> m.contains("\"action_code\":\"" + action + "\"")).findFirst().orElse("none");
        }
    }

    /**
     * getNextStartedActivity removes the Intent from the queue, so an Intent for another class is
     * dropped, not kept for a later call.
     */
    private static Intent next(Class<?> type) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        boolean match = next != null && next.getComponent() != null && type.getName().equals(next.getComponent().getClassName());
        return match ? next : null;
    }

    /**
     * The one-slot array lets the lambda hand back the Intent it found; if none comes in time,
     * found[0] stays null.
     */
    public static <T extends Activity> T started(Class<T> type) throws InterruptedException {
        Intent[] found = new Intent[1];
        await(() -> (found[0] = next(type)) != null);
        return Robolectric.buildActivity(type, found[0]).setup().get();
    }

    /**
     * A request matches when it starts with path and a space and contains text anywhere; path
     * "/pay" matches "/pay ..." but not "/payback ...".
     */
    public static boolean sent(String path, String text) {
        synchronized (server.requests) {
            return server.requests.stream().anyMatch(r -> r.startsWith(path + " ") && r.contains(text));
        }
    }
}
