/*
 * Shows a titled page whose body is the url extra. A valid url is loaded in the WebView, any other
 * non-empty text is rendered as html, and an empty value leaves the page blank. The back button
 * only finishes the screen.
 */
package com.valrovan.official.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrovan.official.util.StringUtils;

/**
 * 协议/说明页面：标题加网页；内容不是网址时按 html 文本显示（如登录公告）
 */
public class ProtocolActivity extends BaseActivity {

    private static final String EXTRA_TITLE = "extra_title";
    private static final String EXTRA_URL = "extra_url";

    public static void showProtocolDialog(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, ProtocolActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout("ln_ovs_protocol"));
        ((TextView) findViewById(id("ln_ovs_protocol_title"))).setText(getIntent().getStringExtra(EXTRA_TITLE));
        findViewById(id("ln_ovs_protocol_back_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final ProgressBar progressBar = findViewById(id("ln_ovs_protocol_progress"));
        WebView webView = findViewById(id("ln_ovs_web_protocol"));
        // JavaScript is on for loaded pages. The plain WebViewClient set next keeps link clicks
        // inside this WebView instead of handing them to a browser.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides once a load reaches 100 percent and shows again for any lower
                // value, for example when a link starts a new load.
                progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
            }
        });
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (StringUtils.isEmpty(url)) {
            progressBar.setVisibility(View.GONE);
        } else if (URLUtil.isValidUrl(url)) {
            webView.loadUrl(url);
        } else {
            progressBar.setVisibility(View.GONE);
            // Renders the text itself as utf-8 html, with no base url and no history url.
            webView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
        }
    }
}
