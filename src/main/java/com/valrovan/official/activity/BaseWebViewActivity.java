/*
 * Hosts a WebView page with a title bar, back and close buttons and a load progress bar, and
 * exposes itself to page scripts as the valrovanJS object. The WebViewClient records each URL it
 * intercepts in mHistory, and onBackPressed pops that list together with WebView.goBack so the
 * list and the page's back stack move in step. Script calls arrive through the WebViewJS.UI
 * methods and are posted to mainHandler before touching views or finishing. Subclasses enable the
 * back button with setCanGoBack and can hide the progress bar with setProgressEnable.
 */
package com.valrovan.official.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.common.WebViewJS;
import com.valrovan.official.logic.UserManager;
import com.valrovan.official.open.CallbackHelper;

import java.util.ArrayList;
import java.util.List;

public class BaseWebViewActivity extends BaseActivity implements WebViewJS.UI{

    protected WebView mWebView;
    protected TextView mTitleTxt;
    protected ImageButton mBackIbtn, mCloseIbtn;
    protected ProgressBar mProgressBar;
    /**
     * Set by finish so back presses that arrive while the activity is closing are ignored.
     */
    private boolean mFinished = false;
    private boolean mCanGoBack = false;
    private boolean mProgressEnable = true;
    /**
     * URLs intercepted by BaseWebViewClient, oldest first; loadUrl calls made outside the client
     * are not recorded here.
     */
    private List<String> mHistory = new ArrayList<String>();

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window instead of resizing it, so a focused input in the page stays visible
        // above the keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(layout("ln_ovs_webview"));
        mWebView = findViewById(id("ln_ovs_webview_webview"));
        mTitleTxt = findViewById(id("ln_ovs_webview_title_txt"));
        mBackIbtn = findViewById(id("ln_ovs_webview_back_ibtn"));
        mCloseIbtn = findViewById(id("ln_ovs_webview_close_ibtn"));
        mProgressBar = findViewById(id("ln_ovs_webview_progress"));
        mBackIbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BaseWebViewActivity.this.onBackPressed();
            }
        });

        mCloseIbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BaseWebViewActivity.this.finish();
            }
        });
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSetting.setSupportZoom(false);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setBuiltInZoomControls(false);
        // Registers this activity under the name valrovanJS; page scripts can call only the
        // methods marked @JavascriptInterface.
        mWebView.addJavascriptInterface(this, "valrovanJS");
        mWebView.requestFocus();
        mWebView.setWebChromeClient(new BaseWebChromeClient());
        mWebView.setWebViewClient(new BaseWebViewClient());
        mWebView.setDrawingCacheEnabled(false);
        // Starts with the back button hidden and back presses going straight to finish; subclasses
        // opt in to back navigation.
        this.setCanGoBack(false);
    }

    @Override
    protected void onDestroy() {
        // Clears the WebView, detaches it from its parent and destroys it before the superclass
        // teardown; the null check skips this once it has already been released.
        if (mWebView != null) {
            mWebView.clearHistory();
            mWebView.clearCache(true);
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
            }
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
        mHistory.clear();
        super.onDestroy();
    }

    @Override
    public void finish() {
        mFinished = true;
        super.finish();
    }

    @Override
    public void onBackPressed() {
        if (this.isFinished()) {
            return;
        }
        // Goes back only when back navigation is enabled and at least two URLs are recorded. For
        // example, with [a, b] the entry b is dropped and the WebView returns to a, while with [a]
        // the activity finishes.
        if (this.canGoBack() && mHistory.size() > 1) {
            mHistory.remove(mHistory.size() - 1);
            mWebView.goBack();
        } else {
            this.finish();
        }
    }

    public boolean isFinished() {
        return mFinished;
    }

    public boolean canGoBack() {
        return mCanGoBack;
    }

    protected void setCanGoBack(boolean canGoBack) {
        mCanGoBack = canGoBack;
        // The back button is shown only while back navigation is allowed.
        mBackIbtn.setVisibility(canGoBack ? View.VISIBLE : View.GONE);
    }

    protected void setProgressEnable(boolean enable) {
        mProgressEnable = enable;
    }

    class BaseWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every intercepted URL is recorded and then loaded in this same WebView; returning
            // true tells the WebView the load has already been handled.
            mHistory.add(url);
            view.loadUrl(url);
            return true;
        }

    }

    class BaseWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar always receives the value; it stays visible below 100 and is hidden at 100,
            // or at all times when progress display is disabled.
            mProgressBar.setProgress(newProgress);
            if (mProgressEnable) {
                mProgressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
            } else {
                mProgressBar.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }

    }

    /**
     * Bridge calls run off the UI thread, so each of these methods posts its work to mainHandler.
     */
    @JavascriptInterface
    @Override
    public void setTitle(final String title) {

        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                mTitleTxt.setText(title);
                mTitleTxt.setVisibility(View.VISIBLE);
            }
        });

    }

    @JavascriptInterface
    @Override
    public void close() {
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                finish();
            }
        });

    }

    @JavascriptInterface
    @Override
    public void logout() {
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                // Logs the current user out, closes this page and then notifies the logout
                // callback, in that order.
                UserManager.getInstance(getContext()).logoutUser(getContext(), ValroVanContext.currentUser);
                finish();
                CallbackHelper.onLogoutSuccess();
            }
        });

    }

    @JavascriptInterface
    @Override
    public void showToast(final String msg) {
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });

    }

    @JavascriptInterface
    @Override
    public void exit() {
        // Has the same effect as logout.
        this.logout();
    }

    @JavascriptInterface
    @Override
    public void clearHistory() {
        // Keeps only the newest recorded URL, so [a, b, c] becomes [c] and the next back press
        // finishes the activity; the WebView's own back stack is left unchanged.
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                if (mHistory.isEmpty()) {
                    return;
                }
                final String lastUrl = mHistory.get(mHistory.size() - 1);
                mHistory.clear();
                mHistory.add(lastUrl);
            }
        });
    }

}
