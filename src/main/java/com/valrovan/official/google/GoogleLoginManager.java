/*
 * Google Sign-In for an activity, kept as one process-wide instance. init reads the server client
 * id from the application's manifest meta-data and builds options that ask for an ID token and
 * email, and login builds its client from those options, so init must run first. The host activity
 * forwards its results to activityForResult, which reports the account or the error to the
 * callback stored by the latest login.
 */
package com.valrovan.official.google;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class GoogleLoginManager {

	private static final String TAG = "GoogleLoginManager";

	private static GoogleLoginManager sInstance;
	private GoogleSignInClient mGoogleSignInClient;
	private GoogleSignInOptions mGoogleSignInOptions;

	/**
	 * activityForResult ignores any other request code, so the host may forward all of its results
	 * here.
	 */
	private static final int RC_SIGN_IN = 10010;

	/**
	 * Replaced on every login call, so only the most recent caller hears the outcome.
	 */
	private GoogleLoginManager.GoogleLoginCallback mGoogleLoginCallback;

	public static synchronized GoogleLoginManager getInstance() {
		if (sInstance == null) {
			sInstance = new GoogleLoginManager();
		}
		return sInstance;
	}

	private GoogleLoginManager() {
		//防止产生多个实例
	}

	/*从 AndroidManifest.xml 的 meta-data 中读取 google_server_client_id
	* 在AndroidManifest.xml的Application中填写如下
		<meta-data
			android:name="google_server_client_id"
			android:value="@string/google_server_client_id"/>*/
	public void init(Activity activity) {
		// If the package lookup fails, the exception is only printed and the options keep their
		// earlier value, null on a first call.
		try {
			ApplicationInfo info = activity.getPackageManager()
					.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);

			Log.d(TAG,"google_server_client_id:");

			String google_server_client_id = info.metaData.getString("google_server_client_id");

			mGoogleSignInOptions = new GoogleSignInOptions
					.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
					.requestIdToken(google_server_client_id)
					.requestEmail()
					.build();

			Log.d(TAG,"GoogleSignIn init");

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void login(Activity activity, GoogleLoginCallback callback) {
		mGoogleSignInClient = GoogleSignIn.getClient(activity, mGoogleSignInOptions);
		mGoogleLoginCallback = callback;

		//处理因google自动登录导致的无法登录，先退出（logout）然后再登录（login）

		Log.d(TAG,"GoogleSignIn.getLastSignedInAccount(mActivity):" + GoogleSignIn.getLastSignedInAccount(activity));

		if (GoogleSignIn.getLastSignedInAccount(activity) == null) {

			if (mGoogleSignInClient != null) {
				Intent signInIntent = mGoogleSignInClient.getSignInIntent();
				activity.startActivityForResult(signInIntent, RC_SIGN_IN);
				Log.d(TAG,"startActivityForResult" );
			}

		} else {
			if (mGoogleLoginCallback != null) {
				// The caller gets this failure, with status code 0, before the retry below, and
				// may later get a second callback from the retried sign-in.
				mGoogleLoginCallback.loginFailure(new ApiException(new Status(0, "login failed")));
			}
			Log.d(TAG,"mGoogleLoginCallback.loginFailure 存在已登录账号" );
			// signOut is only started here, and login is re-entered at once without waiting for
			// its Task.
			logout(activity);
			login(activity, callback);
		}

	}

	public void logout(Activity activity) {
		if (mGoogleSignInClient != null) {
			mGoogleSignInClient.signOut()
					.addOnCompleteListener(activity, new OnCompleteListener<Void>() {
						@Override
						public void onComplete(Task<Void> task) {

						}
					});
		}
	}

	/**
	 * Meant to be called from the host's onActivityResult; resultCode is not read, and the outcome
	 * comes from the intent alone.
	 */
	public void activityForResult(int requestCode, int resultCode, Intent intent) {

		if (requestCode == RC_SIGN_IN) {
			try {
				// getResult throws ApiException when the sign-in task failed or was cancelled,
				// which sends control to loginFailure.
				Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);
				GoogleSignInAccount signInAccount
						= task.getResult(ApiException.class);
				if (mGoogleLoginCallback != null) {
					mGoogleLoginCallback.loginSuccess(signInAccount);
				}
			} catch (ApiException e) {
				Log.d(TAG,"activityForResult:"+e.getMessage().toString());
				if (mGoogleLoginCallback != null) {
					mGoogleLoginCallback.loginFailure(e);
				}
			}
		}
	}

	public interface GoogleLoginCallback {

		void loginSuccess(GoogleSignInAccount signInAccount);

		void loginFailure(ApiException e);
	}


}
