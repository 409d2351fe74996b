/*
 * Lets the charge listener hear at most one result per screen. mReported is set by whichever comes
 * first of paySuccess, payFailure or finish, and the later ones then stay silent. The js extra is
 * injected into the first page that finishes loading.
 */
package com.valrovan.official.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.vo.PayResult;

/**
 * Web pay page: loads the url, runs the given js once the page has loaded, and reports what the
 * page calls on valrovanJS (paySuccess / payFailure) to the charge listener. Closing the page
 * before that reports a cancel.
 */
public class PyWebViewActivity extends BaseWebViewActivity {

    private static final String URL = "url", JS = "js", AMOUNT = "amount";
    /**
     * Once the js has run, this stays set, so later onPageFinished calls, such as after a redirect
     * or another page, do not inject it again.
     */
    private boolean mJsRun = false;
    private boolean mReported = false;

    public static void startPay(Context context, String url, String js, long amount) {
        Intent intent = new Intent(context, PyWebViewActivity.class);
        intent.putExtra(URL, url);
        intent.putExtra(JS, js);
        intent.putExtra(AMOUNT, amount);
        if (!(context instanceof Activity)) {
            // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
            // an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleTxt.setText(string("ln_ovs_py_title"));
        final String js = getIntent().getStringExtra(JS);
        mWebView.setWebViewClient(new BaseWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // An empty or missing js extra means nothing is injected.
                if (!mJsRun && !TextUtils.isEmpty(js)) {
                    mJsRun = true;
                    view.evaluateJavascript(js, null);
                }
            }
        });
        mWebView.loadUrl(getIntent().getStringExtra(URL));
    }

    @Override
    public void finish() {
        // A finish with no earlier result counts as a cancel, as when the user closes the page.
        // Success and failure set mReported first, so their own finish call adds no cancel.
        if (!mReported) {
            mReported = true;
            CallbackHelper.onChargeFailure(-1, string("ln_ovs_py_cancel"));
        }
        super.finish();
    }

    @JavascriptInterface
    public void paySuccess(final String payIdentify) {
        // The WebView calls JavascriptInterface methods on a background thread, so the report and
        // finish are posted to mainHandler.
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                if (mReported) {
                    return;
                }
                mReported = true;
                PayResult payResult = new PayResult();
                // The amount comes from the start extra, not from the page; it is 0 if the extra
                // is missing.
                payResult.setAmount(getIntent().getLongExtra(AMOUNT, 0));
                payResult.setPayIdentify(payIdentify);
                CallbackHelper.onChargeSuccess(payResult);
                finish();
            }
        });
    }

    @JavascriptInterface
    public void payFailure(final int code, final String msg) {
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                if (mReported) {
                    return;
                }
                mReported = true;
                // An empty or null message from the page is replaced by the ln_ovs_py_fail text.
                CallbackHelper.onChargeFailure(code, TextUtils.isEmpty(msg) ? string("ln_ovs_py_fail") : msg);
                finish();
            }
        });
    }
}
