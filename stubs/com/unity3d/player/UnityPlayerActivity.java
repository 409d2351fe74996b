// Stand-in for Unity's com.unity3d.player.UnityPlayerActivity (the engine is not rebuilt): a plain
// activity that makes itself UnityPlayer.currentActivity when created, as the engine's does.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
