package com.valrovan.official;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.valrovan.backend.BackendServer;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.open.Api;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.vo.AppInfo;

import org.robolectric.Robolectric;

import java.net.BindException;
import java.util.function.BooleanSupplier;

/** The backend stand-in, Api init as the platforms call it, and waiting for async results. */
public class OfficialTestSupport {

    public static Activity init(CallbackHelper.OnInitListener listener) throws Exception {
        try {
            BackendServer.start(18080);
        } catch (BindException e) {
            BackendServer.start(0); // 18080 held by another run: any free port, as the host comes from the settings
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppInfo appInfo = new AppInfo();
        appInfo.setAppId("1001");
        appInfo.setAppSeceret("demo-app-key");
        appInfo.setHost(BackendServer.get().url());
        appInfo.setLanguage("en");
        ValroVanContext.initResultBean = null;
        Api.getInstance().valroVanInit(activity, appInfo, listener);
        await(ValroVanContext::isInitSucc);
        return activity;
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
