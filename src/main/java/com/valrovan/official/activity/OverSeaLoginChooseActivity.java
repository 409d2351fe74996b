/*
 * Shows the overseas login chooser, with a main panel of third-party buttons and a second panel of
 * other methods, switched by one flag. onCreate builds the presenter and reads the switch flag
 * before setupViews and setListener run in that order. Which third-party buttons appear is driven
 * by a "login_type" JSON list read from asset properties. Every click goes to one shared listener,
 * which reports the choice, logs an AppsFlyer event and hands off to the presenter.
 * onActivityResult forwards sign-in results to the Facebook and Google helpers, and onLoginSuccess
 * closes the chooser.
 */
package com.valrovan.official.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.appsflyer.AppsFlyerLib;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.contract.ThirdLoginContract;
import com.valrovan.official.contract.impl.ThirdLoginPresenter;
import com.valrovan.official.fb.util.FBTools;
import com.valrovan.official.google.GoogleLoginManager;
import com.valrovan.official.google.ReportGameLogManager;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.vo.UserBean;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 第三方登录选择界面
 */
public class OverSeaLoginChooseActivity extends BaseActivity implements ThirdLoginContract.View {
    private static final String TAG = OverSeaLoginChooseActivity.class.getSimpleName();
    /**
     * Created in onCreate, so it is null until then.
     */
    private ThirdLoginContract.Presenter mLoginPresenter = null;

    private Button mFacebookLoginBtn;       // facebook第三方登录Button
    private Button mGoogleLoginBtn;         // google第三方登录Button
    private Button mGuestLoginBtn;          // 游客登录button
    private Button mOtherLoginBtn;          // 其他登录方式 button
    private Button mKakaoLoginBtn;          // kakao登录 button
    private Button mValrovanLoginBtn;          // 官方账号登录button
    private Button mBackThirdLoginBtn;      // 返回第三方登录button
    private Button mNaverLoginBtn;          // Naver登录 button
    private Button mCloseLoginButton;        // 关闭按钮
    private LinearLayout mThirdLoginLayout; // 第三方登录容器
    private LinearLayout mOtherLoginLayout; // 其他登录容器

    /**
     * One listener instance is shared by all nine buttons and picks the action by comparing view
     * ids.
     */
    private OvsChooseLoginActivityEvent mEvent = new OvsChooseLoginActivityEvent();

    /**
     * True while the other-login panel is shown. Only the Other and Back clicks change it, and
     * onBackPressed reads it.
     */
    private boolean mIsShowOtherLogin;  // 是否处于其他登录

    /**
     * Boxed, but assigned from getBooleanExtra with a default of false, so it is never null once
     * onCreate has run. It sets the close button's visibility and is passed on to the official
     * account login.
     */
    private Boolean mIsSwitch;

    /**
     * 启动登录选择界面
     * @param activity Activity
     * @param isSwitch 是否切换登录
     */
    public static void startChooseLogin(Activity activity, boolean isSwitch) {
        // The flag travels as the IS_SWITCH extra, and onCreate reads it with a default of false.
        Intent intent = new Intent(activity, OverSeaLoginChooseActivity.class);
        intent.putExtra(IS_SWITCH, isSwitch);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout("ln_ovs_login_choose"));
        // The presenter receives this activity in both arguments.
        mLoginPresenter = new ThirdLoginPresenter(this, this);
        // Must be read before setupViews, which unboxes mIsSwitch; a null value there would throw.
        mIsSwitch = getIntent().getBooleanExtra(IS_SWITCH, false);
        setupViews();
        // setListener calls methods on the fields that setupViews assigns, so swapping these two
        // calls would throw a NullPointerException.
        setListener();
    }

    @Override
    public void onBackPressed() {
        // While the other panel is open, Back acts like the in-screen back button: performClick
        // runs the shared listener, which restores the third-party panel without leaving.
        if (mIsShowOtherLogin) {
            mBackThirdLoginBtn.performClick();
            return;
        } else {
            super.onBackPressed();
            // Leaving by Back reports a failure with code -102 and "login cancel.". The close
            // button only calls finish() and sends no such callback.
            CallbackHelper.onLoginFailure(-102,
                    "login cancel.");
        }
    }

    /**
     * 初始化界面
     */
    private void setupViews() {
        mFacebookLoginBtn = findViewById(id("btn_ovs_login_facebook"));
        mGoogleLoginBtn = findViewById(id("btn_ovs_login_google"));
        mGuestLoginBtn = findViewById(id("btn_ovs_login_guest"));
        mOtherLoginBtn = findViewById(id("btn_ovs_login_other"));
        mKakaoLoginBtn = findViewById(id("btn_ovs_login_kakao"));
        mValrovanLoginBtn = findViewById(id("btn_ovs_login_valrovan"));
        mNaverLoginBtn = findViewById(id("btn_ovs_login_naver"));
        mBackThirdLoginBtn = findViewById(id("btn_back_third_login_choose"));
        mThirdLoginLayout = findViewById(id("layout_third_login_choose"));
        mOtherLoginLayout = findViewById(id("layout_other_login_choose"));
        mCloseLoginButton = findViewById(id("btn_close_third_login_choose"));

        // The screen always opens on the third-party panel.
        mThirdLoginLayout.setVisibility(View.VISIBLE);
        mOtherLoginLayout.setVisibility(View.GONE);

        // The close button appears only when switching accounts; otherwise Back is the way out.
        if (mIsSwitch){
            mCloseLoginButton.setVisibility(View.VISIBLE);
        }else{
            mCloseLoginButton.setVisibility(View.GONE);
        }

        // 获取channel渠道文件
        Properties prop = new Properties();
        try {
            InputStream fp = getAssets().open("channel.properties");
            // Both files load into the same Properties, so a key in ln_version.properties replaces
            // the same key from channel.properties. If the first open throws, the second file is
            // not read.
            prop.load(fp);
            fp.close();
            InputStream inf = getAssets().open("ln_version.properties");
            prop.load(inf);
            inf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            // The value is a JSON array of strings. For example, ["google","naver"] shows Google
            // and Naver and hides Facebook and Kakao. A missing key yields "", which Gson parses
            // to null, so the list becomes empty and all four are hidden.
            String listStr = prop.getProperty("login_type", "");
            Gson gson = new Gson();
            List<String> list = gson.fromJson(listStr, new TypeToken<List<String>>(){}.getType());
            if (list == null) {
                list = new ArrayList<>();
            }

            // Matching is exact and case-sensitive through List.contains. The guest, official and
            // other buttons are not controlled by this list.
            if (list.contains("google")) {
                mGoogleLoginBtn.setVisibility(View.VISIBLE);
            } else {
                mGoogleLoginBtn.setVisibility(View.GONE);
            }

            if (list.contains("facebook")) {
                mFacebookLoginBtn.setVisibility(View.VISIBLE);
            } else {
                mFacebookLoginBtn.setVisibility(View.GONE);
            }

            if (list.contains("kakao")) {
                mKakaoLoginBtn.setVisibility(View.VISIBLE);
            } else {
                mKakaoLoginBtn.setVisibility(View.GONE);
            }

			if (list.contains("naver")) {
				mNaverLoginBtn.setVisibility(View.VISIBLE);
			} else {
				mNaverLoginBtn.setVisibility(View.GONE);
			}
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置监听
     */
    private void setListener() {
        // Hidden buttons get the listener too.
        mFacebookLoginBtn.setOnClickListener(mEvent);
        mGoogleLoginBtn.setOnClickListener(mEvent);
        mGuestLoginBtn.setOnClickListener(mEvent);
        mOtherLoginBtn.setOnClickListener(mEvent);
        mKakaoLoginBtn.setOnClickListener(mEvent);
        mValrovanLoginBtn.setOnClickListener(mEvent);
		mNaverLoginBtn.setOnClickListener(mEvent);
        mBackThirdLoginBtn.setOnClickListener(mEvent);
        mCloseLoginButton.setOnClickListener(mEvent);
    }

    /**
     * 界面登录事件处理
     */
    private class OvsChooseLoginActivityEvent implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Branches are tried in order and the first id match wins.
            if(v.getId() == mFacebookLoginBtn.getId()) {// facebook第三方登录
                // The report is sent before the online check, so a click is reported even when
                // Facebook login is switched off.
                ReportGameLogManager.getInstance().report(5,"sdk_game facebook login");
                // When the init result in ValroVanContext marks Facebook as offline, the
                // login_notice text is shown in a protocol dialog instead and no login is started.
                if (!ValroVanContext.initResultBean.faceBookOnline){
                    ProtocolActivity.showProtocolDialog(OverSeaLoginChooseActivity.this, (string("ln_ovs_other_login")), ValroVanContext.initResultBean.login_notice);
                    return;
                }
                AppsFlyerLib.getInstance().logEvent(OverSeaLoginChooseActivity.this,"login method facebook",null,null);
                Log.e(TAG,"appsflyer-facebook登录-login method facebook");
                mLoginPresenter.doFaceBookLogin(OverSeaLoginChooseActivity.this);
            } else if(v.getId() == mGoogleLoginBtn.getId()) {// google第三方登录
                ReportGameLogManager.getInstance().report(4,"sdk_game google login");
                // Same gate as Facebook, driven by googleOnline.
                if (!ValroVanContext.initResultBean.googleOnline){
                    ProtocolActivity.showProtocolDialog(OverSeaLoginChooseActivity.this, (string("ln_ovs_other_login")), ValroVanContext.initResultBean.login_notice);
                    return;
                }
                AppsFlyerLib.getInstance().logEvent(OverSeaLoginChooseActivity.this,"login method google",null,null);
                Log.e(TAG,"appsflyer-谷歌登录-login method google");
                mLoginPresenter.doGoogleLogin(OverSeaLoginChooseActivity.this);
            } else if(v.getId() == mGuestLoginBtn.getId()) {// 游客登录
                ReportGameLogManager.getInstance().report(1,"sdk_game guest login");
                // Guest login has no online check, and the presenter is called before the
                // AppsFlyer event is logged.
                mLoginPresenter.doGuestLogin();
                AppsFlyerLib.getInstance().logEvent(OverSeaLoginChooseActivity.this,"login method guest",null,null);
                Log.e(TAG,"appsflyer-游客登录-login method guest");
            } else if (v.getId() == mValrovanLoginBtn.getId()) {//官方账号登录
                // Opens the official account screen and forwards mIsSwitch. This chooser is not
                // finished, so it stays underneath.
                OverSeaValrovanLoginActivity.startOvsLogin(OverSeaLoginChooseActivity.this, false, mIsSwitch);
            } else if(v.getId() == mOtherLoginBtn.getId()) { // 进入其他登录模式
                // Setting this flag makes the next Back press return to the third-party panel.
                mIsShowOtherLogin = true;
                mThirdLoginLayout.setVisibility(View.GONE);
                mOtherLoginLayout.setVisibility(View.VISIBLE);
                AppsFlyerLib.getInstance().logEvent(OverSeaLoginChooseActivity.this,"Login method selection-Other",null,null);
                Log.e(TAG,"appsflyer-其他登录-Login method selection-Other");
            } else if(v.getId() == mBackThirdLoginBtn.getId()) { // 返回第三方登录模式
                mIsShowOtherLogin = false;
                mThirdLoginLayout.setVisibility(View.VISIBLE);
                mOtherLoginLayout.setVisibility(View.GONE);
            } else if (v.getId() == mCloseLoginButton.getId()) {    // 关闭按钮
                // Closes without the failure callback that Back sends.
                finish();
            } else if(v.getId() == mNaverLoginBtn.getId()) { // naver登录
                // Naver and Kakao report with the same code as guest and skip the online check.
                ReportGameLogManager.getInstance().report(1,"sdk_game naver login");
                AppsFlyerLib.getInstance().logEvent(OverSeaLoginChooseActivity.this,"Login method selection-Naver",null,null);
                Log.e(TAG,"appsflyer-naver登录-Login method selection-Naver");
                mLoginPresenter.doNaverLogin(OverSeaLoginChooseActivity.this);
            } else if(v.getId() == mKakaoLoginBtn.getId()) { // kakao登录
                ReportGameLogManager.getInstance().report(1,"sdk_game kakao login");
                AppsFlyerLib.getInstance().logEvent(OverSeaLoginChooseActivity.this,"Login method selection-Kakao",null,null);
                Log.e(TAG,"appsflyer-kakao登录-Login method selection-Kakao");
                mLoginPresenter.doKakaoLogin(OverSeaLoginChooseActivity.this);
            }
        }
    }

    @Override
    public void onLoginSuccess(UserBean userBean) {
        // checkCert receives the logged-in user before the chooser finishes.
        checkCert(userBean);//检查是否有实名认证参数
        finish();
    }


	/**
	 * Nothing happens on failure, so the chooser stays open for another try.
	 */
	@Override
	public void onLoginFailure() {
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to both helpers; no request-code filtering happens here.
        FBTools.getInstance().onActivityResult(requestCode, resultCode, data);
        GoogleLoginManager.getInstance().activityForResult(requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);
    }
}
