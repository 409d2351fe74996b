/*
 * Acts as a host Application that loads up to three named child Application classes, plus a list
 * of assist classes, from manifest meta-data and forwards each lifecycle callback to them.
 * attachBaseContext first installs MultiDex, then creates the children by reflection, then
 * attaches each child to the same base context. Later callbacks run on this object first and then
 * on the children in the fixed order game, SDK, official, assist list. A child whose class fails
 * to load stays null or is left out, and it is skipped in every forward. The forwarding methods
 * rely on setReferApplication having filled the fields during attachBaseContext.
 */
package com.valrovan.application;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import androidx.multidex.MultiDex;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CompatApplication extends Application {

    private final static String TAG = "ln-CompatApplication";

    /**
     * Meta-data keys whose values name Application subclasses; the assist key holds a
     * comma-separated list of class names.
     */
    private static final String META_GAMEAPP = "LN_GAME_APPLICATION";
    private static final String META_SDKAPP = "LN_SDK_APPLICATION";
    private static final String META_OFFICIALAPP = "LN_OFFICIAL_APPLICATION";
    private static final String META_ASSISTAPP = "LN_ASSIST_APPLICATION";

    private Application gameApp = null;
    private Application sdkApp = null;
    private Application officialApp = null;
    /**
     * Filled in the listed order; entries that fail are left out rather than stored as null, so
     * the loops need no null check.
     */
    private List<Application> assistApps = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed before setReferApplication so that child classes in secondary
        // dex files can be found by Class.forName.
        MultiDex.install(this);
        setReferApplication();
        if (gameApp != null) {
            // Children receive the host's base context, not the host itself, so their
            // ContextWrapper calls delegate to the same base context the host uses.
            invokeAttachBaseContext(gameApp, base);
        }
        if (sdkApp != null) {
            invokeAttachBaseContext(sdkApp, base);
        }
        if (officialApp != null) {
            invokeAttachBaseContext(officialApp, base);
        }
        for (Application app : assistApps) {
            invokeAttachBaseContext(app, base);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // LeakCanary is installed before any child's onCreate runs, and only if its class is on
        // the classpath.
        installLeakCanary();
        if (gameApp != null) {
            invokeOnCreate(gameApp);
        }
        if (sdkApp != null) {
            invokeOnCreate(sdkApp);
        }
        if (officialApp != null) {
            invokeOnCreate(officialApp);
        }
        for (Application app : assistApps) {
            invokeOnCreate(app);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (gameApp != null) {
            invokeOnTerminate(gameApp);
        }
        if (sdkApp != null) {
            invokeOnTerminate(sdkApp);
        }
        if (officialApp != null) {
            invokeOnTerminate(officialApp);
        }
        for (Application app : assistApps) {
            invokeOnTerminate(app);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (gameApp != null) {
            invokeOnConfigurationChanged(gameApp, newConfig);
        }
        if (sdkApp != null) {
            invokeOnConfigurationChanged(sdkApp, newConfig);
        }
        if (officialApp != null) {
            invokeOnConfigurationChanged(officialApp, newConfig);
        }
        for (Application app : assistApps) {
            invokeOnConfigurationChanged(app, newConfig);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (gameApp != null) {
            invokeOnLowMemory(gameApp);
        }
        if (sdkApp != null) {
            invokeOnLowMemory(sdkApp);
        }
        if (officialApp != null) {
            invokeOnLowMemory(officialApp);
        }
        for (Application app : assistApps) {
            invokeOnLowMemory(app);
        }
    }

    @Override
    public Resources.Theme getTheme() {
        // Each call returns a fresh Theme copied from the superclass theme, so a caller that
        // applies styles to the result leaves the application theme unchanged.
        Resources.Theme theme = this.getResources().newTheme();
        theme.setTo(super.getTheme());
        return theme;
    }

    private void setReferApplication() {
        try {
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            // No meta-data means no children, and every forward then reduces to the super call.
            if (bundle == null) {
                Log.i(TAG, "No meta data");
                return;
            }
            if (bundle.containsKey(META_GAMEAPP)) {
                try {
                    // getString returns null for a value that is not a string; Class.forName then
                    // throws, the exception is caught and gameApp stays null.
                    String className = bundle.getString(META_GAMEAPP);
                    Class<?> claz = Class.forName(className);
                    // newInstance needs a public no-argument constructor; a class that is not an
                    // Application fails the cast and is skipped the same way.
                    gameApp = (Application) claz.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (bundle.containsKey(META_SDKAPP)) {
                try {
                    String className = bundle.getString(META_SDKAPP);
                    Class<?> claz = Class.forName(className);
                    sdkApp = (Application) claz.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (bundle.containsKey(META_OFFICIALAPP)) {
                try {
                    String className = bundle.getString(META_OFFICIALAPP);
                    Class<?> claz = Class.forName(className);
                    officialApp = (Application) claz.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (bundle.containsKey(META_ASSISTAPP)) {
                String assistApplications = bundle.getString(META_ASSISTAPP);
                // Example: "a.B, c.D" splits into "a.B" and " c.D", and trim removes the leading
                // space so both names load. Each entry is tried on its own, so one bad name does
                // not drop the rest.
                String[] apps = assistApplications.split(",");
                for (String clzName : apps) {
                    try {
                        Class<?> claz = Class.forName(clzName.trim());
                        assistApps.add((Application) claz.newInstance());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            JSONObject infoJson = new JSONObject();
            infoJson.put("gameApp", gameApp == null ? "null" : gameApp.getClass().getSimpleName());
            infoJson.put("sdkApp", sdkApp == null ? "null" : sdkApp.getClass().getSimpleName());
            infoJson.put("officialApp", officialApp == null ? "null" : officialApp.getClass().getSimpleName());
            StringBuffer assistApps = new StringBuffer();
            for (Application app : this.assistApps) {
                assistApps.append(",").append(app.getClass().getSimpleName());
            }
            // Names are built with a leading comma that is then stripped: assist apps B and D give
            // ",B,D" and log "B,D", and no assist apps log an empty string.
            infoJson.put("assistApps", assistApps.length() == 0 ? "" : assistApps.substring(1));
            Log.i(TAG, "Application=" + infoJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void invokeAttachBaseContext(Application app, Context base) {
        try {
            // attachBaseContext is protected in ContextWrapper, so it is reached through
            // reflection, and setAccessible lets the call pass that access check.
            Method method = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
            method.setAccessible(true);
            method.invoke(app, base);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void invokeOnCreate(Application app) {
        app.onCreate();
    }

    private void invokeOnTerminate(Application app) {
        app.onTerminate();
    }

    private void invokeOnConfigurationChanged(Application app, Configuration config) {
        app.onConfigurationChanged(config);
    }

    private void invokeOnLowMemory(Application app) {
        app.onLowMemory();
    }

    /**
     * Looks up LeakCanary by name so the host builds and runs without it. A missing class is
     * ignored silently, and a failing install call is only printed.
     */
    private void installLeakCanary() {
        try {
            Class<?> claz = Class.forName("com.squareup.leakcanary.LeakCanary");
            if (claz != null) {
                try {
                    Method method = claz.getDeclaredMethod("install", Application.class);
                    method.invoke(null, this);
                    Log.i(TAG, "LeakCanary installed");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (ClassNotFoundException e) {
            // LeakCanary is optional
        }
    }
}
