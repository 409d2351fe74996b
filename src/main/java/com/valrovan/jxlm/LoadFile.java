/*
 * Loads a bundled asset file fully into memory as a byte array for static callers. LoadAB opens
 * the asset through a static AssetManager, taken from Unity's current activity on first use, and
 * readtextbytes drains the resulting stream in 4 KB chunks.
 */
package com.valrovan.jxlm;

import android.content.res.AssetManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class LoadFile extends UnityPlayerActivity {
	/**
	 * Shared by every call; it stays null until the first LoadAB and keeps that manager
	 * afterwards.
	 */
	protected static AssetManager assetManager;

	public static byte[] LoadAB(String pathName) {
		InputStream input = null;
		try {
			if (assetManager == null) {
				Log.v("Unity", "assetManager is null");
				assetManager = UnityPlayer.currentActivity.getAssets();
			}
			input = assetManager.open(pathName);
		}
		catch (IOException e) {
			Log.v("Unity", e.getMessage());
			// A missing asset gives null, not empty bytes.
			return null;
		}
		return readtextbytes(input);
	}

	private static byte[] readtextbytes(InputStream input) {
		ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024 * 4];
		int n = 0;
		try {
			// An IOException partway through ends the loop, and the bytes gathered before it
			// become the result.
			while ((n = input.read(buffer)) != -1) {
				arrayOutputStream.write(buffer, 0, n);
			}
			arrayOutputStream.close();
			input.close();
		} catch (IOException e) {
			
		}
		
		return arrayOutputStream.toByteArray();
	}
}
