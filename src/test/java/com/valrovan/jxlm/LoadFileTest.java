/*
 * Checks that LoadFile.LoadAB returns the bytes of a named asset once UnityPlayer.currentActivity
 * is set, and returns null for a name with no asset.
 */
package com.valrovan.jxlm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class LoadFileTest {
    @Test
    public void loadsAnAssetBundleAsBytes() {
        UnityPlayer.currentActivity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        byte[] bytes = LoadFile.LoadAB("ln_version.properties");
        // The expected text includes the trailing newline, so the whole file is compared byte for
        // byte.
        assertEquals("ln_version=1.0.0\n", new String(bytes, StandardCharsets.UTF_8));
        assertNull(LoadFile.LoadAB("no_such.bundle"));
    }
}
