/*
 * Process-wide singleton that forwards each public call, with the same arguments, to the single
 * ApiAgent it creates. Games call it for setup, login, charging, logout, exit and role data, and
 * pass on their activity lifecycle events through it.
 */
package com.valrovan.official.open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.valrovan.official.agent.ApiAgent;
import com.valrovan.official.vo.AppInfo;
import com.valrovan.official.vo.GameRoleBean;

public class Api {

	/**
	 * The one agent every call is passed to; created with the singleton and never replaced.
	 */
	private ApiAgent mAgent;
	private static Api sInstance;

	/**
	 * Created lazily on first use; synchronized so concurrent first calls still share one
	 * instance.
	 */
	public static synchronized Api getInstance() {
		if (sInstance == null) {
			sInstance = new Api();
		}
		return sInstance;
	}

	private Api() {
		mAgent = new ApiAgent();
	}

	/**
	 * 初始化
	 */
	public void valroVanInit(Activity activity, AppInfo appInfo, CallbackHelper.OnInitListener initListener) {
		mAgent.valroVanInit(activity, appInfo, initListener);
	}

	/**
	 * 初始化结束后就可以登录了
	 */
	public void valroVanLogin(Activity activity, boolean isSilentLogin) {
		mAgent.valroVanLogin(activity, isSilentLogin);
	}

	/**
	 * 充值
	 */
	public void valroVanCharge(Context context, String orderId, String goodName,
			long amount, final String serverNo, String roleName, String rolelevel,
			boolean isFixed, String extension, String sku, CallbackHelper.OnChargeListener onChargeListener) {
		// Order payment: all order, role and product fields go to the agent unchanged, along with
		// the listener for this charge.
		mAgent.valroVanCharge(context, orderId, goodName, amount, serverNo, roleName, rolelevel,
				isFixed, extension, sku, onChargeListener);
	}
	/**
	 * 充值
	 */
	public void valroVanCharge(Context context, String url, String js,
							long amount, CallbackHelper.OnChargeListener onChargeListener) {
		// Overload that passes a url, a script string and the amount instead of order fields.
		mAgent.valroVanCharge(context, url, js, amount, onChargeListener);
	}
	
	public void valroVanLogout(Activity activity) {
		mAgent.valroVanLogout(activity);
	}

    /**
     * 退出
     */
	public void ValroVanExit(Activity activity, CallbackHelper.OnExitListener onExitListener){
		mAgent.ValroVanExit(activity, onExitListener);
	}

	/**
	 * 设置角色
	 */
	public void setRoleData(Context context, GameRoleBean gameRoleBean) {
		mAgent.setRoleData(context, gameRoleBean);
	}

	/**
	 * 生命周期
	 */
	public void onCreate(Activity mainActivity) {
		// Each lifecycle method below forwards the game activity's event, so the agent receives
		// only the events the game passes on.
		mAgent.onCreate(mainActivity);
	}

	public void onStop(Activity mainActivity) {
		mAgent.onStop(mainActivity);
	}

	public void onDestroy(Activity mainActivity) {
		mAgent.onDestroy(mainActivity);
	}

	public void onResume(Activity mainActivity) {
		mAgent.onResume(mainActivity);
	}

	public void onPause(Activity mainActivity) {
		mAgent.onPause(mainActivity);
	}

	public void onStart(Activity mainActivity) {
		mAgent.onStart(mainActivity);
	}

	public void onRestart(Activity mainActivity) {
		mAgent.onRestart(mainActivity);
	}

	public void onNewIntent(Intent intent) {
		mAgent.onNewIntent(intent);
	}

	/**
	 * Request and result codes reach the agent unchanged.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		mAgent.onActivityResult(requestCode, resultCode, data);
	}
}
