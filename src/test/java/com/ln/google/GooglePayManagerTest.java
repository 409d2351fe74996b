/*
 * Each test launches the google channel and runs init through PayTestSupport, then calls
 * ValroVanSdkBridge.pay and checks both the message sent back to Unity and the form posts the
 * backend received. BillingClient.testPaid switches the billing outcome between an unpaid and a
 * paid purchase, and tearDown resets it after each test. The last test swaps the backend's notify
 * route through reflection so that it fails. It then checks that the failed order is kept in the
 * google_order preferences and posted again by the next init.
 */
package com.ln.google;

import static com.ln.google.PayTestSupport.await;
import static com.ln.google.PayTestSupport.message;
import static com.ln.google.PayTestSupport.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.android.billingclient.api.BillingClient;
import com.valrovan.backend.BackendServer;
import com.valrovan.unityplugins.ValroVanSdkBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

/** Google Play pay (channel google) as Unity calls it, against the billing and backend stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class GooglePayManagerTest {
    private static final String NOTIFY = "/sdk/google/notify";

    @Before
    public void setUp() throws Exception {
        PayTestSupport.launch("google");
        // Init must answer result_code "0" before any pay test runs.
        assertTrue(PayTestSupport.init().contains("\"result_code\":\"0\""));
    }

    @After
    public void tearDown() {
        // testPaid is static, so without this reset a paid state would leak into the next test.
        BillingClient.testPaid = false;
    }

    @Test
    public void unpaidPurchaseEndsAsCanceled() throws Exception {
        ValroVanSdkBridge.pay(PayTestSupport.PAY);
        String message = message(ValroVanSdkBridge.PAY);
        assertTrue(message, message.contains("\"error_code\":1") && message.contains("USER_CANCELED"));
        // The log post happens asynchronously: await waits for it, and the assert that follows
        // fails the test if it never arrived.
        await(() -> sent("/sdk/android/sdkLog", "type=LAUNCH"));
        assertTrue(sent("/sdk/android/sdkLog", "type=LAUNCH"));
    }

    @Test
    public void paidPurchaseIsNotifiedConsumedAndReported() throws Exception {
        BillingClient.testPaid = true;
        ValroVanSdkBridge.pay(PayTestSupport.PAY);
        assertTrue(message(ValroVanSdkBridge.PAY).contains("\"result_code\":\"0\""));
        // The paid purchase must reach the notify route with product_id gold_600.
        assertTrue(sent(NOTIFY, "product_id=gold_600"));
        await(() -> sent("/sdk/android/sdkLog", "type=CONSUME"));
        assertTrue(sent("/sdk/android/sdkLog", "type=CONSUME"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void failedNotifyIsSavedAndSentAgainOnTheNextInit() throws Exception {
        // routes is private, so reflection is used to swap the notify handler for one that refuses
        // with 503.
        Field field = BackendServer.class.getDeclaredField("routes");
        field.setAccessible(true);
        Map<String, BackendServer.Route> routes = (Map<String, BackendServer.Route>) field.get(PayTestSupport.server);
        BackendServer.Route notify = routes.get(NOTIFY);
        BillingClient.testPaid = true;
        routes.put(NOTIFY, form -> {
            throw new BackendServer.Refused(503, "busy");
        });
        // The finally restores the original route even if the assert fails, so the re-init below
        // and later tests see a working notify.
        try {
            ValroVanSdkBridge.pay(PayTestSupport.PAY);
            assertTrue(message(ValroVanSdkBridge.PAY).contains("\"error_code\":503"));
        } finally {
            routes.put(NOTIFY, notify);
        }
        SharedPreferences saved = RuntimeEnvironment.getApplication().getSharedPreferences("google_order", 0);
        // The failed order is saved with its ext value as the key; the first key read is taken as
        // that ext.
        String ext = saved.getAll().keySet().iterator().next();
        // The next init resends the saved orders, and each entry is removed once the backend
        // accepts it.
        PayTestSupport.init();
        await(() -> saved.getAll().isEmpty());
        assertTrue(saved.getAll().isEmpty());
        // requests is locked while it is streamed so it cannot change under the filter; two
        // matching posts are the refused first attempt plus the resend.
        synchronized (PayTestSupport.server.requests) {
            assertEquals(2, PayTestSupport.server.requests.stream().filter(r -> r.startsWith(NOTIFY + " ") && r.contains("ext=" + ext)).count());
        }
    }
}
