/*
 * Checks that CompatApplication reads a comma-separated list of class names from the
 * LN_ASSIST_APPLICATION meta-data, creates the delegates it can and forwards onCreate and
 * onLowMemory to them. The second name matches no class, and the test expects it to be skipped
 * without an exception.
 */
package com.valrovan.application;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CompatApplicationTest {
    /**
     * Static so that a Delegate created by CompatApplication can record into it; nothing clears
     * it, so it holds only this one test's calls.
     */
    static final List<String> calls = new ArrayList<>();

    public static class Delegate extends Application {
        @Override
        public void onCreate() {
            // Recording the package name shows the delegate had a base context when onCreate ran.
            calls.add("onCreate " + getBaseContext().getPackageName());
        }

        @Override
        public void onLowMemory() {
            calls.add("onLowMemory");
        }
    }

    @Test
    public void createsAndForwardsToTheDelegatesNamedInMetaData() {
        Context base = RuntimeEnvironment.getApplication();
        shadowOf(base.getPackageManager()).getInternalMutablePackageInfo(base.getPackageName())
                .applicationInfo.metaData.putString("LN_ASSIST_APPLICATION", Delegate.class.getName() + ", no.such.App");
        CompatApplication app = new CompatApplication();
        // Attach runs before onCreate, as the system orders them; the expected list allows exactly
        // one onCreate and one onLowMemory.
        app.attachBaseContext(base);
        app.onCreate();
        app.onLowMemory();
        assertEquals(List.of("onCreate " + base.getPackageName(), "onLowMemory"), calls);
    }
}
