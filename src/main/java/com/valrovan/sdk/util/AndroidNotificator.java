/*
 * Posts a local notification whenever this receiver gets a broadcast, taking its title and content
 * from the incoming intent's extras and its icons from the app's own launcher icon. A tap on the
 * notification sends an explicit broadcast with action "UNITY_NOTIFRECEIVE" to
 * NotifivationReceiver. On Android 8.0 and later it first registers a channel and builds against
 * that channel id; older versions build without a channel. A static counter gives each post its
 * own id.
 */
package com.valrovan.sdk.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;

public class AndroidNotificator extends BroadcastReceiver {

	/**
	 * Shared by all receiver instances and lives only as long as the process, so ids start again
	 * at 0 in a new process.
	 */
	private static int m_nLastID = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		// The app's icon resource id is used for both the small and the large icon; if this lookup
		// fails, nothing is posted.
		PackageManager pm = context.getPackageManager();
		ApplicationInfo appInfo = null;
		try {
			appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		Intent tapIntent = new Intent(context, NotifivationReceiver.class);
		tapIntent.setAction("UNITY_NOTIFRECEIVE");
		Bundle bundle = intent.getExtras();
		// Request code 0 gives every notification the same PendingIntent; Android 12 and later want it
		// marked immutable.
		PendingIntent tapPendingIntent = PendingIntent.getBroadcast(context, 0, tapIntent,
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
		// Decodes that same launcher icon resource into a bitmap for the large icon.
		Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), appInfo.icon);

		// 安卓8.0及以上版本需要通过channel创建Notification
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
			//创建一个channel对象
			NotificationChannel channel = new NotificationChannel("valroVan", "valroVanLocalPush", NotificationManager.IMPORTANCE_DEFAULT);
			//创建一个manager用于发出Notification
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			//创建notification前先要通过channelId向系统注册这个channel
			if (manager != null) {
				// Registering an existing channel id again on every broadcast keeps a single
				// channel rather than adding one.
				manager.createNotificationChannel(channel);
			}
			// This id must equal the "valroVan" channel registered above, or the system will not
			// show the notification.
			Notification.Builder notificationBuild = new Notification.Builder(context, "valroVan");
			//在创建的时候指定channelId
			Notification notification = notificationBuild
					.setContentTitle((String) bundle.get("title"))
					.setContentText((String) bundle.get("content"))
					.setLargeIcon(largeIcon)
					.setSmallIcon(appInfo.icon)
					.setContentIntent(tapPendingIntent)
					.setDefaults(Notification.DEFAULT_ALL)
					.setWhen(System.currentTimeMillis())
					.setAutoCancel(true)
					.setOngoing(false)
					.getNotification();
			// Posting under the current id and then advancing it keeps earlier notifications from
			// being replaced, e.g. ids 0, 1, 2 for three broadcasts.
			manager.notify(m_nLastID, notification);
			m_nLastID++;
		} else {
			Notification notification = new Notification.Builder(context)
					.setContentTitle((String) bundle.get("title"))
					.setContentText((String) bundle.get("content"))
					.setLargeIcon(largeIcon)
					.setSmallIcon(appInfo.icon)
					.setContentIntent(tapPendingIntent)
					.setDefaults(Notification.DEFAULT_ALL)
					.setWhen(System.currentTimeMillis())
					.setAutoCancel(true)
					.setOngoing(false)
					.getNotification();
			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.notify(m_nLastID, notification);
			m_nLastID++;
		}
	}

}
