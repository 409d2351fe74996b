/*
 * Serves as the game activity that Unity calls into. Its public methods read device state
 * (battery, storage, brightness, hardware) or perform actions (clipboard copy, APK install,
 * restart, photo capture, hiding the system bars). A battery receiver registered in onCreate and
 * removed in onDestroy keeps a cached percentage for GetBattteryValue. Photo capture runs from
 * TakePhoto through CheckPermission, then either straight to OnHandlerTakePhoto or through
 * requestPermission and onRequestPermissionsResult, with takePothoType carrying the requested type
 * across that round trip. mContext is set in onCreate, so the methods that use it rely on onCreate
 * having run.
 */
package com.valrovan.common;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.valrovan.photo.PhotoTools;
import com.valrovan.unityplugins.ValroVanSdkUnityActivity;

import io.github.noodle1983.Boostrap;

import java.io.File;
import java.util.ArrayList;

/**
 * 
 * CommonActivity.java
 *
 * 简单介绍：提供Unity与Java互相调用的接口，和重写Activity的方法
 *
 */

public class CommonActivity extends ValroVanSdkUnityActivity {

	/**
	 * Cached battery percentage; it reads 100 until the receiver handles its first battery
	 * broadcast.
	 */
	private int BattteryValue = 100;// 电量

	/**
	 * Application context set in onCreate; used for the clipboard, toasts, the FileProvider and
	 * starting activities.
	 */
	private Context mContext = null;

	/**
	 * Passed to requestPermissions and checked in onRequestPermissionsResult, so only this class's
	 * own requests lead on to the photo step.
	 */
	private int REQUEST_CODE_ASK_PERMISSIONS = 0x1;

	/**
	 * Keeps the type given to TakePhoto until permission is granted, because the grant arrives
	 * later in a separate callback.
	 */
	private String takePothoType = "";

	private BattteryReceiver receiver;

	/**
	 * 检查权限,如果未获得的权限集合没有长度返回，说明已经允许所有位置的所有权限
	 *
	 * @param context
	 * @param permissions
	 * @return
	 */
	public ArrayList<String> CheckPermission(Context context,
			String[] permissions) {
		// Returns an empty list when every permission is granted or the input array is empty;
		// callers treat a non-empty list as the set still to request.
		ArrayList<String> deniedPermissions = new ArrayList<>();
		// 循环遍历传进来的需要检查权限的数组
		for (String permission : permissions) {
			//如果未获得权限
			if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
				//将需要的权限放在集合中
				deniedPermissions.add(permission);
			}
		}
		return deniedPermissions;
	}

	/**
	 * 拷贝文本到粘贴板
	 * 
	 * @param text
	 *            :字符串内容
	 */
	public void CopyTextToClipboard(final String text) {
		Log.d("Unity", "copyTextToClipboard");
		// The clipboard write and the toast are posted to the UI thread because Unity may call
		// this method from another thread.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 获取剪贴板管理器：
				ClipboardManager cmb = (ClipboardManager) mContext
						.getSystemService(Context.CLIPBOARD_SERVICE);
				// 创建普通字符型ClipData
				ClipData mClipData = ClipData.newPlainText("data",
						text);
				// 将ClipData内容放到系统剪贴板里。
				cmb.setPrimaryClip(mClipData);
				Toast.makeText(mContext, "复制成功", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 获取电量
	 * 
	 * @return
	 */
	public int GetBattteryValue() {
		return BattteryValue;
	}

	/**
	 * 获取硬件信息
	 * 
	 * @return
	 */
	public String GetHardwareInfo() {
		try {
			return Build.HARDWARE;
		} catch (Throwable e) {
			return "";
		}

	}

	/**
	 * 获取手机剩余空间
	 * 
	 * @return
	 */
	public int GetRomFreeDiskSpace() {
		try {
			File path = Environment.getDataDirectory();
			// Free bytes divided twice by 1024 give whole mebibytes, so 5,368,709,120 bytes yields
			// 5120. Any failure shows a toast and returns 100000 instead.
			return (int) (path.getFreeSpace() / 1024 / 1024);
		} catch (Throwable e) {
			Toast.makeText(mContext, "GetRomFreeDiskSpace Fail!", Toast.LENGTH_SHORT).show();
			return 100000;
		}
	}

	/**
	 * 获取SDCard剩余空间
	 * 
	 * @return
	 */
	public int GetSDCardFreeDiskSpace() {
		try {
			File path = Environment.getExternalStorageDirectory();
			// Same computation for the primary external storage directory, with the same 100000
			// fallback.
			return (int) (path.getFreeSpace() / 1024 / 1024);
		} catch (Throwable e) {
			Toast.makeText(mContext, "GetSDCardFreeDiskSpace Fail!", Toast.LENGTH_SHORT).show();
			return 100000;
		}
	}

	/**
	 * 获取屏幕亮度
	 * 
	 * @return
	 */
	public float GetScreenBrightness() {
		try {
			// A negative value, the window default, means the window follows the system
			// brightness; -1 is also what a failure returns.
			return getWindow().getAttributes().screenBrightness;
		} catch (Throwable e) {
			return -1;
		}

	}

	/**
	 * 返回系统亮度
	 * 
	 * @return
	 */
	public int GetSystemScreenBrightness() {
		int value = -1;
		try {
			int mode = Settings.System.getInt(getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE);
			// Both modes read the same system setting, so the result is the stored brightness
			// level whatever the mode; -1 remains if a setting is missing.
			if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
				value = Settings.System.getInt(getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS);
			} else {
				value = Settings.System.getInt(getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS);
			}
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return value;

	}

	/**
	 * 安装APK
	 * 
	 * @param path
	 */
	public void InstallAPK(String path) {
		Log.d("Unity", "InstallAPK");
		// 通过Intent安装APK文件
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Android 7.0 and later take the file only as a content Uri of the FileProvider, read by the installer.
		intent.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
				? FileProvider.getUriForFile(mContext, mContext.getPackageName(), new File(path)) : Uri.fromFile(new File(path)),
				"application/vnd.android.package-archive");
		// NEW_TASK is required because the application context, not an activity, starts the
		// installer.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		mContext.startActivity(intent);
	}

	/**
	 * 处理拍照操作
	 */
	public void OnHandlerTakePhoto() {
		// Opens PhotoTools with the stored type as the "type" extra; NEW_TASK is set because
		// mContext is the application context.
		Intent intent = new Intent(this, PhotoTools.class);
		intent.putExtra("type", takePothoType);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);

	}

	/**
	 * 重新启动APK
	 */
	public void RestartAPK() {
		Log.d("Unity", "RestartAPK");
		// The process is killed right after the launch intent is started, so the relaunched
		// activity comes up in a new process.
		this.finish();
		Intent mStartActivity = getBaseContext().getPackageManager()
				.getLaunchIntentForPackage(getBaseContext().getPackageName());
		mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.startActivity(mStartActivity);
		android.os.Process.killProcess(android.os.Process.myPid());

	}

	/**
	 * 修改屏幕亮度
	 * 
	 * @param brightness
	 *            :值
	 */
	public void SetScreenBrightness(final float brightness) {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				WindowManager.LayoutParams params = getWindow().getAttributes();
				params.screenBrightness = brightness;
				// The value takes effect only when the changed attributes are written back. Values
				// run from 0 to 1, and a negative value hands control back to the system setting.
				getWindow().setAttributes(params);
			}
		});
	}

	/**
	 * 拍照或选择图片
	 *
	 * @param type "takePhoto"：拍照片，其他：取照片
	 */
	public void TakePhoto(String type) {
		Log.d("Unity", "takePhoto");
		takePothoType = type;
		String[] permission;
		// "takePhoto" adds CAMERA to the storage permissions; any other value, including an empty
		// string, asks for storage only.
		if(takePothoType.equals("takePhoto")){
			//拍照权限
			 permission = new String[]{
					Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.CAMERA
			};
		}else{
			//选择图片权限
			 permission = new String[]{
					Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE
			};
		}
		//根据permission数组的需求判断
		ArrayList<String> deniedPermissions = CheckPermission(this,permission);
		//如果未获得权限的集合有长度，说明需要申请权限；没有长度，说明已经获得所有权限
		if (deniedPermissions != null && deniedPermissions.size() > 0){
			//申请权限
			requestPermission(this,deniedPermissions);
		}else {
			this.OnHandlerTakePhoto();
		}
	}

	/**
	 * 隐藏虚拟按键
	 */
	public void hideBar() {
		Log.d("Unity", "hideBar");
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hideBarFunc();
			}
		});
	}

	public void hideBarFunc() {
		// Immersive sticky mode hides the status and navigation bars; a swipe shows them briefly
		// and then they hide again.
		int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		Log.d("Unity", "hideBar"+ uiFlags);
		getWindow().getDecorView().setSystemUiVisibility(uiFlags);
	}

	/**
	 * 重写Activity
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 打印log：CommonActivity onCreate
		Log.d("Unity", "CommonActivity onCreate");
		super.onCreate(savedInstanceState);
		hideBarFunc();
		IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		receiver = new BattteryReceiver();
		// ACTION_BATTERY_CHANGED is sticky, so registering delivers the current level at once and
		// BattteryValue is filled before the first real change.
		registerReceiver(receiver, filter);
		mContext = this.getApplicationContext();
		Boostrap.InitNativeLibBeforeUnityPlay(getApplicationContext().getFilesDir().getPath());
	}

	/**
	 * 在activity结束之前被调用
	 */
	@Override
	protected void onDestroy() {
		// Removes the receiver registered in onCreate; the two calls must stay paired, since
		// unregistering a receiver that was never registered throws.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * 表明开始一个新的活动
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 请求权限授权返回数据
	 * @param requestCode：请求码
	 * @param permissions：接下来返回授权哪个权限
	 * @param grantResults：0允许授权，-1拒绝授权
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == REQUEST_CODE_ASK_PERMISSIONS) {
			// An empty result array, as when the request is interrupted, does nothing: there is no
			// photo step and no toast.
			if (grantResults.length > 0) {
				boolean hasPermissionDismiss = false; //有权限没有通过
				for (int i = 0; i < grantResults.length; i++) {
					if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
						//如果有权限没有被允许
						hasPermissionDismiss = true;
					}
				}
				//如果都获得授权
				if (!hasPermissionDismiss) {
					// The photo flow continues with the stored type only when every requested
					// permission is granted; a single denial shows a toast instead.
					OnHandlerTakePhoto();
				} else {
					//没有权限
					Toast.makeText(this, "权限不足", Toast.LENGTH_SHORT).show();
				}
			}
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * 程序可见时调用的方法
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 当窗口获取或失去焦点时调用的方法（如按返回键等时会失去焦点）
	 */
	@Override
	public void onWindowFocusChanged(boolean isHasFocus) {
		super.onWindowFocusChanged(isHasFocus);
		// The bars are hidden again each time the window regains focus, such as after a dialog
		// closes or the user returns to the game.
		if (isHasFocus) {
			hideBar();
		}
	}

	/**
	 * @param context activity
	 * @param permissions 需要请求的权限数组
	 */
	public void requestPermission(Context context, ArrayList<String> permissions) {
		if (permissions != null && permissions.size() > 0) {
			String[] permission = new String[permissions.size()];
			for (int i =0; i<permissions.size(); i++){
				permission[i] = permissions.get(i);
			}
			// The cast requires an Activity; the results come back to onRequestPermissionsResult
			// with REQUEST_CODE_ASK_PERMISSIONS.
			ActivityCompat.requestPermissions((Activity) context, permission, REQUEST_CODE_ASK_PERMISSIONS);
		}
	}


	class BattteryReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(Intent.ACTION_BATTERY_CHANGED.endsWith(action)){
				int level = intent.getIntExtra("level",100);
				int scale = intent.getIntExtra("scale",100);
				// Integer percentage: level 45 of scale 100 gives 45, and level 3 of scale 5 gives
				// 60; missing extras default to 100 of 100, which gives 100.
				BattteryValue = level*100/scale;
			}
		}
	}
}
