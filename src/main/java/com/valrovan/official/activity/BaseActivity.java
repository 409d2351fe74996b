/*
 * Shared base for the login screens. It sets up fullscreen, registers each activity with
 * ActivitysHelper, applies locale and skin theme, and offers a progress dialog and toast errors.
 * Static helpers finish a login: checkCert reports success to the callback, calls
 * ActivitysHelper's close() and marks the user logged in, while loginSuccess can first show a
 * success banner. Resource lookups by name go through ResourcesUtil, whose Resources also replace
 * the activity's own when available. Further helpers dial a number, copy to the clipboard and save
 * a view's drawing as an image.
 */
package com.valrovan.official.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.valrovan.official.agent.ApiAgent;
import com.valrovan.official.common.ActivitysHelper;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.contract.IBaseView;
import com.valrovan.official.logic.LoginSuccessViewManger;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.util.FileUtils;
import com.valrovan.official.util.LogUtil;
import com.valrovan.official.util.ResourcesUtil;
import com.valrovan.official.view.LoginSuccessView;
import com.valrovan.official.view.ProgressDialogUI;
import com.valrovan.official.vo.UserBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class BaseActivity extends Activity implements IBaseView {

    public static final String IS_SWITCH = "isSwitch";
    private ProgressDialogUI mProgressDialogUI;
    public static Handler mainHandler;
    public static final int MESSAGE_WHAT = 0;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content is set; subclasses such as
        // AutoLoginActivity call setContentView only after super.onCreate returns.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Static and replaced by every onCreate, but always bound to the main looper, so posts run
        // on the UI thread whichever activity created it.
        mainHandler = new Handler(Looper.getMainLooper());
        ActivitysHelper.getInstance().addActivity(this);
        ResourcesUtil.get().setupLocale();
        mProgressDialogUI = new ProgressDialogUI(this);
        // The listener takes no action, so cancelling the progress dialog only hides it.
        mProgressDialogUI.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override public void onCancel(DialogInterface dialog) {
                // do nothing.
            }
        });
        // A null skin falls back to the common theme; otherwise the skin string is looked up as a
        // style name. Setting it here precedes the subclass layout inflation.
        if (ValroVanContext.initResultBean.skin == null) {
            setTheme(ResourcesUtil.get().getStyle("ln_ovs_theme_common"));
        } else {
            setTheme(ResourcesUtil.get().getStyle(ValroVanContext.initResultBean.skin));
        }

        // Debug logging only: every intent extra is logged as a string, with null values as empty.
        // The early returns end only this logging, since all setup above has already run.
        if (LogUtil.Data.DEBUG) {
            Map<String, String> map = new HashMap<>();
            Intent intent = getIntent();
            if (intent == null) {
                return;
            }
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }
            for (String k : bundle.keySet()) {
                Object v = bundle.get(k);
                map.put(k, v == null ? "" : v.toString());
            }
            LogUtil.Data.iMap(getClass().getSimpleName(), "Extras", map);
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        ActivitysHelper.getInstance().removeActivity(this);
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ResourcesUtil.get().setupLocale();
    }

    /**
     * Reapplied each time the window regains focus, hiding status and navigation bars; sticky mode
     * lets a swipe reveal them only briefly.
     */
    @Override public void onWindowFocusChanged(boolean hasFocus) {
        // 沉浸式全屏
        if (hasFocus) {
            this.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Final step of every login: passes account, union id and token to the callback, calls
     * ActivitysHelper's close(), then sets the global login flag.
     */
    public static void checkCert(UserBean userBean) {
        CallbackHelper.onLoginSuccess(userBean.getAccount(), userBean.getUnion_uid(),
                userBean.getLogin_token());
        ActivitysHelper.getInstance().close();
        ValroVanContext.isLogin = true;
    }

    @Override public void showProgressDialog() {
        mProgressDialogUI.show();
    }

    @Override public void hideProgressDialog() {
        // The null and showing checks let this be called before the dialog exists or after it has
        // already closed.
        if (mProgressDialogUI != null && mProgressDialogUI.isShowing()) {
            mProgressDialogUI.dismiss();
        }
    }

    @Override public void showError(String error) {
        // A null error shows nothing; subclasses may still act after calling this, as
        // AutoLoginActivity does.
        if (error != null) {
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Manual logins finish at once through checkCert. Auto logins call ActivitysHelper's close()
     * first, then show a banner whose close ends the login through checkCert, while its button
     * removes it and opens the login chooser with true, without calling checkCert on that path.
     */
    public static void
    loginSuccess(final Activity activity, final UserBean userBean, boolean isAutoLogin) {
        if (!isAutoLogin) {
            checkCert(userBean);
            return;
        }
        ActivitysHelper.getInstance().close();
        // The banner views are removed and added on the activity's UI thread, after the close
        // above has already run on the calling thread.
        activity.runOnUiThread(new Runnable() {
            @Override public void run() {
                // 移除上一个登录成功的窗口
                LoginSuccessViewManger.getInstance().removeLoginSuccessView(activity);
                // 显示登录成功的窗口
                LoginSuccessViewManger.getInstance()
                        .showLoginSuccessView(activity, userBean, true, 5000,
                                new LoginSuccessView.Listener() {
                                    @Override public void closeListener() {
                                        LoginSuccessViewManger.getInstance()
                                                .removeLoginSuccessView(activity);
                                        // 执行回调
                                        checkCert(userBean);
                                    }

                                    @Override public void btnClickListener() {
                                        LoginSuccessViewManger.getInstance()
                                                .removeLoginSuccessView(activity);
                                        // 添加账号
                                        OverSeaLoginChooseActivity.startChooseLogin(activity, true);
                                    }
                                });
            }
        });
    }

    /**
     * 优先返回 ResourcesUtil 提供的 Resources，失败时使用本身的 Resources
     */
    @Override public Resources getResources() {
        // The activity's own Resources are fetched first, so if ResourcesUtil throws, the method
        // still returns a usable value.
        Resources resources = super.getResources();
        try {
            resources = ResourcesUtil.get().getResources();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resources;
    }

    /**
     * 获得用户切换 Locale 前的 Resources
     */
    public Resources getOriginResources() {
        return super.getResources();
    }

    /**
     * These helpers map a resource name to its numeric id through ResourcesUtil; string() then
     * resolves that id to text with getString.
     */
    protected int id(String res) {
        return ResourcesUtil.get().getId(res);
    }

    public String string(String res) {
        return getString(ResourcesUtil.get().getString(res));
    }

    protected int layout(String layout) {
        return ResourcesUtil.get().getLayout(layout);
    }

    protected int style(String style) {
        return ResourcesUtil.get().getStyle(style);
    }

    protected int anim(String anim) {
        return ResourcesUtil.get().getAnim(anim);
    }

    protected int drawable(String drawable) {
        return ResourcesUtil.get().getDrawable(drawable);
    }

    protected int color(String color) {
        return ResourcesUtil.get().getColor(color);
    }

    @Override public void quit() {
        finish();
    }

    public Context getContext() {
        return this;
    }

    protected void systemCall(String service) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call
        // itself.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + service));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    protected void systemCopy(String content) {
        ClipboardManager copy = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // The label "text" only describes the clip; content is copied as plain text.
        ClipData clip = ClipData.newPlainText("text", content);
        copy.setPrimaryClip(clip);
    }

    /**
     * Renders the view's drawing cache to a PNG at target after passing the target's absolute path
     * to FileUtils.makeDirs, then toasts success or failure on ApiAgent.curActivity. A null cache
     * bitmap skips both the save and any toast.
     */
    protected static void systemScreenshot(File target, View window) {
        FileUtils.makeDirs(target.getAbsolutePath());
        window.setDrawingCacheEnabled(true);
        window.buildDrawingCache();
        Bitmap bitmap = window.getDrawingCache();
        Log.e("保存截图-", "" + bitmap);

        if (bitmap != null) {
            // try-with-resources closes the file stream on both success and failure; the quality
            // of 100 is ignored for lossless PNG.
            try (FileOutputStream out = new FileOutputStream(target)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                Log.e("保存截图-", "成功-" + out.toString());

                Toast.makeText(ApiAgent.curActivity,
                        ResourcesUtil.get().getResources().getString(
                                ResourcesUtil.get().getString("ln_ovs_bind_notice_screen_done")),
                        Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Toast.makeText(ApiAgent.curActivity,
                        ResourcesUtil.get().getResources().getString(
                                ResourcesUtil.get().getString("ln_ovs_bind_notice_screen_fail")),
                        Toast.LENGTH_SHORT).show();
                Log.e("保存截图-", "失败-" + e.toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * Same capture as systemScreenshot, but stored through MediaStore as a JPEG entry named
     * filename instead of a file path, with filename also used as its description.
     */
    protected static void addPictureToAlbum(Context context, String filename, View window) {
        window.setDrawingCacheEnabled(true);
        window.buildDrawingCache();
        Bitmap bitmap = window.getDrawingCache();

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
        values.put(MediaStore.Images.Media.DESCRIPTION, filename);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // 通过 ContentResolver 插入图片记录
        Uri u = context.getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = context.getContentResolver().openOutputStream(u)) {
            // 压缩图片并保存在手机中
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            Log.e("保存截图-", "成功-" + out.toString());
            Toast.makeText(ApiAgent.curActivity,
                    ResourcesUtil.get().getResources().getString(
                            ResourcesUtil.get().getString("ln_ovs_bind_notice_screen_done")),
                    Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(ApiAgent.curActivity,
                    ResourcesUtil.get().getResources().getString(
                            ResourcesUtil.get().getString("ln_ovs_bind_notice_screen_fail")),
                    Toast.LENGTH_SHORT).show();
            Log.e("保存截图-", "失败-" + e.toString());
            e.printStackTrace();
        }
    }

}
