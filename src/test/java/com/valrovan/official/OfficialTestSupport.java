/*
 * init runs the full startup sequence: it starts the backend on the GameRun port, builds an
 * activity, and fills AppInfo with the backend's URL as host. It then calls valroVanInit and
 * blocks until ValroVanContext reports a successful init. await is the polling loop that tests
 * also use for their own async results.
 */
package com.valrovan.official;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.valrovan.backend.BackendServer;
import com.valrovan.common.GameRun;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.open.Api;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.vo.AppInfo;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/** The backend stand-in, Api init as the platforms call it, and waiting for async results. */
public class OfficialTestSupport {

    public static Activity init(CallbackHelper.OnInitListener listener) throws Exception {
        BackendServer.start(GameRun.port());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppInfo appInfo = new AppInfo();
        appInfo.setAppId("1001");
        appInfo.setAppSeceret("demo-app-key");
        appInfo.setHost(BackendServer.get().url());
        appInfo.setLanguage("en");
        // The shared static init result is reset before this init runs.
        ValroVanContext.initResultBean = null;
        Api.getInstance().valroVanInit(activity, appInfo, listener);
        // await does not fail on timeout, so init can return even if init never succeeded.
        await(ValroVanContext::isInitSucc);
        return activity;
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        // This polls at most 250 times with 20 ms between tries, about 5 seconds. Each round idles
        // the main looper so callbacks posted there run.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
