/*
 * Shows a notice either as a web page or as HTML-formatted title and content, chosen from the
 * intent built by showWebDialog or showNoticeDialog. Both helpers store the close listener in a
 * static field shared by all instances, so the most recent call decides which listener runs.
 * onCreate hides both content views first and then reveals one branch: a non-empty URL wins and
 * replaces the title with the protocol string, otherwise the text fields are filled. Closing by
 * the button or by back calls the listener before the activity goes away.
 */
package com.valrovan.official.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valrovan.official.util.StringUtils;

/**
 * 公告弹框
 */
public class NoticeDialogActivity extends BaseActivity {
    /**
     * Set by each show call and not reset here, so it stays in place after the dialog closes until
     * the next show call replaces it.
     */
    private static OnCloseListener sOnCloseListener;
    private static final String EXTRA_TITLE = "extra_title";
    private static final String EXTRA_URL = "extra_url";
    private static final String EXTRA_CONTENT = "extra_content";
    private TextView mTitleTxt;
    private TextView mContentTxt;
    private WebView mWebView;
    private ImageButton mCloseIBtn;

    public static void showWebDialog(Context context, String url, OnCloseListener onCloseListener) {
        sOnCloseListener = onCloseListener;
        Intent intent = new Intent(context, NoticeDialogActivity.class);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    public static void showNoticeDialog(Context context, String title, String content,
            OnCloseListener onCloseListener) {
        sOnCloseListener = onCloseListener;
        Intent intent = new Intent(context, NoticeDialogActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_CONTENT, content);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // The listener runs before the default back handling closes the activity.
        if (sOnCloseListener != null) {
            sOnCloseListener.onClose();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout("ln_ovs_notice_layout"));
        mWebView = findViewById(id("ln_ovs_notice_content_web"));
        mTitleTxt = findViewById(id("ln_ovs_notice_title_txt"));
        mContentTxt = findViewById(id("ln_ovs_notice_content_txt"));
        mCloseIBtn = findViewById(id("ln_ovs_notice_ibtn_close"));

        // Both views start hidden and only the chosen branch shows one, so with no URL and empty
        // content neither view is visible.
        mWebView.setVisibility(View.GONE);
        mContentTxt.setVisibility(View.GONE);

        final String url = getIntent().getStringExtra(EXTRA_URL);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        String content = getIntent().getStringExtra(EXTRA_CONTENT);
        // A URL takes precedence; any title and content extras are ignored in that case.
        if (!StringUtils.isEmpty(url)) {
            mTitleTxt.setText(string("ln_ovs_notice_protocol"));
            mWebView.setVisibility(View.VISIBLE);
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
            mWebView.requestFocus();
            mWebView.setWebChromeClient(new WebChromeClient() {

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                }
            });
            mWebView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // The default result lets the WebView load the link itself inside this dialog.
                    return super.shouldOverrideUrlLoading(view, url);
                }
            });
            mWebView.setDrawingCacheEnabled(false);
            mWebView.loadUrl(url);

        } else {
            if (!StringUtils.isEmpty(content)) {
                // LinkMovementMethod makes links in the HTML content clickable.
                mContentTxt.setMovementMethod(LinkMovementMethod.getInstance());
                mContentTxt.setVisibility(View.VISIBLE);
                mContentTxt.setText(Html.fromHtml(content));
            }
            // Without a title extra, the title text from the layout is kept.
            if (!StringUtils.isEmpty(title)) {
                mTitleTxt.setMovementMethod(LinkMovementMethod.getInstance());
                mTitleTxt.setText(Html.fromHtml(title));
            }

        }

        mCloseIBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener runs before finish, the same order as on the back-press path.
                if (sOnCloseListener != null) {
                    sOnCloseListener.onClose();
                }
                finish();
            }
        });
    }

    public interface OnCloseListener {
        void onClose();
    }

}
