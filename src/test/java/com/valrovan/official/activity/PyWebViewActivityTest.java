/*
 * Runs the pay flow from the Unity bridge. setUp launches the game, inits and logs in, checking
 * result_code 0 in each bridge message before moving on. The first test follows an order through
 * PyWebViewActivity's WebView to a pay success. The second turns pay off in the shared init result
 * and expects error -102 once the notice is closed.
 */
package com.valrovan.official.activity;

import static com.ln.google.PayTestSupport.message;
import static com.ln.google.PayTestSupport.started;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.ln.google.PayTestSupport;
import com.valrovan.backend.BackendServer;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.unityplugins.ValroVanSdkBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** Web pay (channel hwleniu) as Unity calls it; the test makes the pay page's calls to valrovanJS. */
@RunWith(RobolectricTestRunner.class)
public class PyWebViewActivityTest {

    @Before
    public void setUp() throws Exception {
        PayTestSupport.launch(null);
        assertTrue(PayTestSupport.init().contains("\"result_code\":\"0\""));
        ValroVanSdkBridge.login();
        assertTrue(message(ValroVanSdkBridge.LOGIN).contains("\"result_code\":\"0\""));
    }

    @Test
    public void webPayRunsTheOrdersJsOnThePageAndEndsInPaySuccess() throws Exception {
        // Role data set before pay travels with the order, as role_id=r7 in the order request
        // shows.
        ValroVanSdkBridge.setRoleData("{\"role_id\":\"r7\",\"type\":\"2\",\"role_create_time\":\"1\"}");
        ValroVanSdkBridge.pay(PayTestSupport.PAY);
        PyWebViewActivity page = started(PyWebViewActivity.class);
        // The last /sdk/order request is the one made by this pay.
        String order = BackendServer.get().requests.stream().filter(r -> r.startsWith("/sdk/order ")).reduce((a, b) -> b).get();
        assertTrue(order, order.contains("role_id=r7") && order.contains("cp_order_id="));
        WebView web = page.mWebView;
        ShadowWebView shadow = shadowOf(web);
        assertTrue(shadow.getLastLoadedUrl().contains("/official/pay/page?order_id="));
        // Robolectric's WebView loads no page, so onPageFinished is called by hand to make the
        // activity run its script on the page.
        shadow.getWebViewClient().onPageFinished(web, shadow.getLastLoadedUrl());
        assertTrue(shadow.getLastEvaluatedJavascript().startsWith("document.title='Order "));
        // Calling paySuccess directly ends the flow and produces the bridge's pay reply.
        page.paySuccess("web");
        assertTrue(message(ValroVanSdkBridge.PAY).contains("\"result_code\":\"0\""));
    }

    @Test
    public void paySwitchedOffByTheInitResultFailsWith102() throws Exception {
        // initResultBean is shared static state, so switching is_pay off affects the pay call that
        // follows.
        ValroVanContext.initResultBean.is_pay = false;
        ValroVanSdkBridge.pay(PayTestSupport.PAY);
        NoticeDialogActivity notice = started(NoticeDialogActivity.class);
        // The pay reply is read only after the notice's close button is clicked.
        notice.findViewById(notice.getResources().getIdentifier("ln_ovs_notice_ibtn_close", "id", notice.getPackageName())).performClick();
        String message = message(ValroVanSdkBridge.PAY);
        assertTrue(message, message.contains("\"error_code\":-102"));
    }
}
