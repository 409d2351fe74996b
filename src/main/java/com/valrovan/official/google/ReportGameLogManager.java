/*
 * Relays step reports to a registered callback and posts step logs to a server as form data.
 * report only passes a step number and name to the callback set by init, and does nothing before
 * init. reportLog flattens a ReportLogRequest into a key-sorted map, sends it as a form POST, logs
 * the request and the response, and turns an I/O failure into an HttpAccessException. ReportLog
 * holds the step-name strings, grouped by login method.
 */
package com.valrovan.official.google;

import android.app.Activity;

import com.google.gson.Gson;
import com.valrovan.official.common.Constant;
import com.valrovan.official.exception.HttpAccessException;
import com.valrovan.official.exception.ParseJsonException;
import com.valrovan.official.util.LogUtil;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ReportGameLogManager {

	private static final String TAG = "ReportGameLogManager";

	private static ReportGameLogManager sInstance;

	/**
	 * Null until init runs; each later init call replaces it.
	 */
	private ReportGameLogCallback mCallback;

	public static synchronized ReportGameLogManager getInstance() {
		if (sInstance == null) {
			sInstance = new ReportGameLogManager();
		}
		return sInstance;
	}

	private ReportGameLogManager() {
		//防止产生多个实例
	}

	/**
	 * Passing null turns report back into a no-op.
	 */
	public void init(ReportGameLogCallback callback) {
		mCallback = callback;
	}

	/**
	 * The report is dropped without notice when no callback has been registered.
	 */
	public void report(int step, String name) {
		if (mCallback != null) {
			mCallback.report(step, name);
		}
	}

	public void reportLog(Activity activity,
						  String logUrl, ReportLogRequest logRequest)
			throws HttpAccessException, ParseJsonException {

		OkHttpClient okHttpClient = new OkHttpClient();
		FormBody.Builder builder = new FormBody.Builder();

		// The map is a TreeMap, so form fields are added in alphabetical key order (channel_sign,
		// game_id, game_name, model, ...), whatever order the fields were set in. A field never set
		// is sent empty.
		TreeMap<String, String> keyValueMap = logRequest.makeUpKeyValueMap();
		for (Map.Entry<String, String> field : keyValueMap.entrySet()) {
			builder.add(field.getKey(), field.getValue() == null ? "" : field.getValue());
		}

		// The form fields are URL-encoded, and the body is posted to logUrl as given.
		Request request = new Request.Builder()
				.url(logUrl)
				.post(builder.build())
				.build();

		LogUtil.Network.i(TAG + "-post", new Gson().toJson(keyValueMap) + ", " + logUrl);

		OkHttpClient client = okHttpClient.newBuilder().build();

		try {
			// execute blocks the calling thread until the response arrives, so reportLog must not
			// run on Android's main thread, which rejects network access.
			Response response = client.newCall(request).execute();
			// The body is read only for logging; the HTTP status code is not checked, so a server
			// error response still returns normally.
			String responseBody = response.body().string();

			LogUtil.Network.i(TAG, "response:" + responseBody);

		} catch (IOException e) {
			e.printStackTrace();
			// Connection and read failures surface as code -103, with the URL in the detail text
			// and the IOException passed along.
			throw new HttpAccessException(-103,
					Constant.Message.HTTP_CONNECT_ERROR,
					logUrl + ", " ,
					e);
		}

	}

	/**
	 * Receives the step and name given to report, unchanged.
	 */
	public interface ReportGameLogCallback {
		void report(int step, String name);
	}

	/**
	 * Carries one step log; every field is a string, and any field left unset is null.
	 */
	public static class ReportLogRequest {

		private String game_id;
		private String game_name;
		private String rd_device_id;
		private String time;
		private String net;   // 当前网络
		private String channel_sign;
		private String model;   // 机型
		private String step;   // 步骤
		private String step_name;   // 步骤名
		/**
		 * Copied into the form as set; nothing in this class derives it from the other fields.
		 */
		private String sign;   // 签名

		public ReportLogRequest() {
		}

		public String getGame_id() {
			return game_id;
		}

		public void setGame_id(String game_id) {
			this.game_id = game_id;
		}

		public String getGame_name() {
			return game_name;
		}

		public void setGame_name(String game_name) {
			this.game_name = game_name;
		}

		public String getRd_device_id() {
			return rd_device_id;
		}

		public void setRd_device_id(String rd_device_id) {
			this.rd_device_id = rd_device_id;
		}

		public String getNet() {
			return net;
		}

		public void setNet(String net) {
			this.net = net;
		}

		public String getChannel_sign() {
			return channel_sign;
		}

		public void setChannel_sign(String channel_sign) {
			this.channel_sign = channel_sign;
		}

		public String getModel() {
			return model;
		}

		public void setModel(String model) {
			this.model = model;
		}

		public String getStep() {
			return step;
		}

		public void setStep(String step) {
			this.step = step;
		}

		public String getStep_name() {
			return step_name;
		}

		public void setStep_name(String step_name) {
			this.step_name = step_name;
		}

		public String getSign() {
			return sign;
		}

		public void setSign(String sign) {
			this.sign = sign;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public String getTime() {
			return time;
		}

		/**
		 * The map always holds all ten keys, null values included, so every request carries the
		 * same set of field names.
		 */
		public TreeMap<String, String> makeUpKeyValueMap() {
			TreeMap<String, String> treeMap = new TreeMap<>();

			treeMap.put("game_id", game_id);
			treeMap.put("game_name", game_name);
			treeMap.put("rd_device_id", rd_device_id);
			treeMap.put("time", time);
			treeMap.put("net", net);
			treeMap.put("channel_sign", channel_sign);
			treeMap.put("model", model);
			treeMap.put("step", step);
			treeMap.put("step_name", step_name);
			treeMap.put("sign", sign);

			return treeMap;
		}

	}

	/**
	 * Step-name strings for logging login progress, grouped by login method.
	 */
	public static final class ReportLog {

		/**
		 * This entry stands alone, with no success or failed partner.
		 */
		public static final String SHOW_LOGIN_VIEW = "sdk_game login view is showed"; //登录界面展示
		// 邮箱登录
		public static final String EMAIL_LOGIN = "sdk_game email login";
		/**
		 * Success and failed values append one word to the start string, for example "sdk_game
		 * email login" plus " success".
		 */
		public static final String EMAIL_LOGIN_SUCCESS = "sdk_game email login success";
		public static final String EMAIL_LOGIN_FAILED = "sdk_game email login failed";
		/**
		 * The register outcomes have no matching start constant, and neither do the account
		 * register outcomes below.
		 */
		public static final String EMAIL_REGISTER_SUCCESS = "sdk_game email register success";
		public static final String EMAIL_REGISTER_FAILED = "sdk_game email register failed";
		// 游客身份登录
		public static final String GUEST_LOGIN = "sdk_game guest login";
		public static final String GUEST_LOGIN_SUCCESS = "sdk_game guest login success";
		public static final String GUEST_LOGIN_FAILED = "sdk_game guest login failed";
		// 账号注册与登录
		public static final String ACCOUNT_REGISTER_SUCCESS = "sdk_game account register success";
		public static final String ACCOUNT_REGISTER_FAILED = "sdk_game account register failed";
		public static final String ACCOUNT_LOGIN = "sdk_game account login";
		public static final String ACCOUNT_LOGIN_SUCCESS = "sdk_game account login success";
		public static final String ACCOUNT_LOGIN_FAILED = "sdk_game account login failed";
		// 自动登录
		public static final String AUTO_LOGIN = "sdk_game auto login";
		public static final String AUTO_LOGIN_SUCCESS = "sdk_game auto login success";
		public static final String AUTO_LOGIN_FAILED = "sdk_game auto login failed";
		// token登录
		public static final String TOKEN_LOGIN = "sdk_game token login";
		public static final String TOKEN_LOGIN_SUCCESS = "sdk_game token login success";
		public static final String TOKEN_LOGIN_FAILED = "sdk_game token login failed";
		// 谷歌登录
		public static final String GOOGLE_LOGIN = "sdk_game google login";
		public static final String GOOGLE_LOGIN_SUCCESS = "sdk_game google login success";
		public static final String GOOGLE_LOGIN_FAILED = "sdk_game google login failed";
		// fb登录
		public static final String FACEBOOK_LOGIN = "sdk_game facebook login";
		public static final String FACEBOOK_LOGIN_SUCCESS = "sdk_game facebook login success";
		public static final String FACEBOOK_LOGIN_FAILED = "sdk_game facebook login failed";
		// ValroVan fb登录
		public static final String FACEBOOK_LOGIN_VALROVAN  = "sdk_game facebook valrovan login";
		/**
		 * The values in the ValroVan group differ in word order from their start entry ("login valrovan"
		 * against "valrovan login"), so compare by constant, not by pattern.
		 */
		public static final String FACEBOOK_LOGIN_VALROVAN_SUCCESS  = "sdk_game facebook login valrovan success";
		public static final String FACEBOOK_LOGIN_VALROVAN_FAILED  = "sdk_game facebook login valrovan failed";
		// Naver登录
		public static final String NAVER_LOGIN = "sdk_game naver login";
		public static final String NAVER_LOGIN_SUCCESS = "sdk_game naver login success";
		public static final String NAVER_LOGIN_FAILED = "sdk_game naver login failed";
		// Kakao登录
		public static final String KAKAO_LOGIN = "sdk_game kakao login";
		/**
		 * The Kakao values follow the same appended-word pattern as the Google, Naver and other
		 * groups, unlike the ValroVan group.
		 */
		public static final String KAKAO_LOGIN_SUCCESS = "sdk_game kakao login success";
		public static final String KAKAO_LOGIN_FAILED = "sdk_game kakao login failed";

	}

}
