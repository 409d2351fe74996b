/*
 * Offers to save the account name and password as an image before login completes, and prompts
 * only until one save has happened. showSaveAccountNotice checks a stored flag: if it is set,
 * login completes at once; otherwise this screen opens with the account details in intent extras.
 * Save, close and back all end with loginSuccess and finish. Only the save paths set the flag, so
 * declining brings the prompt back next time. Below Android 10, saving needs a storage permission
 * and uses screenshot(); on 10 and above, addPictureToAlbum is called with no permission request.
 */
package com.valrovan.official.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.util.PreferencesHelper;
import com.valrovan.official.vo.UserBean;

import java.io.File;

public class OverSeaSaveNoticeActivity extends BaseActivity {
    public static final String EXTRA_UNAME = "username";
    public static final String EXTRA_PSW = "psw";
    public static final String EXTRA_UID = "uid";
    public static final String EXTRA_TOKEN = "token";
    /**
     * Extra key for the auto-login flag, which is passed unchanged to loginSuccess.
     */
    public static final String IS_AUTO_LOGIN = "is_auto_login";
    private static String TAG = "OverSeaSaveNoticeActivity";
    private RelativeLayout close_btn;
    private TextView mAccountTxt, mPasswordTxt;
    private Button mSaveAccountBtn;
    private OverSeaSaveAccountNoticeEvent mEvent = new OverSeaSaveAccountNoticeEvent();
    /**
     * Both permissions are requested together under REQUEST_PERMISSION_CODE.
     */
    private static String [] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private static int REQUEST_PERMISSION_CODE = 1;

    /**
     * Starts as false and is replaced in initInfo from the IS_AUTO_LOGIN extra.
     */
    private Boolean is_auto_login = false;
    /**
     * 提示用户保存账号信息
     */
    public static void showSaveAccountNotice(Activity activity, String uname, String password, String uid, String token, Boolean is_auto_login) {
        // When the flag is set, login completes at once without this screen. It passes
        // ValroVanContext.currentUser, and ValroVanContext.context must be an Activity or the cast
        // throws.
        PreferencesHelper preferences = new PreferencesHelper(activity, "ln_ovs_show_account");
        // 判断是是否已经保存过账密，若保存过，不再弹框提示
        boolean isShowSaveAccount = preferences.getBoolean("ln_ovs_is_show_save_account", false);
        // The flag becomes true only in skip and skip_androidQ, so this branch is taken only after
        // the screen has finished through one of the save paths.
        if (isShowSaveAccount) {
            UserBean userBean = new UserBean();
            userBean.setAccount(uname);
            userBean.setUnion_uid(uid);
            userBean.setLogin_token(token);
            // 保存登录账号信息
            loginSuccess((Activity)ValroVanContext.context, ValroVanContext.currentUser, is_auto_login);
            Log.e("isShowSaveAccount-", "已经提示过保存账密，不再提示");
        } else {
            Intent intent = new Intent(activity, OverSeaSaveNoticeActivity.class);
            // These extras are read back in initInfo and in each skip method.
            intent.putExtra(EXTRA_UNAME, uname);
            intent.putExtra(EXTRA_PSW, password);
            intent.putExtra(EXTRA_UID, uid);
            intent.putExtra(EXTRA_TOKEN, token);
            intent.putExtra(IS_AUTO_LOGIN, is_auto_login);
            activity.startActivity(intent);
            Log.e("isShowSaveAccount-", "首次提示保存账密，后续不再提示");
        }
    }

    @Override
    public void onBackPressed() {
        // Back counts as declining: login completes with no image and no flag written.
        skip_without_save();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout("ln_ovs_save_notice"));
        setupViews();
        setListener();
        // initInfo writes into the text views that setupViews looks up, so it must run last.
        initInfo();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_CODE) {
            // Only the first result, the one for READ_EXTERNAL_STORAGE in the requested array,
            // decides the outcome. An empty array from a cancelled request counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //用户同意使用write
                skip(true);
                Log.e(TAG, "授权成功");
            }else {
                //用户不同意,提示无法访问相册
                Toast.makeText(this, "无法访问相册", Toast.LENGTH_SHORT).show();
                // A denial still completes login and still sets the stored flag, so the prompt is
                // not shown again.
                skip(false);
            }
        }
    }

    private void setupViews() {
        close_btn = findViewById(id("ln_ovs_save_notice_close_btn"));
        mAccountTxt = findViewById(id("ln_ovs_save_notice_account_txt"));
        mPasswordTxt = findViewById(id("ln_ovs_save_notice_password_txt"));
        mSaveAccountBtn = findViewById(id("ln_ovs_save_notice_btn"));
    }

    private void setListener() {
        close_btn.setOnClickListener(mEvent);
        mSaveAccountBtn.setOnClickListener(mEvent);
    }

    private void initInfo() {
        Intent intent = getIntent();
        mAccountTxt.setText(intent.getStringExtra(EXTRA_UNAME));
        mPasswordTxt.setText(intent.getStringExtra(EXTRA_PSW));
        // Defaults to false when the extra is absent.
        is_auto_login = intent.getBooleanExtra(IS_AUTO_LOGIN, false);
    }


    private void skip_androidQ() {
        // The Android 10 path passes the account name and the window's root view to
        // addPictureToAlbum, with no permission check first.
        addPictureToAlbum(ValroVanContext.context,mAccountTxt.getText().toString(),mSaveAccountBtn.getRootView());
        Intent intent = getIntent();
        UserBean userBean = new UserBean();
        userBean.setAccount(intent.getStringExtra(EXTRA_UNAME));
        userBean.setUnion_uid(intent.getStringExtra(EXTRA_UID));
        userBean.setLogin_token(intent.getStringExtra(EXTRA_TOKEN));
        // 保存登录账号信息
        loginSuccess((Activity)ValroVanContext.context, ValroVanContext.currentUser, is_auto_login);

        // 记录已经保存
        new PreferencesHelper(this, "ln_ovs_show_account").setBoolean("ln_ovs_is_show_save_account", true);
        finish();
    }

    /**
     * 保存账密
     */
    private void skip(boolean is_has_permission) {
        if(is_has_permission){
            // The image is written only when permission was granted.
            screenshot();
        }
        Intent intent = getIntent();
        UserBean userBean = new UserBean();
        userBean.setAccount(intent.getStringExtra(EXTRA_UNAME));
        userBean.setUnion_uid(intent.getStringExtra(EXTRA_UID));
        userBean.setLogin_token(intent.getStringExtra(EXTRA_TOKEN));
        // 保存登录账号信息
        loginSuccess((Activity)ValroVanContext.context, ValroVanContext.currentUser, is_auto_login);

        // 记录已经保存
        new PreferencesHelper(this, "ln_ovs_show_account").setBoolean("ln_ovs_is_show_save_account", true);
        finish();
    }

    /**
     * 不保存账密
     */
    private void skip_without_save() {
        Intent intent = getIntent();
        UserBean userBean = new UserBean();
        userBean.setAccount(intent.getStringExtra(EXTRA_UNAME));
        userBean.setUnion_uid(intent.getStringExtra(EXTRA_UID));
        userBean.setLogin_token(intent.getStringExtra(EXTRA_TOKEN));
        // 保存登录账号信息
        loginSuccess((Activity)ValroVanContext.context, ValroVanContext.currentUser, is_auto_login);

        // Unlike the save paths, no flag is written, so the next call opens this screen again.
        finish();
    }

    private class OverSeaSaveAccountNoticeEvent implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == close_btn.getId()) {
                skip_without_save();

            } else if (v.getId() == mSaveAccountBtn.getId()) {
                //保存截图
                AppsFlyerLib.getInstance().logEvent(OverSeaSaveNoticeActivity.this,"Save screenshot",null,null);
                Log.e(TAG,"appsflyer-保存截图-Save screenshot");

                // Below Android 10, if permission is missing the flow pauses until
                // onRequestPermissionsResult calls skip; if it is already granted, skip runs at
                // once.
                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(PERMISSIONS_STORAGE, REQUEST_PERMISSION_CODE);
                    } else skip( true);
                }
                else if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                    skip_androidQ();
                }

            }
        }
    }


    private void screenshot() {
        //保存截图，用于Android 10以下版本
        String account = mAccountTxt.getText().toString();
        File cacheFile = new File(Environment.getExternalStorageDirectory(), "valrovan");
        // The path is <external storage>/valrovan/save/<account>.png. For example, account "abc"
        // gives valrovan/save/abc.png.
        File imageFile = new File(cacheFile, "save" + File.separator + account + ".png");
        //如果文件存在，则不保存
        if (!imageFile.exists()) {
            // The root view is passed so the capture covers the whole window, including the
            // account and password fields.
            systemScreenshot(imageFile, mSaveAccountBtn.getRootView());
        }
    }
}
