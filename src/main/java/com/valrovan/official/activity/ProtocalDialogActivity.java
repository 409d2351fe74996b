/*
 * Shows a protocol page in a WebView with Agree and Cancel buttons, and remembers each agreement
 * per account and version in "protocol" preferences. showProtocalDialog decides whether the screen
 * is needed. It opens when is_barrage is on and that account-version pair has not been agreed, or
 * whenever no listener is given; otherwise onAgree fires at once. The caller's listener sits in a
 * static field so the started activity can report Agree, Cancel or Back to it, and it is cleared
 * when the activity finishes.
 */
package com.valrovan.official.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.util.PreferencesHelper;
import com.valrovan.official.util.StringUtils;

/**
 * 协议弹窗
 */

public class ProtocalDialogActivity extends BaseActivity {

    private WebView mWebView;
    private Button mAgreeButton;
    private Button mCancelButton;

    private static final String EXTRA_URL = "extra_url";
    private static final String EXTRA_VERSION = "extra_version";
    private static final String EXTRA_ACCOUNT = "extra_account";

    /**
     * This is static, so only the latest caller's listener is kept. A new call replaces it; it is
     * let go when the dialog finishes.
     */
    private static OnCloseListener sOnCloseListener;

    public static void showProtocalDialog(Context context, String account, String url, String version, OnCloseListener onCloseListener) {
        // Stored before starting the activity because a listener cannot travel in an Intent; the
        // new instance reads it from this field.
        sOnCloseListener = onCloseListener;

        PreferencesHelper helper = new PreferencesHelper(context, "protocol");
        // The key joins account and version with "_". For example, account "u1" and version "2"
        // give "u1_2", so agreeing to version 2 does not cover version 3.
        if ((ValroVanContext.initResultBean.is_barrage && !helper.getBoolean(account + "_" + version, false))
                || onCloseListener == null){
            Intent intent = new Intent(context, ProtocalDialogActivity.class);
            intent.putExtra(EXTRA_URL, url);
            intent.putExtra(EXTRA_VERSION, version);
            intent.putExtra(EXTRA_ACCOUNT, account);
            context.startActivity(intent);
        } else {
            // No screen opens, but the listener stays in the static field until another call
            // replaces it.
            onCloseListener.onAgree();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is reported as onClose, the same as Cancel.
        if (sOnCloseListener != null) {
            sOnCloseListener.onClose();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout("ln_ovs_protocal_layout"));

        mWebView = findViewById(id("ln_ovs_notice_content_web"));
        mAgreeButton = findViewById(id("ln_ovs_protocal_agree"));
        mCancelButton = findViewById(id("ln_ovs_protocal_cancel"));

        // Hidden unless a URL is given. The WebView setup and both button listeners live inside
        // the non-empty URL branch below.
        mWebView.setVisibility(View.GONE);

        final String url = getIntent().getStringExtra(EXTRA_URL);
        final String protocal_version = getIntent().getStringExtra(EXTRA_VERSION);
        final String account = getIntent().getStringExtra(EXTRA_ACCOUNT);

        if (!StringUtils.isEmpty(url)) {
            mWebView.setVisibility(View.VISIBLE);
            WebSettings webSettings = mWebView.getSettings();
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            // Wide viewport plus overview mode scale the page to fit the screen width.
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setJavaScriptEnabled(true);//可运行JS脚本
            webSettings.setDomStorageEnabled(true);//可对localStorage读写
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSettings.setSupportZoom(false);//不可缩放
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//可打开多窗口
            webSettings.setBuiltInZoomControls(false);//不显示缩放按钮

            mWebView.requestFocus();//获取焦点，接受监听事件

            mWebView.setWebChromeClient(new WebChromeClient(){
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                }
            });

            mWebView.setWebViewClient(new WebViewClient(){
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //默认处理，url在当前webview加载
                    return super.shouldOverrideUrlLoading(view, url);
                }

            });

            mWebView.setDrawingCacheEnabled(false);
            mWebView.loadUrl(url);

            mAgreeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PreferencesHelper helper = new PreferencesHelper(ProtocalDialogActivity.this, "protocol");
                    // This writes the same key that showProtocalDialog checks, so the page is not
                    // shown again for this account and version.
                    helper.setBoolean(account + "_" + protocal_version, true);

                    // The listener can be null when the dialog was opened without one.
                    if (sOnCloseListener != null) {
                        sOnCloseListener.onAgree();
                    }
                    finish();
                }
            });

            mCancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sOnCloseListener != null) {
                        sOnCloseListener.onClose();
                    }
                    finish();
                }
            });
        }
    }


    @Override
    protected void onDestroy() {
        // Cleared only on a real finish. A destroy for a configuration change keeps the listener
        // for the recreated instance.
        if (isFinishing()) {
            sOnCloseListener = null;
        }
        super.onDestroy();
    }

    /**
     * onAgree fires on Agree or when the screen is skipped; onClose fires on Cancel or Back.
     */
    public interface OnCloseListener {
        void onAgree();
        void onClose();
    }
}
