package com.valrovan.sdk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Receives the "UNITY_NOTIFRECEIVE" broadcast of a tapped local notification and brings the game to the front. */
public class NotifivationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (launch != null) {
			launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			context.startActivity(launch);
		}
	}
}
