// Stand-in for the IL2CPP patch bootstrap (io.github.noodle1983.Boostrap): the game's native
// libraries are not part of this build, so there is nothing to load before Unity starts.
package io.github.noodle1983;

public class Boostrap {
    public static void InitNativeLibBeforeUnityPlay(String filesDir) {
    }
}
