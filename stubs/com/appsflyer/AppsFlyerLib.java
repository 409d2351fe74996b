// Stand-in for AppsFlyer's AppsFlyerLib (the AppsFlyer SDK is not rebuilt): keeps the dev key and
// customer user id it is given and every event it is told, for a run or test to read back, and
// prints each event on one line.
package com.appsflyer;

import android.content.Context;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    public static final List<String> events = new ArrayList<>();
    public String devKey;
    public String customerUserId;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        return this;
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public void waitForCustomerUserId(boolean wait) {
    }

    public void start(Context context) {
    }

    public void setDebugLog(boolean debug) {
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues,
                         AppsFlyerRequestListener listener) {
        String line = eventName + (eventValues == null ? "" : " " + eventValues);
        synchronized (events) {
            events.add(line);
        }
        System.out.println("appsflyer event " + line);
    }
}
