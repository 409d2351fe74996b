/*
 * Starts two SDKs when the application object is created. It reads the AppsFlyer token from the
 * channel.properties asset, initializes AppsFlyer with a device-derived customer user ID, starts
 * tracking and logs a "launch" event. It then loads channel.properties and ln_version.properties
 * into a second Properties object to get the Kakao key for KaKaoLoginManager. Asset errors are
 * only printed, so each SDK is still initialized with whatever values were read.
 */
package com.valrovan.application;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.kakao.sdk.common.util.Utility;
import com.valrovan.official.kakao.KaKaoLoginManager;
import com.valrovan.sdk.util.AndroidUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class AfApplication extends Application {

	private static String TAG = "AfApplication";

	//AF appToken
	private static final String APPSFLYER_TOKEN = "af_appToken";
	private Properties mProperties =new Properties();
	private InputStream inputStream;

	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	}


	@Override
	public void onCreate() {
		super.onCreate();
		try {
			inputStream = this.getAssets().open("channel.properties");
			// If opening or loading fails, mProperties stays empty and the token lookup below
			// returns null.
			mProperties.load(inputStream);
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		//init Appsflyer
		String appsflyerId = mProperties.getProperty(APPSFLYER_TOKEN);
		AppsFlyerLib.getInstance().init(appsflyerId, null, this);
		AppsFlyerLib.getInstance().setCustomerUserId(AndroidUtil.getUniqueID(this));
		AppsFlyerLib.getInstance().waitForCustomerUserId(true);
		AppsFlyerLib.getInstance().start(AfApplication.this);
		AppsFlyerLib.getInstance().setDebugLog(true);

		//打开游戏（launch）
		AppsFlyerLib.getInstance().logEvent(AfApplication.this, "launch",null,null);
		Log.e(TAG,"appsflyer-打开游戏-launch");



    	/*************kakao初始化*************/
        Properties properties =new Properties();
        try {
            InputStream channelStream = this.getAssets().open("channel.properties");
            properties.load(channelStream);
            channelStream.close();
            InputStream versionStream = this.getAssets().open("ln_version.properties");
            // Loading into the same Properties merges both files, so a key present in both takes
            // its value from ln_version.properties, the one loaded last.
            properties.load(versionStream);
            versionStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Falls back to an empty key when neither file defines kakao_key or when loading failed.
        String key = properties.getProperty("kakao_key","");
        KaKaoLoginManager.getInstance().init(this,key);
        String keyHash = Utility.INSTANCE.getKeyHash(this);
        Log.e("kakao","keyhash:"+keyHash);
        /*************kakao初始化*************/


	}

}
