/*
 * Serves the floating window's web page. The page can read the logged-in user and language as
 * JSON, close its web view, toggle the float ball's red dot and copy text. One shared instance is
 * kept, and each getInstance call points it at the given activity, which the UI calls are posted
 * to.
 */
package com.valrovan.sdk.js;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.logic.OverseaFloatManager;
import com.valrovan.official.view.OverseaFloatView;
import com.valrovan.official.vo.UserBean;
import com.valrovan.sdk.common.FusionSdkContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 悬浮窗 H5 页面调用的 js 接口（window.valrovanJS），方法在 js 线程被调用，界面操作转到主线程
 */
public class FusionSdkJsApiAdapter {

    private static FusionSdkJsApiAdapter INSTANCE;
    private Activity mActivity;

    public static synchronized FusionSdkJsApiAdapter getInstance(Activity activity) {
        if (INSTANCE == null) {
            INSTANCE = new FusionSdkJsApiAdapter();
        }
        // Re-pointed on every call, so the methods act on the activity passed most recently.
        INSTANCE.mActivity = activity;
        return INSTANCE;
    }

    /**
     * 当前登录用户，页面用它向服务器表明身份
     */
    @JavascriptInterface
    public String getUserInfo() throws JSONException {
        UserBean user = ValroVanContext.currentUser;
        // language is always present, but the user fields are added only when someone is logged
        // in, so a page opened before login gets just {"language":...}.
        JSONObject json = new JSONObject().put("language", FusionSdkContext.language);
        if (user != null) {
            json.put("account", user.getAccount()).put("union_uid", user.getUnion_uid()).put("login_token", user.getLogin_token());
        }
        return json.toString();
    }

    @JavascriptInterface
    public void close() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OverseaFloatView.closeWebView();
            }
        });
    }

    /**
     * 页面看过新内容后隐藏悬浮球红点
     */
    @JavascriptInterface
    public void showRedDot(final boolean isShow) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OverseaFloatManager.getInstance().showRedDot(isShow);
            }
        });
    }

    @JavascriptInterface
    public void copy(String text) {
        // Unlike close and showRedDot, this runs on the JavaScript thread and does not switch to
        // the UI thread.
        ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
