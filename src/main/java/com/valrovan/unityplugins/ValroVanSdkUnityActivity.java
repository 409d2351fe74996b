/*
 * Forwards each Android activity lifecycle and result callback to the SDK singleton for a Unity
 * game, and sends Unity a BACK message when the Back key is pressed. The SDK instance is cached in
 * onCreate, and most later callbacks use that cached field, so they rely on onCreate having run.
 * In teardown-type callbacks (pause, stop, destroy) and in start, resume, restart, new intent and
 * activity result, the SDK is called before the superclass. In configuration change, permission
 * result and state saving, the superclass runs first.
 */
package com.valrovan.unityplugins;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;

import com.valrovan.sdk.open.ValroVanSdk;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ValroVanSdkUnityActivity extends UnityPlayerActivity {
    /**
     * Set in onCreate and used by most lifecycle overrides below.
     */
    private ValroVanSdk mValroVanSdk;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // mValroVanSdk is set in onCreate, so any callback routed through it depends on onCreate
        // having run first.
        mValroVanSdk.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Fetches the singleton through getInstance rather than the cached field.
        ValroVanSdk.getInstance(this).onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().takeSurface(null);
        getWindow().setFormat(PixelFormat.RGBX_8888);
        // Assigned after super.onCreate and before the SDK's own onCreate, so the callbacks that
        // follow find the field set.
        mValroVanSdk = ValroVanSdk.getInstance(this);
        mValroVanSdk.onCreate(this);
    }

    @Override
    protected void onDestroy() {
        mValroVanSdk.onDestroy(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int key, KeyEvent event) {
        // Only the Back key is reported to Unity. The key is still passed to super.onKeyDown, so
        // default Back handling is not suppressed, and super's result is returned.
        if (key == KeyEvent.KEYCODE_BACK) {

            try {
                JSONObject json = new JSONObject();
                json.put(ValroVanSdkBridge.ACTION_CODE_KEY, ValroVanSdkBridge.BACK);
                json.put(ValroVanSdkBridge.RET_CODE_KEY, "0");
                UnityPlayer.UnitySendMessage(ValroVanSdkBridge.GAME_OBJ_NAME, ValroVanSdkBridge.CALLBACK_FUNC, json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return super.onKeyDown(key, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        mValroVanSdk.onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        mValroVanSdk.onPause(this);
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mValroVanSdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        mValroVanSdk.onRestart(this);
        super.onRestart();
    }

    @Override
    protected void onResume() {
        mValroVanSdk.onResume(this);
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Any exception from the SDK here is caught and printed, so state saving by the
        // superclass, which has already run, is not undone by an SDK failure.
        try {
            ValroVanSdk.getInstance(this).onSaveInstanceState(outState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        mValroVanSdk.onStart(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        mValroVanSdk.onStop(this);
        super.onStop();
    }
}
